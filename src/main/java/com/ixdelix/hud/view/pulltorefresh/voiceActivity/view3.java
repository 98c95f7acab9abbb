/*
 * Ring as in view, at 0.8 of half the shorter side, which is a 76 px radius in a 200 px square.
 */
package com.ixdelix.hud.view.pulltorefresh.voiceActivity;

import android.content.Context;
import android.util.AttributeSet;

public class view3 extends view {
    public view3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radiusRatio() {
        return 0.8f;
    }
}
