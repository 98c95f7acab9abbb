/*
 * The start of the app here (not a test): under Robolectric, the Android host of this machine,
 * it starts the stand-in server and HUD, launches SplashActivity as the launcher does, taps
 * "Skip" on the intro as a first-time user would, runs the app for a while, and prints each
 * screen that opens with its visible texts, then the frames the HUD received.
 * Run: mvn -B -q test -Dtest=StartApp -Dquiet=false (its own lines start with "==", "  ", "[" or "HUD")
 */
package com.ixdelix.hud.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixdelix.hud.activities.settings.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        AndroidHost.server();
        AndroidHost host = new AndroidHost();
        host.hud();
        host.saveHudAddress();
        host.onOpen = a -> print("Screen " + a.getClass().getSimpleName(), a.getWindow().getDecorView());
        Activity splash = host.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.pump(2000);
        print("Screen " + splash.getClass().getSimpleName() + " (after start-up)", splash.getWindow().getDecorView());
        View start = AndroidHost.find(splash.getWindow().getDecorView(), "Skip");
        if (start != null) {
            System.out.println("[user taps \"Skip\"]");
            start.performClick();
        }
        Dialog shown = null;
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            host.pump(200);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != shown && d.isShowing()) {
                shown = d;
                print("Dialog", d.getWindow().getDecorView());
            }
        }
        System.out.println("HUD received:");
        synchronized (host.hud.frames) {
            for (HudDevice.Frame f : host.hud.frames)
                System.out.println("  " + f);
        }
        host.stop();
    }

    private static void print(String title, View root) {
        System.out.print("== " + title + "\n" + AndroidHost.texts(root));
    }
}
