package com.ixdelix.hud.view.pulltorefresh.internal;

import android.view.View;

/**
 * Implemented by views that accept an empty view both directly and through PullToRefresh.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Allows Empty View functionality to work in PullToRefresh.
	 * 
	 * @param emptyView - View to be set as Empty View
	 */
	public abstract void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the view shown when the content is empty.
	 * 
	 * @param newEmptyView - View to be set as Empty View
	 */
	public abstract void setEmptyView(View newEmptyView);

}
