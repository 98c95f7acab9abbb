/*
 * Stand-in for the maps app's share options: ANY shares a text through the system chooser.
 */
package com.lorbezo.util.sharing;

import android.app.Activity;
import android.content.Intent;

public enum ShareOption {
    ANY;

    public void share(Activity activity, String text, int subjectRes) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectRes))
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(subjectRes)));
    }
}
