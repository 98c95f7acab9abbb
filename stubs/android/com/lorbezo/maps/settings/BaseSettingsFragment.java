/*
 * Stand-in for the maps app's com.lorbezo.maps.settings.BaseSettingsFragment: a settings page
 * that inflates getLayoutRes() into mFrame and lives in a SettingsActivity.
 */
package com.lorbezo.maps.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbezo.maps.widget.BaseShadowController;

public abstract class BaseSettingsFragment extends Fragment {
    protected View mFrame;

    protected abstract int getLayoutRes();

    protected abstract BaseShadowController createShadowController();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFrame = inflater.inflate(getLayoutRes(), container, false);
        createShadowController();
        return mFrame;
    }

    protected void clearPaddings() {
        mFrame.setPadding(0, 0, 0, 0);
    }

    protected SettingsActivity getSettingsActivity() {
        return (SettingsActivity) getActivity();
    }
}
