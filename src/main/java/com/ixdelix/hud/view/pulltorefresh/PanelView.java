/*
 * Custom view that strokes a single 16-pixel-wide arc whose sweep follows a percentage. onMeasure
 * takes the exact size when one is given and 200dp otherwise, storing it in mWidth and mHeight.
 * onDraw then uses those fields to place the arc. setPercent stores the value and calls invalidate
 * so that onDraw runs again.
 */
package com.ixdelix.hud.view.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixdelix.hud.utils.PxUtils;

public class PanelView extends View {
	
	private int mWidth;
	private int mHeight;
	private int mScendArcWidth;
	private String mText = "";
	private Context mContext;
	
	public PanelView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public PanelView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mScendArcWidth = 16;
	}
	
	public PanelView(Context context){
		this(context, null);
	}
	
	private float mTikeWidth;

	private int mRectWidth;
	private int mRectHeight;
	private int mMinCircleColor;
	private int mMinCircleRadius;
	private int mTextColor;
	private int mArcColor;
	private int mTextSize;
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// AT_MOST and UNSPECIFIED both fall back to 200dp, so a wrap_content view is 200dp even
		// when the parent offers less room.
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = width;
		} else {
			mWidth = PxUtils.dpToPx(200, mContext);
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = height;
		} else {
			mHeight = PxUtils.dpToPx(200, mContext);
		}
		Log.e("wing", mWidth + "");
		setMeasuredDimension(mWidth, mHeight);
	}
	
	private int mPercent;
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.rgb(15, 173, 252));// 设置圆圈颜色
		p.setStyle(Paint.Style.STROKE);// 设置空心  
 		p.setStrokeWidth(mScendArcWidth);
		int start = 90;
		int space = 3;
		// The arc's bounds are inset 93 px from every edge (90 plus 3); for example, a 600 px
		// square view gives a box from 93 to 507.
		RectF secondRectF = new RectF(start + space, start + space,mWidth - space - start,mHeight - space - start);
		float percent = mPercent / (float)100;
		Log.i("get mPercent"," " + mPercent);
		Log.i("get percent"," " + percent);
		// The sweep is 250° times the fraction, drawn clockwise from 145°: setPercent(50) gives
		// 125°, and values above 100 sweep past 250°.
		float fill =  250 * percent;
		Log.i("get fill"," " + fill);
		p.setColor(Color.rgb(15, 173, 252));
		canvas.drawArc(secondRectF,145,fill,false,p);
		super.onDraw(canvas); 
	}
	
	public void setPercent(int percent){
		this.mPercent = percent;
		invalidate();
	}
	
	public void setText(String text){
		this.mText = text;
		invalidate();
	}
}
