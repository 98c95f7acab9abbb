/*
 * Runs a voice-dialogue screen that starts a DialogueManager talk session, shows reminders and
 * recognition results as a chat list, and mirrors the session state on a HUD through broadcasts.
 * onCreate requests SMS and contacts permissions, builds the views and four chained fade-in
 * animations, registers a receiver for the dialogue's volume, reminder, result, end-of-speech and
 * close broadcasts, then calls talking(). The receiver fills the shared list that the adapter
 * renders and drives the microphone level bars through setColor(). onDestroy ends the talk and
 * switches the HUD back to OBD mode, or clears its text element while navigating.
 */
package com.ixdelix.hud.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.location.CompassData;
import com.lorbezo.maps.location.LocationHelper;
import com.lorbezo.util.Utils;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudDisplayMode;
import com.ixdelix.hud.enums.HudUIElement;
import com.ixdelix.hud.utils.GetApppdetaUtils;
import com.ixdelix.hud.utils.HUDMessageUtil;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;
import com.ixdelix.hud.view.pulltorefresh.voiceActivity.view;
import com.ixdelix.hud.view.pulltorefresh.voiceActivity.view2;
import com.ixdelix.hud.view.pulltorefresh.voiceActivity.view3;
import com.ixdelix.hud.view.pulltorefresh.voiceActivity.view4;
import com.ixdelix.hud.view.pulltorefresh.voiceActivity.view5;
import com.ixdelix.hud.voice.DialogueManager;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.TTSController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as a LocationHelper UI callback; it is attached in onResume and detached in onPause,
 * so position updates arrive only while the screen is in the foreground.
 */
public class VocieSynthesisActivity extends Activity implements LocationHelper.UiCallback {
    private static final String TAG = "voice";
    private ListView mResultList;
    private DialogueManager dialogueManager;
    private TextView tip;
    private TextView toptip;
    private LinearLayout tips;
    /**
     * Chat entries rendered by the adapter. A leading "+" marks a reminder drawn on the left with
     * the logo, and a leading "-" marks a recognition result drawn on the right with the user
     * picture. The receiver clears the list once it holds more than 10 entries, so at most 11 rows
     * are shown at once.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * rv1..rv5 and v1..v5 are bound in initView. Each vN/rvN pair forms one level of the volume
     * meter that setColor toggles.
     */
    private View mLeft1, mLeft2, mLeft3, mLeft4, mLeft5, mRight1, mRight2, mRight3, mRight4, mRight5, rv1, rv2,
            rv3, rv4, rv5, v1, v2, v3, v4, v5;
    private AudioManager am;
    private ImageView voice;
    /**
     * Four one-second fade-ins, chained by their end listeners into a repeating loop over big4,
     * big3, big2 and big1.
     */
    private AlphaAnimation animation1, animation2, animation3, animation4;
    private view5 big1;
    private view big2;
    private view2 big3;
    private view3 big4;
    private view4 big5;
    /**
     * Static, so it keeps its value across instances of this activity. It stays false until the
     * SMS permission is denied once; any later denial made while it is set opens the app's
     * settings screen.
     */
    protected static boolean getappdate = false;
    private GetStringByLocale getStringByLocale;

    /**
     * Handles only request code 2, and grantResults[0] is READ_SMS because it comes first in the
     * array requested in onCreate. On grant, the manager is fetched again and talking() starts the
     * session. On denial, READ_SMS is requested again under code 33.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "init dialogueManager");
                    dialogueManager = DialogueManager.getInstance(getApplicationContext());
                    talking();
                    getappdate=false;
                } else {
                    ToastUtil.show(VocieSynthesisActivity.this,"no permission plase open on the setting");
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_SMS},
                            33);
                    // The first denial only sets the flag. The second and later denials also send
                    // the user to the app detail settings, where the permission can be granted by
                    // hand.
                    if (getappdate){
                        GetApppdetaUtils.getAppDetailSettingIntent(VocieSynthesisActivity.this);
                    }

                    getappdate=true;
                }
        }
    }

    /**
     * Order matters here. initView must run before the tip text, the receiver and the listeners
     * touch tip, voice and the animations. The listeners are attached before talking() starts a
     * session that can broadcast back.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.keepScreenOn(true, getWindow());
        setContentView(R.layout.activity_voice_synthesis2);
        dialogueManager = DialogueManager.getInstance(getApplicationContext());
        getStringByLocale = new GetStringByLocale(VocieSynthesisActivity.this);

        // Permissions are requested at runtime only from Android M on; older releases grant them
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One request asks for both: a second request while the first is open would cancel it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS},
                        2);
            } else {
                Log.d(TAG, "init dialogueManager");

            }
            // Reached when SMS is already granted but contacts is not, so contacts is requested
            // alone under code 9, which has no case in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        9);
            }

        }
        // Static flags on the application object, set before the first session starts. onResume
        // sets EnableNavigationVoice to false again each time the screen returns.
        MwmApplication.onSpeechRecognition = true;
        MwmApplication.EnableNavigationVoice = false;

        initView();
        // An optional "tip" extra becomes the first reminder row. Without it, the locale's
        // reminder array is joined into the tip text view instead.
        String tipText = getIntent().getStringExtra("tip");


        if (!TextUtils.isEmpty(tipText)) {

            list.add("+" + tipText);

        } else {


            // Joins the array with newlines after a leading "+" that substring(1) then drops. For
            // example, the entries a, b and c become "+a", newline, "b", newline, "c", and the
            // view shows a, b and c on three lines.
            String[] getstringreminder = getStringByLocale.getStringArray(R.array.reminder);

            StringBuilder sb = new StringBuilder();
            sb.append("+");
            for (int i = 0; i < getstringreminder.length; i++) {
                if (i != getstringreminder.length - 1) {
                    sb.append(getstringreminder[i] + "\n");
                } else {
                    sb.append(getstringreminder[i]);
                }
            }
            tip.setText(sb.substring(1));

        }


        // Lists every action the receiver handles. The receiver is unregistered in onDestroy, so
        // it listens for the whole lifetime of the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cooldrive.ACTION.VOLUME");
        intentFilter.addAction("com.cooldrive.ACTION.RESULT");
        intentFilter.addAction("com.cooldrive.ACTION.REMINDER");
        intentFilter.addAction("com.cooldrive.ACTION.CLOSE");
        intentFilter.addAction("com.cooldrive.ACTION.END_SPEAK");

        registerReceiver(receiver, intentFilter);


        // Tapping the microphone restarts the dialogue: the tips are hidden, earlier rows are
        // cleared and a new talk begins, without the HUD mode switch that talking() sends.
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintTips();
                list.clear();
                adapter.notifyDataSetChanged();
                dialogueManager.beginTalk();
            }
        });

        // Last link of the loop. It shows big1, restarts the cycle on big4, then hides big1, big2
        // and big3 so that each cycle fades them in again from hidden.
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                big1.setVisibility(View.VISIBLE);
                big4.startAnimation(animation4);
                big1.setVisibility(View.INVISIBLE);
                big2.setVisibility(View.INVISIBLE);
                big3.setVisibility(View.INVISIBLE);
                Log.i("animation end 1", "  ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i("onAnimationRepeat", "  ");
            }

        });
        // Reveals big2 and fades in big1, which leads to the last link.
        animation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                big2.setVisibility(View.VISIBLE);
                big1.startAnimation(animation1);
                Log.i("animation end 2", "  ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // Reveals big3 and fades in big2.
        animation3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                big3.setVisibility(View.VISIBLE);
                big2.startAnimation(animation2);
                Log.i("animation end 3", "  ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        // First link, started from onResume. It fades in big3 and makes big4 visible; the last
        // link does not hide big4 again.
        animation4.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                big3.startAnimation(animation3);
                big4.setVisibility(View.VISIBLE);
                Log.i("animation end 4", "  ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        talking();


        // While navigating, talking() skips the HUD mode switch, so the HUD instead receives a
        // plain message carrying the localized dialogue prompt.
        if (MwmApplication.isInNavigation) {
            Intent ACTION_HUD_COMMON = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
            ACTION_HUD_COMMON.putExtra("messagecode", HUDMsgCodes.COMMON_MESSAGE_CODE);
            ACTION_HUD_COMMON.putExtra("messagebody", getStringByLocale.getString(R.string.hud_dialogue_prompt));//在仪表盘上显示 说
            sendBroadcast(ACTION_HUD_COMMON);
            LogUtils.i("发送普通的消息 导航状态下，发送语音提示文字；OBD页面直接切换屏幕");
        }
    }

    private void hintTips() {
        tips.setVisibility(View.GONE);
        toptip.setVisibility(View.GONE);
    }

    /**
     * A pending isSms flag is consumed here and suppresses one session start. Otherwise, outside
     * navigation, the HUD is first switched to voice mode, and in both cases the talk then begins.
     */
    private void talking() {
        if (MwmApplication.isSms) {
            MwmApplication.isSms = false;
        } else {
            if (!MwmApplication.isInNavigation) {
                Intent vinIntent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
                vinIntent1.putExtra("messagecode", HUDMsgCodes.SET_HUD_DISPLAY_MODE);
                vinIntent1.putExtra("messagebody", HudDisplayMode.VOICE);
                sendBroadcast(vinIntent1);


                // A background thread waits one second, then sends the current time and the
                // network status. The time is sent only if the b_current_time preference (default
                // true) is on. Both therefore go out about a second after the mode-switch
                // broadcast.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        boolean state = Sputils.getSpBoolean(getApplicationContext(), "b_current_time", true);
                        LogUtils.i("get sputils state  bluetooth" + state);

                        if (state) {
                            Intent vinIntent22 = new Intent("com.hudnavigator.action.HUD_COMMON");
                            vinIntent22.putExtra("messagecode", HUDMsgCodes.CURRENT_TIME);
                            vinIntent22.putExtra("messagebody", HUDMessageUtil.getFormattedCurrentTime());

                            VocieSynthesisActivity.this.sendBroadcast(vinIntent22);
                            LogUtils.i("send curent time1 to HUD");
                        }


                        MwmApplication.getInstance().sendNetworkStatus();
                    }
                }).start();
            }

            dialogueManager.beginTalk();
        }
    }

    /**
     * Restarts the animation loop from big4 each time the screen returns, because onStop cancels
     * all four animations.
     */
    @Override
    protected void onResume() {
        MwmApplication.EnableNavigationVoice = false;
        big4.startAnimation(animation4);
        super.onResume();
        LocationHelper.INSTANCE.attach(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationHelper.INSTANCE.detach(this);
    }

    public void back(View view) {
        finish();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Each end of a spoken reply starts a new listening round, so another round follows
            // every reply.
            if (action.equals("com.cooldrive.ACTION.END_SPEAK")) {
                System.out.println("voice, speak end."+dialogueManager.getContextHashCode() + "       " + VocieSynthesisActivity.this.hashCode() );
                dialogueManager.startNewVoiceListener();
            } else if (action.equals("com.cooldrive.ACTION.VOLUME")) {
                // 获取录音振幅
                float volume = intent.getFloatExtra("volume_num", -1);

                // Maps the amplitude to how many of the five bar pairs are lit, in steps of 2; a
                // missing extra gives the default of -1. For example, 5.0 falls in (4, 6] and
                // lights the first three pairs. Anything above 8 lights all five, and zero or less
                // lights none.
                if (volume > 0.0 && volume <= 2.0) {
                    setColor(new int[]{1, 0, 0, 0, 0});
                } else if (volume > 2.0 && volume <= 4.0) {
                    setColor(new int[]{1, 1, 0, 0, 0});
                } else if (volume > 4.0 && volume <= 6.0) {
                    setColor(new int[]{1, 1, 1, 0, 0});
                } else if (volume > 6.0 && volume <= 8.0) {
                    setColor(new int[]{1, 1, 1, 1, 0});
                } else if (volume > 8.0) {
                    setColor(new int[]{1, 1, 1, 1, 1});
                } else if (volume <= 0) {
                    setColor(new int[]{0, 0, 0, 0, 0});
                }

            } else if (action.equals("com.cooldrive.ACTION.REMINDER")) {
                // The list is cleared when it already holds more than 10 rows, before the new row
                // is added. The 12th entry therefore starts a fresh list of one.
                if (list.size() > 10) {
                    list.clear();
                }
                // A missing array returns early, after the size check above has already run.
                String[] remiders = intent.getStringArrayExtra("reminder");
                if (remiders == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("+");
                // Joined with newlines behind a "+" prefix, which tells getView to draw the row as
                // a reminder.
                for (int i = 0; i < remiders.length; i++) {
                    if (i != remiders.length - 1) {
                        sb.append(remiders[i] + "\n");
                    } else {
                        sb.append(remiders[i]);
                    }
                }
                list.add(sb.toString());
                adapter.notifyDataSetChanged();
                // Scrolls to the newest row.
                mResultList.setSelection(list.size() - 1);
            } else if (action.equals("com.cooldrive.ACTION.RESULT")) {
                if (list.size() > 10) {
                    list.clear();
                }
                // Stored with a "-" prefix so that getView draws it as a user result on the right.
                String result = intent.getStringExtra("result");
                list.add("-" + result);
                adapter.notifyDataSetChanged();
                mResultList.setSelection(list.size() - 1);
            } else if (action.equals("com.cooldrive.ACTION.CLOSE")) {
                finish();
            }

        }
    };

    /**
     * Expects five 0/1 flags. Flag i shows or hides the matching v and rv views together, so both
     * sides of the meter always show the same level. INVISIBLE keeps each view's space, so the
     * layout does not shift as the level changes.
     */
    private void setColor(int[] staus) {
        v1.setVisibility(staus[0] == 1 ? View.VISIBLE : View.INVISIBLE);
        rv1.setVisibility(staus[0] == 1 ? View.VISIBLE : View.INVISIBLE);
        v2.setVisibility(staus[1] == 1 ? View.VISIBLE : View.INVISIBLE);
        rv2.setVisibility(staus[1] == 1 ? View.VISIBLE : View.INVISIBLE);
        v3.setVisibility(staus[2] == 1 ? View.VISIBLE : View.INVISIBLE);
        rv3.setVisibility(staus[2] == 1 ? View.VISIBLE : View.INVISIBLE);
        v4.setVisibility(staus[3] == 1 ? View.VISIBLE : View.INVISIBLE);
        rv4.setVisibility(staus[3] == 1 ? View.VISIBLE : View.INVISIBLE);
        v5.setVisibility(staus[4] == 1 ? View.VISIBLE : View.INVISIBLE);
        rv5.setVisibility(staus[4] == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds the views and builds the animations, and must run before anything else in onCreate
     * touches them. The four big views start hidden so that the first animation cycle fades them
     * in.
     */
    private void initView() {
        tip = (TextView) findViewById(R.id.tip);
        toptip = (TextView) findViewById(R.id.toptip);
        toptip.setText(getStringByLocale.getString(R.string.nihao_));
        tips = (LinearLayout) findViewById(R.id.tips);
        rv1 = findViewById(R.id.rv1);
        rv2 = findViewById(R.id.rv2);
        rv3 = findViewById(R.id.rv3);
        rv4 = findViewById(R.id.rv4);
        rv5 = findViewById(R.id.rv5);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);

        mResultList = (ListView) findViewById(R.id.lv);
        mResultList.setAdapter(adapter);
        big1 = (view5) findViewById(R.id.big1);
        big2 = (view) findViewById(R.id.big2);
        big3 = (view2) findViewById(R.id.big3);
        big4 = (view3) findViewById(R.id.big4);
        big5 = (view4) findViewById(R.id.big5);
        big1.setVisibility(View.INVISIBLE);
        big2.setVisibility(View.INVISIBLE);
        big3.setVisibility(View.INVISIBLE);
        big4.setVisibility(View.INVISIBLE);
        animation1 = new AlphaAnimation(0, 1);
        animation1.setDuration(1000);
        animation2 = new AlphaAnimation(0, 1);
        animation2.setDuration(1000);
        animation3 = new AlphaAnimation(0, 1);
        animation3.setDuration(1000);
        animation4 = new AlphaAnimation(0, 1);
        animation4.setDuration(1000);
        voice = (ImageView) findViewById(R.id.img_voice);
        mResultList = (ListView) findViewById(R.id.lv);
        mResultList.setAdapter(adapter);
    }

    /**
     * Tears down in roughly the reverse order of onCreate. It stops receiving broadcasts, ends the
     * talk if a manager exists and lets the screen sleep. It then restores the HUD to OBD mode,
     * sending time and network status a second later as talking() does; during navigation it
     * clears the HUD's text-info element instead.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (dialogueManager != null) {
            dialogueManager.endTalk();
        }
        System.out.println("VoiceSynthesisActivity onDestroy");
        Utils.keepScreenOn(false, getWindow());
        super.onDestroy();
        if (!MwmApplication.isInNavigation) {
            Intent vinIntent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
            vinIntent1.putExtra("messagecode", HUDMsgCodes.SET_HUD_DISPLAY_MODE);
            vinIntent1.putExtra("messagebody", HudDisplayMode.OBD);
            sendBroadcast(vinIntent1);

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    boolean state = Sputils.getSpBoolean(getApplicationContext(), "b_current_time", true);
                    LogUtils.i("get sputils state  bluetooth" + state);

                    if (state) {
                        Intent vinIntent22 = new Intent("com.hudnavigator.action.HUD_COMMON");
                        vinIntent22.putExtra("messagecode", HUDMsgCodes.CURRENT_TIME);
                        vinIntent22.putExtra("messagebody", HUDMessageUtil.getFormattedCurrentTime());

                        VocieSynthesisActivity.this.sendBroadcast(vinIntent22);
                        LogUtils.i("send curent time2 to HUD");
                    }


                    MwmApplication.getInstance().sendNetworkStatus();
                }
            }).start();
        } else {
            Intent vinIntent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
            vinIntent1.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
            vinIntent1.putExtra("messagebody", HudUIElement.TEXT_INFO);
            sendBroadcast(vinIntent1);

        }

    }

    /**
     * Back closes the screen. Volume keys adjust the music stream, and move to the voice-call
     * stream only when music is already at its limit. These three keys return true, so the system
     * does not apply its own volume change as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                System.out.println("dssfdsdfasf===音量加");
                int maxvol1 = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量
                int vol1 = am.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量
                // Example: with a music maximum of 15 and the stream at 15, a press raises the
                // voice-call stream instead of music.
                if (maxvol1 == vol1) {
                    am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                } else {
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }

                // Both volume keys store the fixed value 30 under hud_VOL before
                // TTSController.initVOL() is called, whatever level the stream has just reached.
                Sputils.put(this, "hud_VOL", 30);
                TTSController.initVOL();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                System.out.println("sdssddsdfs===音量减");
                int maxvol2 = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量
                int vol2 = am.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量

                if (vol2 == 0) {
                    am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                } else {
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }

                Sputils.put(this, "hud_VOL", 30);
                TTSController.initVOL();

                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Stops all four animations of the loop when the screen is no longer visible; onResume starts
     * the loop again from big4.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onStop() {
        super.onStop();
        animation1.cancel();
        animation2.cancel();
        animation3.cancel();
        animation4.cancel();
    }

    /**
     * Renders list. Every call inflates a new row instead of reusing convertView, and the entry's
     * first character chooses the side of the row. Rendering any row also hides the greeting tips.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(VocieSynthesisActivity.this).inflate(R.layout.voice_result, null);
            TextView mReminer = (TextView) convertView.findViewById(R.id.tv_left);
            TextView mResult = (TextView) convertView.findViewById(R.id.tv_right);
            RelativeLayout leftLL = (RelativeLayout) convertView.findViewById(R.id.ll_left);
            RelativeLayout rightLL = (RelativeLayout) convertView.findViewById(R.id.ll_right);
            ImageView ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
            ImageView ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
            String str = getItem(position);
            // Reminder row: hides the right half and shows the text beside the logo.
            if (str.startsWith("+")) {
                str = str.substring(1);
                rightLL.setVisibility(View.GONE);
                ivLeft.setBackgroundResource(R.drawable.xmax_logo);
                mReminer.setText(str);
                hintTips();
            } else if (str.startsWith("-")) {
                str = str.substring(1);
                leftLL.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                hintTips();
                str = str.substring(0, str.length()
                );
                mResult.setText(str);

                String capture_picture_pat = Sputils.getSpString(VocieSynthesisActivity.this, "capture_picture_pat", "");
                if (!TextUtils.isEmpty(capture_picture_pat)) {
                    File file = new File(capture_picture_pat);
                    if (file.exists()) {

                        // This first pass reads only the image size, without allocating pixels, so
                        // that the real decode can be downsampled.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        int sampleSize = 1;
                        int height = options.outHeight;
                        int width = options.outWidth;
                        // Divides the longer side by 96 to aim at a thumbnail about 96 pixels
                        // across. For example, a 1920x1080 photo gives 20, so about 96x54 pixels
                        // are decoded. The division is already integer, so Math.floor changes
                        // nothing. An image under 96 pixels gives 0, which the decoder treats as
                        // 1, and the decoder may round other values down to a power of two.
                        if (width > height) {
                            sampleSize = (int) Math.floor(width / 96);
                        } else {
                            sampleSize = (int) Math.floor(height / 96);
                        }

                        //根据缩放比例读取文件，生成Bitmap
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;

                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        ivRight.setImageBitmap(bitmap);
                    } else {
                        ivRight.setBackgroundResource(R.drawable.user_default);
                    }
                } else {
                    ivRight.setBackgroundResource(R.drawable.user_default);
                }
            }
            return convertView;
        }
    };

    /**
     * Returns this activity to satisfy the LocationHelper callback contract.
     */
    @Override
    public Activity getActivity() {
        return VocieSynthesisActivity.this;
    }

    /**
     * Mode and compass changes are ignored on this screen.
     */
    @Override
    public void onMyPositionModeChanged(int newMode) {
    }

    /**
     * Stores the latest fix app-wide as a LatLonPoint, latitude first.
     */
    @Override
    public void onLocationUpdated(@NonNull Location location) {
        MwmApplication.myPosition = new LatLonPoint(location.getLatitude(), location.getLongitude());
    }

    @Override
    public boolean shouldNotifyLocationNotFound() {
        return false;
    }

    @Override
    public void onCompassUpdated(@NonNull CompassData compass) {
    }

}
