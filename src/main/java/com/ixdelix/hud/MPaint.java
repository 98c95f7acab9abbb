/*
 * Draws a blue stroked arc that works as a progress gauge for an integer percent given to
 * setmPercent. onMeasure stores the spec sizes, and onDraw uses them to build an oval inset 90 px
 * from every edge. The arc starts at 145 degrees and sweeps 2.5 degrees per percent.
 */
package com.ixdelix.hud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;

public class MPaint extends View {

    private Context context;
    private int mScendArcWidth;
    private int mWidth;
    private int mHight;

    private int mPercent;

    public MPaint(Context context) {
        this(context, null, 0);
    }

    public MPaint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the context and sets the 16 px stroke width; the other two constructors come here.
     */
    public MPaint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mScendArcWidth = 16;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int hightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // These are the raw spec sizes, not the final measured size; onDraw reads them each frame
        // to place the oval.
        mWidth = widthSpecSize;
        mHight = hightSpecSize;
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A new Paint is built on every draw: a 16 px anti-aliased stroke in a fixed sky-blue
        // color.
        Paint p = new Paint();
        p.setStrokeWidth(mScendArcWidth);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.rgb(15, 173, 252));

        RectF secondRectF = new RectF(90,
                90, mWidth - 90,
                mHight - 90);

        // Percent becomes a fraction, e.g. 40 gives 0.4, then a 100 degree sweep; no clamping
        // happens here.
        float mCurrentProgress = mPercent / 100f;
        LogUtils.i("mpaint get mPercent "+mPercent);
        LogUtils.i("mpaint get percent "+mCurrentProgress);
        float fill = 250*mCurrentProgress;
        LogUtils.i("mpaint get fill "+ fill);
        // arc starts at 145 degrees and spans up to 250 degrees at 100%
        canvas.drawArc(secondRectF, 145,fill,
                false, p);
        super.onDraw(canvas);
    }

    public void setmPercent(int mPercent) {
        this.mPercent = mPercent;
        // invalidate schedules onDraw, so the arc redraws with the new value.
        invalidate();
    }
}
