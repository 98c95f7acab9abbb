/*
 * Stand-in for the maps app's copyright page: one text.
 */
package com.lorbezo.maps.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelix.hud.R;

public class CopyrightFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getString(R.string.copyright) + " © " + getString(R.string.app_name));
        return text;
    }
}
