/*
 * Serves a fixed list of prebuilt Views to a ViewPager, one page per list entry, with the View
 * itself used as the page key.
 */
package com.ixdelix.hud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页 ViewPager 的适配器, 每页一个给定的 View
 */
public class SplashAdapter extends PagerAdapter {
    private final List<View> views;

    public SplashAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the same View object, which works only because destroyItem removed it from the
        // container; a View that still has a parent cannot be added again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
