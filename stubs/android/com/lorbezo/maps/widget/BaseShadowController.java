/*
 * Stand-in for the maps app's com.lorbezo.maps.widget.BaseShadowController: the settings pages
 * return one from createShadowController(); here it only holds the scrolling view it watches.
 */
package com.lorbezo.maps.widget;

import android.view.View;

public class BaseShadowController {
    protected final View mList;

    public BaseShadowController(View list) {
        mList = list;
    }
}
