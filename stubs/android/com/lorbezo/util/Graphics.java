/*
 * Stand-in for the maps app's com.lorbezo.util.Graphics: tints a text's icons with its colour.
 */
package com.lorbezo.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class Graphics {
    public static void tint(TextView view) {
        for (Drawable d : view.getCompoundDrawables())
            if (d != null)
                d.setColorFilter(view.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
    }
}
