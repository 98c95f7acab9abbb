/*
 * Shows a purchase prompt with the remaining day count passed in by the caller, and offers three
 * choices: bind a HUD by scanning a code, close the screen, or open the product page in a browser.
 * Binding goes straight to the scan screen below Android M. From M on, check_CAMERA decides
 * whether a camera permission request with code 2 comes first, and onRequestPermissionsResult
 * resumes the flow from there. The static getappdate flag remembers an earlier denial, so that a
 * repeated denial leads to the app's system settings page.
 */
package com.ixdelix.hud.activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.liang.scancode.CommonScanActivity;
import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.R;
import com.ixdelix.hud.utils.GetApppdetaUtils;

public class WelcomeBuy extends Activity {
	private Button no_bind_hud,bind_hud;
	private TextView tip_buy,tip_buy_hud;
	private String url="http://www.hud-store.example/product.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_buy);
		no_bind_hud=(Button)findViewById(R.id.no_bind_hud);
		bind_hud=(Button)findViewById(R.id.bind_hud);
		tip_buy=(TextView)findViewById(R.id.tip_buy);
		tip_buy_hud=(TextView)findViewById(R.id.tip_buy_hud);
		// A missing extra yields 0, so the tip then shows zero days.
		int temp_day=getIntent().getIntExtra("end_day", 0);
		LogUtils.i("获取到剩余时间 "+temp_day);
		// The day count is put into the string resource as text, and the result is rendered as
		// HTML, so any markup in the resource is shown as styling rather than literally.
		String text=getResources().getString(R.string.tip_buy_hud_i,""+temp_day);
		tip_buy_hud.setText(Html.fromHtml(text));
		bind_hud.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					gotocommonsanactivity();
				}else {
					if(check_CAMERA()){
						// Request code 2 must match the case handled in
						// onRequestPermissionsResult, which opens the scan screen once the user
						// grants the camera.
						ActivityCompat.requestPermissions(WelcomeBuy.this, new String[]{android.Manifest.permission.CAMERA},2);
					}else{
						gotocommonsanactivity();
					}
				}
			}
		});
		no_bind_hud.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tip_buy.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});

	}
	private void gotocommonsanactivity() {
		startActivity(new Intent(WelcomeBuy.this,CommonScanActivity.class));
		// Finishing here keeps the back button on the scan screen from returning to this prompt.
		finish();
	}
	/**
	 * Returns true when the camera app-op is MODE_IGNORED, when it is MODE_ALLOWED but the runtime
	 * permission is not granted yet, or when that check throws and the permission is not granted.
	 */
	private boolean check_CAMERA() {
		boolean result=false;
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
				int mode = appOps.checkOp(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(), getPackageName());
				if(mode==AppOpsManager.MODE_ALLOWED){
					LogUtils.i("相机权限1");
					result=ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED;

				}else if(mode == AppOpsManager.MODE_IGNORED){
					LogUtils.i("相机缺少权限2");
					result=true;
				}

			}
		}catch(Exception e){
			LogUtils.i("相机缺少权限33");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
					LogUtils.i("相机缺少权限3");
					result=true;
				}else {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Static, so the value outlives this activity instance: it is false after a grant and true
	 * after any denial.
	 */
	protected static boolean getappdate = false;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					gotocommonsanactivity();
					getappdate =false;
				}else {
					// A first denial only arms the flag; a second denial in a row opens the app's
					// detail settings, where the camera can be enabled by hand.
					if(getappdate){
						GetApppdetaUtils.getAppDetailSettingIntent(WelcomeBuy.this);
					}
					getappdate = true;

				}
				break;
			default:
				break;
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest one; end_day
		// itself is only read in onCreate.
		setIntent(intent);
	}
}
