/*
 * Lets the user pick navigation route preferences with four check boxes stored in shared
 * preferences through Sputils: a default box that excludes the other three, and highways, ferries
 * and tools options that can be combined. Checking the default box clears the others and saves
 * naviStrategyOFF as true. Checking any other option saves its own key and, while any option is
 * on, saves naviStrategyOFF as false and clears the default box. Listeners are attached before the
 * saved state is restored, so restoring fires them and writes the same values back.
 */
package com.ixdelix.hud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.R;
import com.ixdelix.hud.utils.Sputils;

public class naviStrategyChooseActivity extends Activity{
	private CheckBox img_def;
	private CheckBox img_highways;
	private CheckBox img_ferries;
	private CheckBox img_tools;
	private TextView tv_def;
	private TextView tv_highways;
	private TextView tv_ferries;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navistrategchoose);
		initView();
	}
	private void initView() {
		img_ferries = (CheckBox) findViewById(R.id.img_ferries);
		img_highways = (CheckBox) findViewById(R.id.img_highways);
		img_def = (CheckBox) findViewById(R.id.img_def);
		img_tools = (CheckBox) findViewById(R.id.img_tools);
		tv_def = (TextView) findViewById(R.id.tv_def);
		tv_highways = (TextView) findViewById(R.id.tv_highways);
		tv_ferries = (TextView) findViewById(R.id.tv_ferries);
		img_def.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Unchecking fires each option's own listener, which stores false for its key.
					img_highways.setChecked(false);
					img_ferries.setChecked(false);
					img_tools.setChecked(false);
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyOFF",true);
				}
				LogUtils.i("onCheckedChanged R.id.img_def"+isChecked);
				// Re-applying isChecked matters here: if an unchecking listener above saw another
				// option still on, it cleared img_def, and this call checks it again.
				img_def.setChecked(isChecked);
			}
		});
		img_highways.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyimg_highway",true);
				}else{
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyimg_highway",false);
				}
				// The condition reads the other boxes' current state; when the last option is
				// turned off, nothing re-checks the default box or sets naviStrategyOFF back to
				// true, so all four boxes can then be off.
				if(img_tools.isChecked() || isChecked||img_ferries.isChecked()){
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyOFF",false);
					img_def.setChecked(false);
				}
				LogUtils.i("onCheckedChanged R.id.img_highways"+isChecked);
				img_highways.setChecked(isChecked);
			}
		});
		img_ferries.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyimg_ferries",true);
				}else{
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyimg_ferries",false);
				}
				if(img_tools.isChecked() || isChecked||img_highways.isChecked()){
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyOFF",false);
					img_def.setChecked(false);
				}
				LogUtils.i("onCheckedChanged R.id.img_ferries"+isChecked);
				img_ferries.setChecked(isChecked);
			}
		});
		img_tools.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyimg_tools",true);
				}else{
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyimg_tools",false);
				}
				if(img_highways.isChecked() || isChecked||img_ferries.isChecked()){
					Sputils.put(naviStrategyChooseActivity.this,"naviStrategyOFF",false);
					img_def.setChecked(false);
				}
				LogUtils.i("onCheckedChanged R.id.img_tools"+isChecked);
				img_tools.setChecked(isChecked);
			}
		});
		// With nothing saved, only the default box comes up checked, because the option keys
		// default to false.
		boolean isdef=Sputils.getSpBoolean(this,"naviStrategyOFF",true);
		boolean istools=Sputils.getSpBoolean(this,"naviStrategyimg_tools",false);
		boolean isferries=Sputils.getSpBoolean(this,"naviStrategyimg_ferries",false);
		boolean ishigh=Sputils.getSpBoolean(this,"naviStrategyimg_highway",false);
			// With naviStrategyOFF true, the option keys are ignored on load, even if some were
			// saved as true.
			if(isdef){
				img_def.setChecked(true);
			}else{
				if(istools){
					img_tools.setChecked(true);
				}
				if(isferries){
					img_ferries.setChecked(true);
				}
				if(ishigh){
					img_highways.setChecked(true);
				}
			}

	}
}
