/*
 * Settings fragment for choosing one of three navigation strategies, stored as the int 0, 1 or 2
 * under one preferences key. When the view is created, it reads the stored index, defaulting to 0,
 * and shows only the matching check box. Tapping one of the three labels saves that label's index
 * and switches which check box is visible. The check boxes therefore act as indicators, while the
 * labels take the input.
 */
package com.ixdelix.hud.activities.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorbezo.maps.settings.BaseSettingsFragment;
import com.lorbezo.maps.widget.BaseShadowController;
import com.ixdelix.hud.R;
import com.ixdelix.hud.utils.Sputils;

public class naviStrategyChoose extends BaseSettingsFragment implements View.OnClickListener {
    private CheckBox img_ferries,img_highways,img_def;
    private TextView tv_ferries,tv_highways,tv_def;

    @Override
    protected int getLayoutRes()
    {
        return R.layout.navistrategchoose;
    }

    @Override
    protected BaseShadowController createShadowController()
    {
        // No shadow controller is supplied for this screen.
        return null;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView ignores its arguments, finds its views in mFrame and returns mFrame as the
        // root, so mFrame has to be ready before it runs.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = initView(inflater, container);
        return rootView;
    }

    private View initView(LayoutInflater layoutInflater, ViewGroup viewGroup) {


        img_ferries= (CheckBox)mFrame.findViewById(R.id.img_ferries);
        img_highways= (CheckBox)mFrame.findViewById(R.id.img_highways);
        img_def= (CheckBox)mFrame.findViewById(R.id.img_def);
        tv_def= (TextView) mFrame.findViewById(R.id.tv_def);
        tv_highways= (TextView) mFrame.findViewById(R.id.tv_highways);
        tv_ferries= (TextView) mFrame.findViewById(R.id.tv_ferries);
        tv_def.setOnClickListener(this);
        tv_highways.setOnClickListener(this);
        tv_ferries.setOnClickListener(this);

        // A stored value other than 0, 1 or 2 matches no case and leaves all three check boxes at
        // their layout visibility.
        int showindex=Sputils.getSpInt(getSettingsActivity(),"naviStrategyChoose",0);
        switch(showindex){
            case 0:
                img_ferries.setVisibility(View.GONE);
                img_highways.setVisibility(View.GONE);
                img_def.setVisibility(View.VISIBLE);
                break;
            case 1:
                img_ferries.setVisibility(View.GONE);
                img_def.setVisibility(View.GONE);
                img_highways.setVisibility(View.VISIBLE);
                break;
            case 2:
                img_def.setVisibility(View.GONE);
                img_highways.setVisibility(View.GONE);
                img_ferries.setVisibility(View.VISIBLE);
                break;

        }


        return mFrame;
    }

    public void navistrateg_back(View v){
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_def:
                // The indices written in these three cases are the ones initView reads back, so
                // both switches must keep the same mapping: 0 for tv_def, 1 for tv_highways, 2 for
                // tv_ferries.
                Sputils.put(getSettingsActivity(), "naviStrategyChoose", 0);
                img_ferries.setVisibility(View.GONE);
                img_highways.setVisibility(View.GONE);
                img_def.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_highways:
                Sputils.put(getSettingsActivity(), "naviStrategyChoose", 1);
                img_ferries.setVisibility(View.GONE);
                img_def.setVisibility(View.GONE);
                img_highways.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ferries:
                Sputils.put(getSettingsActivity(), "naviStrategyChoose", 2);
                img_def.setVisibility(View.GONE);
                img_highways.setVisibility(View.GONE);
                img_ferries.setVisibility(View.VISIBLE);
                break;

        }
    }
}
