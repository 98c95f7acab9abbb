/*
 * Lets the user adjust a speed correction offset and send it out as a broadcast. Each time the
 * screen resumes, the stored offset is loaded into the text field. The minus and plus buttons step
 * the typed value by one. Confirm checks the range, broadcasts the text under the reliable-message
 * action with the speed-correction code, and then saves the number under the same preferences key
 * that onResume reads.
 */
package com.ixdelix.hud.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;

import org.apache.http.util.TextUtils;

public class CorrectSpeedActivity extends Activity implements View.OnClickListener {

    /**
     * Preference key shared by the load in onResume and the save on confirm; renaming it means
     * previously saved offsets are no longer found.
     */
    private String CorrectSpeed="CorrectSpeed";
    private ImageView  speed_delete,speed_add,back;
    private EditText et_number;
    private Button  speed_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correctspeedactivity);
        et_number = (EditText) findViewById(R.id.et_number);
        speed_confirm = (Button) findViewById(R.id.speed_confirm);
        speed_delete = (ImageView) findViewById(R.id.speed_delete);
        speed_add = (ImageView) findViewById(R.id.speed_add);
        back = (ImageView) findViewById(R.id.back);

        speed_confirm .setOnClickListener(this);
        speed_delete .setOnClickListener(this);
        back .setOnClickListener(this);
        speed_add .setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rather than once in onCreate means unconfirmed edits are
        // discarded when the user leaves and comes back; "0" is shown when nothing has been saved
        // yet.
        et_number.setText(Sputils.getSpString(this, CorrectSpeed,"0"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.speed_delete:
                // Empty text is left as is; text such as "-" makes parseInt throw, which is only
                // logged, so the field stays unchanged. Stepping is unbounded here, e.g. 15
                // becomes 16 and is only rejected on confirm.
                if (!TextUtils.isEmpty(et_number.getText())) {
                    try {
                        int number= Integer.parseInt(et_number.getText().toString());
                        number=number-1;
                        et_number.setText(""+number);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.speed_add:
                if (!TextUtils.isEmpty(et_number.getText())) {
                    try {
                        int number= Integer.parseInt(et_number.getText().toString());
                        number=number+1;
                        et_number.setText(""+number);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.speed_confirm:
                try {
                    LogUtils.i("获取到当前"+et_number.getText());
                    if(!TextUtils.isEmpty(et_number.getText())) {

                        int number= Integer.parseInt(et_number.getText().toString());
                        // Accepts -15 through 15 inclusive; e.g. 16 shows the toast and nothing is
                        // sent or saved.
                        if(number > -16 &&number <16) {
                            Intent i = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
                            i.putExtra("messagecode", HUDMsgCodes.CORRECTSPEED_CODE);
                            // The body is the field text as typed, while the saved value is the
                            // parsed number, so "07" is sent as "07" but stored as "7".
                            i.putExtra("messagebody", et_number.getText().toString());
                            sendBroadcast(i);
                            Sputils.put(this,CorrectSpeed, ""+number);
                        }else{
                            ToastUtil.show(this,"number must in -15 ~ 15 ");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(this,"number must in -15 ~ 15 ");
                }
                break;
        }

    }
}
