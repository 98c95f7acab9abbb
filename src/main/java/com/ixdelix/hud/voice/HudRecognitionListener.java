/*
 * Receives Android speech-recognizer callbacks and hands them to the DialogueManager singleton for
 * the same context. Positive volume readings are rebroadcast as an intent, and end of speech is
 * reported through userEndofSpeech. Errors, results and partial results clear the listening flag.
 * A final result is either dropped, used to restart listening when it is empty, or passed to
 * processVoiceInput after the listener is stopped.
 */
package com.ixdelix.hud.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;

import java.util.ArrayList;

/**
 * Listener that receives the speech recognition callbacks for the user's speech
 */
public class HudRecognitionListener implements RecognitionListener {
	private static final String TAG = "voice";

	private final String CLS_NAME = HudRecognitionListener.class.getSimpleName();

	private Context context;

	private int counter = 0;

	public HudRecognitionListener(Context context) {
		this.context = context;
	}

	public void resetBugVariables() {
		Log.i(CLS_NAME, "resetBugVariables");
	}

	@Override
	public void onReadyForSpeech(Bundle bundle) {
		Log.d(TAG, "onReadyForSpeech");
	}

	@Override
	public void onBeginningOfSpeech() {
		LogUtils.d(TAG + ",onBeginningOfSpeech");
	}

	public void onBeginningOfRecognition() {
	}
	@Override
	public void onRmsChanged(float rmsdB) {
		// Only positive levels are sent, as a float extra named volume_num; zero and negative
		// readings produce no broadcast.
		Intent RmsChanged = new Intent("com.cooldrive.ACTION.VOLUME");
		if (rmsdB > 0) {
			LogUtils.i(TAG + ", get RmsChanged " + rmsdB);
			RmsChanged.putExtra("volume_num", rmsdB);
			context.sendBroadcast(RmsChanged);
		}
	}

	@Override
	public void onBufferReceived(byte[] bytes) {
	}

	@Override
	public void onEndOfSpeech() {
		LogUtils.d(TAG + ", end speech, currentOrder : " + DialogueManager.getInstance(context).getCurrentDialogueContext());
		this.onEndOfRecognition();
	}

	public void onEndOfRecognition() {
		DialogueManager.getInstance(context).userEndofSpeech();
	}

	@Override
	public void onError(int error) {
		Log.d(TAG, "识别结果 onError：" + error);
		String mError = "";
		// The label is used only for the log: codes outside these cases keep an empty label, and
		// every code, known or not, is forwarded unchanged.
		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO:
				mError = " audio";
				break;
			case SpeechRecognizer.ERROR_CLIENT:
				mError = " client";
				break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				mError = " insufficient permissions";
				break;
			case SpeechRecognizer.ERROR_NETWORK:
				mError = " network";
				break;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				mError = " network timeout";
				break;
			case SpeechRecognizer.ERROR_NO_MATCH:
				mError = " no match";
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				mError = " recogniser busy";
				break;
			case SpeechRecognizer.ERROR_SERVER:
				mError = " server";
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				mError = " speech time out";
				break;
		}
		Log.i(TAG, "Error: " + error + " - " + mError);
		// The flag is cleared before onRecognizeError runs, so that handler sees the recognizer as
		// no longer listening.
		DialogueManager.getInstance(context).setmIsListening(false);
		DialogueManager.getInstance(context).onRecognizeError(error);
	}

	public void onRecognitionError(int error) {
	}

	/**
	 * Uses the first entry of SpeechRecognizer.RESULTS_RECOGNITION
	 */
	@Override
	public void onResults(Bundle results) {
		// Only the first entry of the recognition list is used; no other candidate is looked at.
		ArrayList<String> strlist;
		DialogueManager.getInstance(context).setmIsListening(false);
		strlist = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		String result = strlist.get(0);
		Log.d(TAG, "recognize result:" + result);

		// A lone punctuation mark, or any result that arrives while isTtsSpeaking is set, is
		// dropped without a restart or processing; for example, "." while idle does nothing more.
		if (!result.equals("。") && !result.equals(".") && !result.equals("?") && !result.equals("!") && !MwmApplication.isTtsSpeaking) {
			if (result.equals("")) {
				// Restart voice listener
				LogUtils.d(TAG +", recognizer result is empty, restart voice listener");
				// An empty string restarts recognition instead of reaching processVoiceInput.
				DialogueManager.getInstance(context).restartSpeechRecognition();
			} else {
				Log.d(TAG, "mAsr.stopListening().");
				DialogueManager.getInstance(context).setmIsListening(false);
				// The listener is stopped before processVoiceInput, so the dialogue handles the
				// text with recognition already halted.
				DialogueManager.getInstance(context).stopVoiceListener();
				DialogueManager.getInstance(context).processVoiceInput(result);
			}

		}
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		Log.d(TAG, "onPartialResults");
		// Each partial-results callback clears the flag and stops the listener; the partial text
		// itself is never read.
		DialogueManager.getInstance(context).setmIsListening(false);
		DialogueManager.getInstance(context).stopVoiceListener();
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		Log.d(TAG, "onEvent");
	}
}
