/*
 * Draws one stroked blue ring centred in the view. Subclasses change only radiusRatio, the
 * fraction of half the shorter side used as the radius.
 */
package com.ixdelix.hud.view.pulltorefresh.voiceActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音页麦克风周围的圆环; view2..view5 是更大或更小的同样圆环
 */
public class view extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public view(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(15, 173, 252));
    }

    /** 圆环半径占控件半边长的比例 */
    protected float radiusRatio() {
        return 0.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke width is subtracted from the radius: in a 200 px square, 100 * 0.6 - 4 gives
        // a 56 px radius.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, half * radiusRatio() - paint.getStrokeWidth(), paint);
    }
}
