/*
 * Shows a short toast from any thread by posting the call to the main looper, so it appears after
 * the current main-thread work finishes.
 */
package com.ixdelix.hud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司, 也可以在子线程里调用
 */
public class ToastUtil {
    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
