/*
 * Stand-in for the maps app's main screen (its map and resource check are not here): a list of
 * the entries the maps app gives to the HUD pages, its settings pages and the HUD screens.
 */
package com.lorbezo.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdelix.hud.activities.naviStrategyChooseActivity;
import com.ixdelix.hud.activities.settings.BluetoothSettingActivity;
import com.ixdelix.hud.activities.settings.CorrectSpeedActivity;
import com.ixdelix.hud.activities.settings.DriverdateActivity;
import com.ixdelix.hud.activities.settings.SettingsBluetoothFragment;
import com.ixdelix.hud.activities.settings.naviStrategyChoose;
import com.lorbezo.maps.settings.AboutFragment;
import com.lorbezo.maps.settings.SettingsActivity;

public class DownloadResourcesActivity extends Activity {
    private LinearLayout mEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MwmApplication.activity = this;
        mEntries = new LinearLayout(this);
        mEntries.setOrientation(LinearLayout.VERTICAL);
        setContentView(mEntries);
        addPage("About", AboutFragment.class.getName());
        addPage("HUD Bluetooth", SettingsBluetoothFragment.class.getName());
        addPage("Route preferences", naviStrategyChoose.class.getName());
        addScreen("HUD Bluetooth devices", new Intent(this, BluetoothSettingActivity.class));
        addScreen("HUD speed correction", new Intent(this, CorrectSpeedActivity.class));
        addScreen("Driving data", new Intent(this, DriverdateActivity.class));
        addScreen("Route strategy", new Intent(this, naviStrategyChooseActivity.class));
    }

    private void addPage(String title, String fragment) {
        addScreen(title, new Intent(this, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_FRAGMENT, fragment));
    }

    private void addScreen(String title, final Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intent, 0);
            }
        });
        mEntries.addView(button);
    }

    @Override
    protected void onDestroy() {
        if (MwmApplication.activity == this) {
            MwmApplication.activity = null;
            // the guidance ends with the map screen
            MwmApplication.isInNavigation = false;
        }
        super.onDestroy();
    }
}
