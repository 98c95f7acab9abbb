/*
 * Sets the host activity's window transparency, and restores full opacity once a popup closes.
 */
package com.ixdelix.hud;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 点击非popupwindow部分，恢复整个界面的不透明
 */
public class PopupWindowDismisslistener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        // popup window 消失后，恢复不透明
        backgroundAlpha(1.0f);
    }

    private Activity context;

    public PopupWindowDismisslistener(Activity context)
    {
        this.context = context;
    }

    /**
     * @param bgApha 透明度，0是完全透明，1是完全不透明
     */
    public void backgroundAlpha(float bgApha) {
        // Window attributes are read, edited, then written back, because editing the params alone
        // does not apply the change.
        WindowManager.LayoutParams wl = context.getWindow().getAttributes();
        wl.alpha = bgApha;
        context.getWindow().setAttributes(wl);
    }
}
