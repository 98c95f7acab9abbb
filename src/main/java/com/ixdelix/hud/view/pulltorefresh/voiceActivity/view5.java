/*
 * A view variant that keeps everything from view and only overrides radiusRatio to return 0.5.
 */
package com.ixdelix.hud.view.pulltorefresh.voiceActivity;

import android.content.Context;
import android.util.AttributeSet;

public class view5 extends view {
    public view5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radiusRatio() {
        return 0.5f;
    }
}
