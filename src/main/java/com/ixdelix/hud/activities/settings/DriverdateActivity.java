/*
 * Shows live vehicle driving data on two dials and several text fields. Two broadcast receivers
 * take string arrays from a fast and a slow driving-data action and post them to matching
 * main-thread handlers. In the fast array, index 0 drives the rpm dial, index 1 drives the speed
 * dial, and indices 2 to 4 fill three text fields. The slow array's three entries fill three more
 * text fields. onResume broadcasts a request to start the vehicle query and onPause broadcasts a
 * stop, while the receivers stay registered from onCreate until onDestroy.
 */
package com.ixdelix.hud.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.view.pulltorefresh.PanelView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class DriverdateActivity extends AppCompatActivity {

    private TextView jishihaoyou,pingjunhaoyou,dianpingdianya,jieqimenkaidu,fadongjifuhe,lengqueyewendu,spd_text,rpm_text;
    /**
     * Incremented by both handlers; it is read only in a log line.
     */
    private int messageCount = 0;
    private ImageView rpm_image,spd_image,back,spd_bg,rpm_bg;
    private PanelView mPanelView;
    /**
     * The matrix is shared by both needle redraws; each setRotate call replaces its previous
     * rotation, so no reset is needed between calls.
     */
    private Matrix matrix;
    private Paint paint;
    /**
     * Unrotated needle source that every redraw copies its size and config from, so it must be
     * decoded before any data message arrives.
     */
    private Bitmap bitmap;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drvingdata);
        init();
        matrix=new Matrix();
        paint=new Paint();
        paint.setAntiAlias(true);
        // Decoded with default options, separately from the RGB_565 copies that readBitmap hands
        // to the image views; only this copy is rotated.
        bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.zhen400);

        // Resets an application-wide counter each time this screen is created.
        MwmApplication.RealTimeDataCount=0;

        IntentFilter fileter=new IntentFilter();
        fileter.addAction("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA_FAST");
        // Registered here and unregistered only in onDestroy, so data keeps updating the views
        // while the activity is paused but not yet destroyed.
        registerReceiver(receiverfast,fileter);

        IntentFilter fileter1=new IntentFilter();
        fileter1.addAction("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA");
        registerReceiver(receiver,fileter1);
    }

    private void init(){
        jishihaoyou=(TextView)findViewById(R.id.jishihaoyou);
        pingjunhaoyou=(TextView)findViewById(R.id.pingjunhaoyou);
        dianpingdianya=(TextView)findViewById(R.id.dianpingdianya);
        jieqimenkaidu=(TextView)findViewById(R.id.jieqimenkaidu);
        fadongjifuhe=(TextView)findViewById(R.id.fadongjifuhe);
        lengqueyewendu=(TextView)findViewById(R.id.lengqueyewendu);

        spd_text=(TextView)findViewById(R.id.spd_text);
        rpm_text=(TextView)findViewById(R.id.rpm_text);

        spd_image=(ImageView)findViewById(R.id.spd_image);
        rpm_image=(ImageView)findViewById(R.id.rpm_image);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rpm_bg=(ImageView)findViewById(R.id.rpm_bg);
        spd_bg=(ImageView)findViewById(R.id.spd_bg);
        // Both dials start out showing this unrotated needle, i.e. angle zero, until the first
        // fast message arrives.
        Bitmap zhen=readBitmap(this, R.drawable.zhen400);
        Bitmap rpmbg=readBitmap(this, R.drawable.ic_rpm_background);
        Bitmap spdbg=readBitmap(this, R.drawable.ic_spd_background);
        spd_image.setImageBitmap(zhen);
        rpm_image.setImageBitmap(zhen);
        spd_bg.setImageBitmap(spdbg);
        rpm_bg.setImageBitmap(rpmbg);
    }
    /**
     * 以最省内存的方式读取本地资源的图片
     */
    private Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so any
        // transparency in these images is dropped.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片

        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // A failed close is only logged; the decoded bitmap is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Turns speed into a needle angle at 1.125 degrees per unit, capped at 273: 80 gives 90
     * degrees, and 250 gives 281.25, which is clamped to 273. Negative values are not clamped and
     * turn the needle the other way. Each call allocates a fresh bitmap and draws the source
     * rotated about its centre.
     */
    private void setSpdimage(float angle){
        if(angle==0)
            angle=0;
        else
        angle=(float)(angle*1.125);
        if(angle>273)
            angle =273;
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());
        Canvas canvas=new Canvas(newBitmap);
        matrix.setRotate(angle, newBitmap.getWidth() / 2, newBitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
        spd_image.setImageBitmap(newBitmap);
    }
    /**
     * Uses 27 degrees per 1000 rpm, capped at 273: 3000 rpm gives 81 degrees, and the cap is
     * reached at about 10111 rpm. Like the speed dial, every call allocates a new bitmap.
     */
    private void setrpmimage(float angle){

        if(angle==0)
            angle=0;
        else
            angle=(float)((27)*(angle/1000));
        if(angle>273)
            angle =273;
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());
        Canvas canvas=new Canvas(newBitmap);
        LogUtils.i(" mpanelview get mangle2 "+angle);
        matrix.setRotate(angle, newBitmap.getWidth() / 2, newBitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
        rpm_image.setImageBitmap(newBitmap);
    }
    /**
     * Built during activity construction on the main thread, so it runs on the main looper and may
     * touch views; receiverfast posts arrays to it with what set to 1.
     */
    private Handler handlerfast=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                messageCount++;

                String[] driving_data=(String[])msg.obj;
                //0转速，1速度，2发动机负荷，3即时耗油，4平均耗油
                System.out.println("get driving date length    handlerfast"+driving_data.length);
                // Arrays shorter than five are ignored entirely because indices up to 4 are read;
                // a null entry skips only its own field.
                if(driving_data.length>=5){
                    //速度、转速表
                    if(driving_data[1]!=null) {
                        spd_text.setText(driving_data[1]);
                        System.out.println("get driving date length    handlerfast  速度"+driving_data[1]);
                        // A non-numeric speed is still shown as text but leaves the needle at its
                        // previous angle.
                        try {
                            setSpdimage(Float.parseFloat(driving_data[1]));
                        } catch (NumberFormatException e) {
                            LogUtils.e("invalid speed value " + driving_data[1]);
                        }
                        spd_text.invalidate();
                    }
                    if(driving_data[0]!=null) {
                        rpm_text.setText(driving_data[0]+"");
                        System.out.println("get driving date length    handlerfast  转速"+driving_data[0]);
                        rpm_text.invalidate();
                        try {
                            setrpmimage(Float.parseFloat(driving_data[0]));
                        } catch (NumberFormatException e) {
                            LogUtils.e("invalid rpm value " + driving_data[0]);
                        }
                    }
                    if(driving_data[3]!=null) {
                        jishihaoyou.setText(driving_data[3]);
                        System.out.println("get driving date length    handlerfast 即时耗油" + driving_data[3]);
                        jishihaoyou.invalidate();
                    }
                    // 发动机负荷
                    if(driving_data[2]!=null) {
                        fadongjifuhe.setText(driving_data[2]);
                        System.out.println("get driving date length    handlerfast  发动机负荷"+driving_data[2]);
                        fadongjifuhe.invalidate();
                    }
                    //平均耗油
                    if(driving_data[4]!=null) {
                        pingjunhaoyou.setText(driving_data[4]);
                        System.out.println("get driving date length    handlerfast 平均油耗" + driving_data[4]);
                        pingjunhaoyou.invalidate();
                    }

                }
            }

        }
    };
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                System.out.println("sdfdfdfsdfsdf==sdsdsddasdas2="+messageCount);
                messageCount++;
                //0点火电压，1节气门开度，2冷却液温度

                String[] driving_data=(String[])msg.obj;
                System.out.println("get driving date length    handler1 "+driving_data.length+ " ");
                // Needs at least three entries; a shorter array updates nothing.
                if(driving_data.length>=3) {
                    if(driving_data[0]!=null) {
                    dianpingdianya.setText(driving_data[0]);
                    dianpingdianya.invalidate();}
                    if(driving_data[1]!=null) {
                        jieqimenkaidu.setText(driving_data[1]);
                        jieqimenkaidu.invalidate();
                    }
                    if(driving_data[2]!=null) {
                        lengqueyewendu.setText(driving_data[2]);
                        lengqueyewendu.invalidate();
                    }
                }
            }
        }
    };
    private BroadcastReceiver receiverfast=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] driving_data=intent.getStringArrayExtra("driving_data_fast");
            // A broadcast without the extra is dropped before it reaches the handler.
            if (driving_data == null)
                return;
            for(int i=0;i<driving_data.length;i++)
                System.out.println("driving_data_fast, "+i+driving_data[i]);
            Message message = handlerfast.obtainMessage(1,driving_data);
            message.sendToTarget();
        }
    };
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] driving_data=intent.getStringArrayExtra("driving_data");
            System.out.println("sdfdfdfsdfsdf==sdsdsddasdas2=广播收到数据数据数据数据数据数据");
            if (driving_data == null)
                return;
            for(int i=0;i<driving_data.length;i++)
                System.out.println("driving_data, "+i+driving_data[i]);
            Message message = handler.obtainMessage(1,driving_data);
            message.sendToTarget();
        }
    };
    @Override
    protected void onResume(){
        super.onResume();
        // Together with the stop message sent in onPause, this keeps the vehicle query running
        // only while this screen is in front.
        sendCommonMessage(HUDMsgCodes.MANUAL_QUERY_VEHICLE_DRIVING_DATA, "AT BDAT");
    }
    @Override
    protected void onPause(){
        super.onPause();
        sendCommonMessage(HUDMsgCodes.STOP_QUERY_VEHICLE_DRIVING_DATA, "2");
    }

    /**
     * Both start and stop go through the common-message action with a code and a body string.
     */
    private void sendCommonMessage(String messagecode,String messagebody){
        Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
        vinIntent.putExtra("messagecode", messagecode);
        vinIntent.putExtra("messagebody", messagebody);
        sendBroadcast(vinIntent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiverfast);
        // Clearing the views drops their references to the decoded bitmaps before a collection is
        // requested.
        spd_image.setImageResource(0);
        rpm_image.setImageResource(0);
        spd_bg.setImageResource(0);

        rpm_bg.setImageResource(0);
        System.gc();


    }
    /**
     * When the Bluetooth client socket is not connected, this broadcasts all-zero arrays on both
     * driving-data actions. The receivers turn these into zeroed text fields and needles at angle
     * 0. The five-element arrays meet both handlers' length checks.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {

            if (!BluetoothManager.isClientSocketConnected()) {
                String[] fastRing=new  String[]{"0","0","0","0","0"};
                String[] update=new String[]{"0","0","0","0","0"};
                LogUtils.i("如果蓝牙未连接 三秒发一次");
                Intent intent = new Intent("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA_FAST");
                intent.putExtra("driving_data_fast",fastRing);
                sendBroadcast(intent);

                Intent intentupdate=new Intent("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA");
                intentupdate.putExtra("driving_data",update);
                sendBroadcast(intentupdate);
            }

        }
    }
}
