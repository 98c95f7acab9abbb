/*
 * Ring as in view, at 0.7 of half the shorter side, which is a 66 px radius in a 200 px square.
 */
package com.ixdelix.hud.view.pulltorefresh.voiceActivity;

import android.content.Context;
import android.util.AttributeSet;

public class view2 extends view {
    public view2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radiusRatio() {
        return 0.7f;
    }
}
