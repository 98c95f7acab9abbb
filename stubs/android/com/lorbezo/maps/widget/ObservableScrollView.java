/*
 * Stand-in for the maps app's com.lorbezo.maps.widget.ObservableScrollView: a plain ScrollView.
 */
package com.lorbezo.maps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
