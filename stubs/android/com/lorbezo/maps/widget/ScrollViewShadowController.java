/*
 * Stand-in for the maps app's com.lorbezo.maps.widget.ScrollViewShadowController.
 */
package com.lorbezo.maps.widget;

public class ScrollViewShadowController extends BaseShadowController {
    public ScrollViewShadowController(ObservableScrollView list) {
        super(list);
    }
}
