/*
 * Wraps the platform TextToSpeech engine as a lazily created singleton that speaks navigation
 * prompts and keeps shared flags in MwmApplication in step. Construction calls init(), which
 * builds the engine asynchronously. Its onInit callback picks a LanguageData through
 * refreshLanguages(), sets the rate and progress listener, then applies MwmApplication.Language
 * when the engine supports it. playText() speaks with a queue flush, and the listener toggles
 * MwmApplication.isTtsSpeaking and may broadcast an end-of-speech intent. A failure while probing
 * or setting languages sets mUnavailable and disables TTS in Config, after which
 * refreshLanguages() returns an empty list.
 */
package com.ixdelix.hud.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.sound.LanguageData;
import com.lorbezo.maps.sound.TtsPlayer;
import com.lorbezo.util.Config;
import com.lorbezo.util.statistics.Statistics;
import com.ixdelix.hud.R;
import com.ixdelix.hud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 语音合成
 */
public class TTSController {
    //当前发音人
    public static String voicerCloud = "catherine";
    public static String voicerLocal = "catherine";
    public TextToSpeech mSpeechSynthesizer;
    public static TTSController ttsManager = null;
    private static String TAG = "voice";
    /**
     * Passed to setSpeechRate in onInit; 1.0 is the engine's normal pace, so speech runs 20%
     * faster.
     */
    private static final float SPEECH_RATE = 1.2f;
    private static final Locale DEFAULT_LOCALE = Locale.JAPANESE;
    private Context mContext;
    private Toast mToast;
    private String[] localVoicersEntries;
    private String[] localVoicersValue;
    private boolean mInitializing;
    /**
     * Set only by lockDown(); once true, refreshLanguages() returns an empty list without touching
     * the engine, and nothing shown resets it.
     */
    private boolean mUnavailable;
    private AudioManager am;
    //默认云端
    private String mEngineType = "CLOUD";
    /**
     * Attached in onInit; it keeps MwmApplication.isTtsSpeaking true from the start of an
     * utterance until it finishes or fails, so other code can tell whether a prompt is playing.
     */
    private UtteranceProgressListener mSpeechSynthesizerListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            System.out.println("onSpeakBegin()");
            MwmApplication.isTtsSpeaking = true;
        }

        @Override
        public void onDone(String s) {
            Log.d(TAG, "TTS onCompleted, 语音合成结束.error:" + s);
            MwmApplication.isTtsSpeaking = false;
            // The end-of-speech broadcast goes out only while MwmApplication.onSpeechRecognition
            // is set; otherwise the completion is just logged.
            if (MwmApplication.onSpeechRecognition) {
                mContext.sendBroadcast(new Intent("com.cooldrive.ACTION.END_SPEAK"));
            } else {
                Log.d(TAG, "MwmApplication.onSpeechRecognition is false");
            }

        }


        @Override
        public void onError(String s) {

            MwmApplication.isTtsSpeaking = false;
            // StopThisBroadcast is a one-shot request: it is cleared here and the engine stopped,
            // so a later error stops nothing unless the flag is set again.
            if (MwmApplication.StopThisBroadcast) {
                System.out.println("onSpeakProgress: percent==");
                MwmApplication.StopThisBroadcast = false;
                stopSpeaking();
            }
        }
    };
    private SharedPreferences mSharedPreferences;
    private String[] cloudVoicersEntries;
    private String[] cloudVoicersValue;

    public TTSController(Context context) {
        mContext = context.getApplicationContext();
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        MwmApplication.isTtsSpeaking = false;
        init();
    }


    /**
     * Lazy, unsynchronized singleton: the context from the first call is the one used, and
     * contexts passed later are ignored.
     */
    public static TTSController getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }

    /**
     * 设置语音
     */
    public void setVoiceLanguage() {
        if (mSpeechSynthesizer != null) {
            //判断本地tts是否支持当前语音
            Locale loc = new Locale(MwmApplication.Language);
            // Only the exact result LANG_AVAILABLE is accepted; any other return value goes to the
            // toast branch and leaves the engine's language unchanged.
            if (mSpeechSynthesizer.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
                Log.d("voice", "set language to " + MwmApplication.getLanguage());
                mSpeechSynthesizer.setLanguage(loc);
            } else {
                Log.d("voice", "failed to set language to " + MwmApplication.Language);
                ToastUtil.show(mContext, mContext.getString(R.string.failed_to_init_tts) + ",Lang-" + MwmApplication.Language);
            }
        } else {
            LogUtils.i("voice 语音尚未初始化");
        }
    }

    public static void initVOL() {
        if (ttsManager != null) {
            ttsManager.init();
        }
    }

    public void stop() {
        // Acts on the static instance rather than on this object, so it depends on getInstance
        // having run.
        ttsManager.stopSpeaking();
    }

    /**
     * Clears the global navigation-voice flag and cuts off the current utterance; the engine stays
     * alive, whereas resumeSpeak recreates it.
     */
    public void mute() {
        MwmApplication.EnableNavigationVoice = false;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    /**
     * Rebuilds the engine only if one already exists, and does it through the static instance.
     * The old engine is shut down first.
     */
    public void resumeSpeak() {
        MwmApplication.EnableNavigationVoice = true;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.shutdown();
            initVOL();
        }
    }

    /**
     * 语音初始化.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void init() {
        Log.d(TAG, "voice init");
        // A new engine is created on every call and onInit arrives asynchronously; the callback
        // reads the mSpeechSynthesizer field when it runs, so it configures whichever engine the
        // field holds at that moment.
        mSpeechSynthesizer = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On ERROR only a toast is shown; no listener, rate or language is applied, so the
                // progress callbacks never fire for this engine.
                if (status == TextToSpeech.ERROR) {
                    Log.e(TAG, "Failed to initialize TextToSpeach");
                    ToastUtil.show(mContext, mContext.getString(R.string.failed_to_init_tts));
                } else {
                    // Runs first so that a stored or default LanguageData is applied; the
                    // MwmApplication.Language check below then overrides it whenever the engine
                    // reports that language as available.
                    refreshLanguages();

                    mSpeechSynthesizer.setSpeechRate(SPEECH_RATE);
                    mInitializing = false;
                    mSpeechSynthesizer.setOnUtteranceProgressListener(mSpeechSynthesizerListener);
                    //判断本地tts是否支持当前语音
                    Locale loc = new Locale(MwmApplication.Language);
                    if (mSpeechSynthesizer.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
                        Log.d(TAG, "set language to " + MwmApplication.Language);
                        int codeResult = mSpeechSynthesizer.setLanguage(loc);
                        LogUtils.i("谷歌语音语言设置 " + codeResult);
                    } else {
                        Log.d(TAG, "failed to set language to " + MwmApplication.Language);
                        ToastUtil.show(mContext, mContext.getString(R.string.failed_to_init_tts) + ",Lang-" + MwmApplication.Language);
                    }
                }
            }
        });
    }

    public void setNumber() {

    }

    public void setString() {
    }

    private void showTip(String str) {
        if (null != str) {
            mToast.setText(str);
            mToast.show();
        }
    }


    /**
     * < 21版本的语音合成
     *
     * @param text
     */
    private void ttsUnder20(String text) {
        // Before API 21 the utterance id travels in this params map; without an id the progress
        // listener gets no callbacks, so isTtsSpeaking would never change.
        HashMap<String, String> map = new HashMap();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // QUEUE_FLUSH drops whatever is playing or queued, so each new prompt replaces the
        // previous one.
        mSpeechSynthesizer.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    /**
     * >= 21版本的语音合成
     *
     * @param text
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The id is the controller's hash code, so every utterance from this instance carries the
        // same id.
        String utteranceId = this.hashCode() + "";
        mSpeechSynthesizer.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }


    /**
     * 开始语音播报
     *
     * @param playText
     */
    public void playText(String playText) {
        LogUtils.i("TTSContreller创建合成对象");
        Log.d(TAG, "语音合成开始播报：" + playText);
        MwmApplication.text = playText;
        //当前SDK大于等于5.0，用新版本合成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(playText);
        } else {
            ttsUnder20(playText);
        }
    }

    /**
     * 停止声音输出.
     */
    public void stopSpeaking() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    private static boolean isReady() {
        return true;
    }

    public static boolean isEnabled() {
        return isReady();
    }

    public static void setEnabled(boolean enabled) {
        Config.setTtsEnabled(enabled);
    }

    /**
     * Walks two parallel resource arrays by index, so tts_language_names needs at least as many
     * entries as tts_languages_supported. Languages that throw NotAvailableException are skipped;
     * an IllegalArgumentException locks the controller down and returns false, leaving the entries
     * added so far in outList.
     */
    private boolean getUsableLanguages(List<LanguageData> outList) {


        final Resources res = MwmApplication.get().getResources();
        final String[] supportedLanguages = res.getStringArray(R.array.tts_languages_supported);
        final String[] languageNames = res.getStringArray(R.array.tts_language_names);
        for (int i = 0; i < supportedLanguages.length; i++) {
            try {
                final LanguageData data = new LanguageData(supportedLanguages[i], languageNames[i],
                        mSpeechSynthesizer);
                outList.add(data);
            } catch (LanguageData.NotAvailableException ignored) {
                // skipping languages that are not available
            } catch (IllegalArgumentException e) {
                reportFailure(e, "getUsableLanguages()");
                lockDown();
                return false;
            }
        }

        return true;
    }

    private void lockDown() {
        mUnavailable = true;
        setEnabled(false);
    }

    private static void reportFailure(IllegalArgumentException e, String location) {
        Statistics.INSTANCE.trackEvent(
                "TTS failure location",
                Statistics.params().add("error_message", e.getMessage())
                        .add("from", location));
    }

    @Nullable
    private LanguageData refreshLanguagesInternal(List<LanguageData> outList) {
        if (!getUsableLanguages(outList)) {
            return null;
        }

        // Finding no usable language at all is treated like a probe failure and locks the
        // controller down.
        if (outList.isEmpty()) {
            lockDown();
            return null;
        }

        LanguageData result = TtsPlayer.getSelectedLanguage(outList);
        if (result == null || !result.downloaded) {
            result = getDefaultLanguage(outList);
        }

        if (result == null || !result.downloaded) {
            Config.setTtsEnabled(false);
            return null;
        }

        return result;
    }

    @Nullable
    private static LanguageData getDefaultLanguage(List<LanguageData> languages) {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            LanguageData result = findSupportedLanguage(locale, languages);
            if (result != null && result.downloaded) {
                return result;
            }
        }

        LanguageData result = findSupportedLanguage(DEFAULT_LOCALE, languages);
        return result != null && result.downloaded ? result : null;
    }

    @Nullable
    private static LanguageData findSupportedLanguage(Locale locale, List<LanguageData> languages) {
        if (locale == null) {
            return null;
        }
        for (LanguageData l : languages) {
            if (l.matchesLocale(locale)) {
                return l;
            }
        }

        return null;
    }

    @NonNull
    public List<LanguageData> refreshLanguages() {
        final List<LanguageData> ret = new ArrayList<>();
        if (mUnavailable || mSpeechSynthesizer == null) {
            return ret;
        }

        final LanguageData language = refreshLanguagesInternal(ret);
        setLanguage(language);
        // Writes back the current Config flag, which refreshLanguagesInternal may just have set to
        // false.
        setEnabled(Config.isTtsEnabled());
        return ret;
    }

    public boolean setLanguage(LanguageData language) {
        return language != null && setLanguageInternal(language);
    }

    /**
     * The engine locale is set before the code is stored in Config, so a throw from the engine
     * leaves the stored language unchanged and locks the controller down.
     */
    private boolean setLanguageInternal(LanguageData language) {
        try {
            mSpeechSynthesizer.setLanguage(language.locale);
            Config.setTtsLanguage(language.internalCode);
            return true;
        } catch (IllegalArgumentException e) {
            reportFailure(e, "setLanguageInternal(): " + language.locale);
            lockDown();
            return false;
        }
    }
}
