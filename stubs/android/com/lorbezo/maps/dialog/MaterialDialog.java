/*
 * Stand-in for the maps app's com.lorbezo.maps.dialog.MaterialDialog: a chainable wrapper of an
 * AlertDialog. Its buttons call the given listeners and leave closing to them; show() and
 * dismiss() may be called from any thread.
 */
package com.lorbezo.maps.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog {
    private final AlertDialog mDialog;
    private final LinearLayout mButtons;
    private final LinearLayout mContent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MaterialDialog(Context context) {
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mButtons = new LinearLayout(context);
        mContent.addView(mButtons);
        mDialog = new AlertDialog.Builder(context).setView(mContent).create();
    }

    public MaterialDialog setTitle(CharSequence title) {
        mDialog.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        TextView text = new TextView(mContent.getContext());
        text.setText(message);
        text.setPadding(24, 24, 24, 24);
        mContent.addView(text, mContent.getChildCount() - 1);
        return this;
    }

    public MaterialDialog setView(View view) {
        mContent.addView(view, mContent.getChildCount() - 1);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    private MaterialDialog addButton(String text, View.OnClickListener listener) {
        Button button = new Button(mContent.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        mButtons.addView(button);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
    }

    public void dismiss() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
            }
        });
    }
}
