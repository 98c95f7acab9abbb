/*
 * Ring as in view, at 0.95 of half the shorter side, which is a 91 px radius in a 200 px square.
 */
package com.ixdelix.hud.view.pulltorefresh.voiceActivity;

import android.content.Context;
import android.util.AttributeSet;

public class view4 extends view {
    public view4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radiusRatio() {
        return 0.95f;
    }
}
