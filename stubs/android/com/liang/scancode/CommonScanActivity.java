/*
 * Stand-in for the barcode scanner module (its camera is not here): a text field stands for the
 * camera. The optional int extra "ScanMode" names what is scanned. Its callers read no result, so
 * the scanner verifies the HUD serial it read with the server, as the typed path does, saves the
 * binding, and closes on the server's answer.
 */
package com.liang.scancode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixdelix.hud.R;
import com.ixdelix.hud.common.HttpURL;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;
import com.lorbezo.maps.MwmApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CommonScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Scan (mode " + getIntent().getIntExtra("ScanMode", 0) + ")");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Barcode");
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify(code.getText().toString());
            }
        });
        layout.addView(code);
        layout.addView(done);
        setContentView(layout);
    }

    private void verify(final String serial) {
        final Context app = getApplicationContext();
        final String fail = getString(R.string.xuliehaoyanzhengshibai);
        StringRequest request = new StringRequest(Request.Method.POST, HttpURL.BAR_CODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String resultcode = new JSONObject(response).getString("resultcode");
                    if ("02080".equals(resultcode)) {
                        Sputils.put(app, "hud_serial_statue", true);
                        Sputils.put(app, "HUD_SERIAL_number", serial);
                        ToastUtil.show(app, app.getString(R.string.xuliehaoyanzhengchenggong));
                    } else {
                        ToastUtil.show(app, "02082".equals(resultcode) ? app.getString(R.string.xuliehaoyibangding) : fail);
                    }
                } catch (JSONException e) {
                    ToastUtil.show(app, fail);
                }
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(app, fail);
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("product_serial_no", serial);
                    json.put("device_no", MwmApplication.getInstance().getDevice_id(app));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("json", json.toString());
                return map;
            }
        };
        MwmApplication.getInstance().getRequestQueue().add(request);
    }
}
