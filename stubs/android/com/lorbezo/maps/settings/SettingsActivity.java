/*
 * Stand-in for the maps app's settings screen: shows the page whose fragment class the intent
 * names under EXTRA_FRAGMENT, and switches pages on request.
 */
package com.lorbezo.maps.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

public class SettingsActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.R.id.content + 1);
        setContentView(frame);
        if (savedInstanceState == null)
            show(Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT)));
    }

    public void switchToFragment(Class<? extends Fragment> fragmentClass, int titleRes) {
        setTitle(titleRes);
        show(Fragment.instantiate(this, fragmentClass.getName()));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content + 1, fragment).commit();
    }
}
