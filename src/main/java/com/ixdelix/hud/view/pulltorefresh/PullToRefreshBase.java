/*
 * A vertical LinearLayout that wraps a view built by the subclass and sees every touch before that
 * view does. A press that starts at the top, followed by a downward move past 48 dp, triggers one
 * refresh. mRefreshing blocks further triggers until onRefreshComplete. The header TextView is
 * created here, but the subclass places it.
 */
package com.ixdelix.hud.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelix.hud.R;

/**
 * 下拉刷新控件: 可刷新的 View 在顶部时向下拖动超过一段距离, 调用 OnRefreshListener,
 * 直到 onRefreshComplete() 才能再次刷新. 头部文字显示状态.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView mHeader;
	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	/**
	 * -1 means no pull is armed, so a press that began away from the top never triggers.
	 */
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setPadding(16, 16, 16, 16);
		mHeader.setText(R.string.pull_to_refresh);
		// createRefreshableView runs inside the base constructor, before subclass fields are
		// initialised, so it must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText(R.string.pull_to_refresh);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = isReadyForPull() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// The threshold is 48 dp scaled by density: at density 3 the finger must move more
				// than 144 px below the press point.
				if (mDownY >= 0 && !mRefreshing && event.getY() - mDownY > getResources().getDisplayMetrics().density * 48) {
					mRefreshing = true;
					mHeader.setText(R.string.refreshing);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				}
				break;
			default:
				// Up, cancel and any other action disarm the pull.
				mDownY = -1;
		}
		// Events are always passed on, so the list keeps scrolling while a pull is tracked.
		return super.dispatchTouchEvent(event);
	}
}
