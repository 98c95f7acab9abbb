/*
 * Reacts to phone-state broadcasts while a Bluetooth client socket is connected, keeping HUD
 * speech and the call display in step with the call. Idle clears the shared TTS and call flags,
 * tells the HUD to clear its call info, resets the Bluetooth audio link and resumes speech.
 * Off-hook mutes speech, marks the call active and stops Bluetooth SCO. Ringing mutes speech,
 * stops voice recognition if it is running and hands off to doReceivePhone, which rechecks the
 * call state and either announces the caller or clears the HUD.
 */
package com.ixdelix.hud.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudUIElement;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.utils.LogFileUtil;
import com.ixdelix.hud.utils.PhoneUtils;
import com.ixdelix.hud.voice.DialogueManager;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.TTSController;

public class PhoneBroadcastReceiver extends BroadcastReceiver{
    AudioTrack audioTrack;
    static final int frequency = 8000;
    static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    int playBufSize = 0;
    int recBufSize = 0;
    AudioRecord audioRecord;
    private Context context;
    private AudioManager mAudioManager;
    /**
     * Sends the text as InCallInfo on a HUD_IN_CALL broadcast limited to this app's package. It
     * uses the context field, which is assigned only inside onReceive, so it must not run before a
     * broadcast has been received.
     */
    private void sendMessageToOBD(String str){
        Intent intent = new Intent("com.hudnavigator.action.HUD_IN_CALL");
        intent.setPackage(context.getPackageName());
        LogUtils.d("发送广播" + str);
        intent.putExtra("InCallInfo", str);
        context.sendBroadcast(intent);
    }
    /**
     * Created per receiver instance from the logger named DebugError; doReceivePhone writes its
     * call events here.
     */
    LogFileUtil debugLog = LogFileUtil.getLogger("DebugError");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything, including creating the audio objects, is skipped unless the Bluetooth client
        // socket is connected, so without that link call changes leave TTS and the HUD untouched.
        if (BluetoothManager.isClientSocketConnected()) {
            // The recorder buffer is ten times its minimum and the player gets its minimum; both
            // objects are released at the end of this block.
            recBufSize  = AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
            playBufSize = AudioTrack.getMinBufferSize(frequency,AudioFormat.CHANNEL_OUT_MONO, audioEncoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, recBufSize*10);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, AudioFormat.CHANNEL_OUT_MONO, audioEncoding, playBufSize, AudioTrack.MODE_STREAM);
            this.context = context;

            // The state extra is compared with TelephonyManager's EXTRA_STATE_* values.
            String phoneState=intent.getStringExtra("state");
            if(phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                LogUtils.d("phone: IDLE (finish a call), StopThisBroadcast："+MwmApplication.StopThisBroadcast);
                // If speech was in progress when the call ended, StopThisBroadcast is raised and
                // isTtsSpeaking cleared on the shared MwmApplication flags before speech is
                // resumed below.
                if(MwmApplication.isTtsSpeaking){
                    MwmApplication.StopThisBroadcast = true;
                    MwmApplication.isTtsSpeaking = false;
                }

                LogUtils.d("voice: IDLE (finish a call), resume Speak. isTtsSpeaking:"+MwmApplication.isTtsSpeaking);
                MwmApplication.isOnCall=false;
                Intent intent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
                intent1.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
                intent1.putExtra("messagebody", HudUIElement.CALL_SMS_INFO);
                context.sendBroadcast(intent1);
                LogUtils.d("voice: resetAudioConnection");
                BluetoothManager.resetAudioConnection();
                TTSController.getInstance(context).resumeSpeak();
            }
            if(phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                LogUtils.d("phone: offhook (pick a call), mute");
                TTSController.getInstance(context).mute();
                MwmApplication.isOnCall=true;
                // Fetched lazily and reused by this instance; doReceivePhone reassigns it on every
                // ringing broadcast.
                if (mAudioManager == null) {
                    mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                }
                // max and current are read only for the log line that follows.
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                LogUtils.d("调整前："+"通话音量： max:"+max+",current:"+current);

                mAudioManager.stopBluetoothSco();
            }
            if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                LogUtils.d("phone: RINGING, mute");
                TTSController.getInstance(context).mute();
                // Voice recognition is stopped only when MwmApplication reports it running.
                if (MwmApplication.onSpeechRecognition) {
                    DialogueManager.getInstance(context).stopVoiceListener();
                }
            }
            if(phoneState != null){
                if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)){  //来电的时候
                    doReceivePhone(context, intent);
                }
            }
            audioRecord.release();
            audioTrack.release();
        }

    }

    private boolean getScoState()
    {
        return BTBroadcastReceiver.getState();
    }
    public void doReceivePhone(Context context, Intent intent) {
        // If the incoming-number extra is absent, phoneNumber is null, and the string
        // concatenations below insert the text null.
        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);  //来电号码
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The branch follows the call state TelephonyManager reports at this moment, not the
        // intent. onReceive calls this method only for ringing broadcasts, so the idle branch runs
        // only if the call has already ended by the time it is queried.
        int state = telephony.getCallState();
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        switch (state){
            case TelephonyManager.CALL_STATE_RINGING:  //来电，响铃
                try {
                    //生成广播处理
                    GetStringByLocale getStringByLocale = new GetStringByLocale(context);
                    Intent mIntent = new Intent("com.hudnavigator.action.HUD_IN_CALL");
                    mIntent.setPackage(context.getPackageName());
                    String callerName = PhoneUtils.getContactNameByPhoneNumber(context, phoneNumber);
                    String string = "";
                    String string_hud = "";
                    // An unknown caller shows a stranger label plus the number. A known contact
                    // shows name;number on the HUD, so contact X with number 123 gives X;123,
                    // while the spoken text uses only the name.
                    if (callerName == null) {
                        string = getStringByLocale.getString(R.string.ni_you_mo_sheng_lai_dian)+phoneNumber;
                        string_hud = getStringByLocale.getString(R.string.mo_sheng_ren)+phoneNumber;
                    } else {
                        string = getStringByLocale.getString(R.string.ni_you_lai_dian)+callerName;
                        string_hud = callerName + ";" + phoneNumber;
                    }
                    mIntent.putExtra("InCallInfo", string_hud);
                    debugLog.log("phone, receive incomming call, send reminder to HUD."+string_hud);
                    context.getApplicationContext().sendBroadcast(mIntent);

                    // setString runs first, then the receiver thread sleeps 500 ms before
                    // playText, so onReceive blocks for at least half a second on an incoming
                    // call.
                    TTSController.getInstance(context).setString();
                    Thread.sleep(500);
                    TTSController.getInstance(context).playText(string);
                    break;
                } catch (Exception e){
                    e.printStackTrace();
                    break;
                }

            case TelephonyManager.CALL_STATE_IDLE:
                debugLog.log("phone, stop incomming call, clear hud screen.");
                Intent intent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
                intent1.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
                intent1.putExtra("messagebody", HudUIElement.CALL_SMS_INFO);
                context.sendBroadcast(intent1);
                // SCO is stopped only if it is currently on.
                if (mAudioManager.isBluetoothScoOn()) {
                    mAudioManager.stopBluetoothSco();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
    }
}
