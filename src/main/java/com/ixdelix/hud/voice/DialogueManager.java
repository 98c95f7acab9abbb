/*
 * Runs a spoken dialogue for phone calls, text messages and navigation as a state machine whose
 * state is the currentOrder string, which holds a DialogueContext constant or null.
 * processVoiceInput takes recognized text and has VoiceCommandParser turn it into a
 * VoiceCommandResult. It then picks a handler from the command type and currentOrder. Handlers
 * move currentOrder on and usually call enterNextDialogueContext or voiceResponseAndRecognition,
 * which speak through TTSController, broadcast the display text and can also send it to the HUD.
 * The single instance from getInstance owns the SpeechRecognizer, which startNewVoiceListener
 * creates and stopVoiceListener destroys, and it owns the retry counters that onRecognizeError
 * uses to re-prompt or give up. Static fields carry the chosen name, number, message text and
 * candidate lists from one step to the next, alongside shared MwmApplication state such as
 * contactsInfoList, smsMessagesList and Language.
 */
package com.ixdelix.hud.voice;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.search.SearchResult;
import com.ixdelix.hud.R;
import com.ixdelix.hud.entries.ContactsInfo;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudUIElement;
import com.ixdelix.hud.enums.VoiceCommands;
import com.ixdelix.hud.poi.HudPoiItem;
import com.ixdelix.hud.poi.HudPoiSearch;
import com.ixdelix.hud.typeobject.SmsMessages;
import com.ixdelix.hud.utils.NumberUtil;
import com.ixdelix.hud.utils.PhoneUtils;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mixes per-instance state (currentOrder, counters, recognizer) with static state. Fields such as
 * lastName, lastNumber and the candidate lists are static, so they outlive clear(). An instance
 * built afterwards sees the old values until a handler overwrites them.
 */
public class DialogueManager {
	private static final String TAG = "voice";
	/**
	 * Current dialogue step: a DialogueContext string, or null when no step is pending. Every
	 * context test compares it with equals. Null lets processVoiceInput act on top-level commands
	 * such as QUIT_NAVIGATION or a bare CANCEL.
	 */
	private String currentOrder;
	/**
	 * Upper bound on the names kept by fetchMatchedContactNames. With eight matching contacts the
	 * list is cut back to its first five entries, so spoken choices run from 1 to 5.
	 */
	private static final int maxCandidateCount = 5;
	private Context context;
	/**
	 * Places offered by the last processPoiResult call, at most five. handleNavigationSelectPlace
	 * maps a spoken choice n to entry n-1 through launchNavigation. processPoiResult has a
	 * parameter with the same name, so it writes this field through this.poiList.
	 */
	private static List<HudPoiItem> poiList = new ArrayList<HudPoiItem>();
	/**
	 * Contact names that matched the last spoken name, in the order shown to the user.
	 * handleCallSelectContact and handleSendMessageSelectContact read entry number-1 from it.
	 */
	private static List<String> candidateContactNameList = new ArrayList<String>();                               
	/**
	 * Recognizer for the current listening round. startNewVoiceListener creates it;
	 * stopVoiceListener destroys it and sets it to null. addRecognizerListener may therefore only
	 * be called while a round is running.
	 */
	private SpeechRecognizer speechRecognizer;
	private static final int REQUEST_VOICE_RECOGNITION = 51729;
	/**
	 * The one instance handed out by getInstance and dropped by clear.
	 */
	private static DialogueManager dialogueManager;
	/**
	 * Number and display name carried from the step that chose them to the step that calls or
	 * sends. handleSendMessage and handleChangeMessageContact reset both to null before a new
	 * recipient search.
	 */
	private static String lastNumber;
	private static String lastName;
	/**
	 * Text last passed to speak. onRecognizeError replays it after a round of failed recognitions,
	 * and closeDialogueUI empties it.
	 */
	private static String lastVoiceText;
	private HudRecognitionListener hudRecognitionListener;
	/**
	 * Text spoken inside the CALL_SAY_CONTACT_NAME prompt. Only findAndCallUser sets it, to the
	 * name that matched no contact.
	 */
	private String nextDialogueContextParam = "";
	private VoiceCommandParser voiceCommandParser;
	/**
	 * maxFailedTimes counts rounds and maxRecogRepeatTimes counts errors within a round. Starting
	 * from 3, every third recognizer error ends a round. The third ended round closes the
	 * dialogue, which takes nine errors with no prompt from voiceResponseAndRecognition in
	 * between.
	 */
	private static final int maxFailedTimes = 3;     
	private static final int maxRecogRepeatTimes = 3;
	
	/**
	 * Phone numbers of the chosen contact when it has more than one. The spoken choice n selects
	 * entry n-1 in handleCallSelectNumber and handleSendMessageToNumber.
	 */
	private static List<String> currentPhoneList = new ArrayList<String>();
	/**
	 * Message body taken verbatim from the user's utterance in handleGetMessageContent and sent by
	 * handleConfirmMessageContent.
	 */
	private static String smsContent;
	/**
	 * Read only by clearHudScreen, which also resets it to false.
	 */
	private static boolean needClear = false;
	
	/**
	 * Set when startPoiSearch finds a bookmark with the spoken name. Together with bookmarkResult,
	 * it makes handleNavigationSelectPlace navigate to that bookmark on YES instead of using
	 * poiList.
	 */
	private boolean isNavigate2Bookmark = false;
	/**
	 * Search object of the last place search. launchNavigation(int) calls into it, so a search
	 * must have been started before a place is chosen.
	 */
	HudPoiSearch poiSearch;
	private SearchResult bookmarkResult;
	/**
	 * Busy flag. While it is true, beginTalk, startNewVoiceListener and restartDialogue only
	 * broadcast the recognizer_busy text and start nothing. startNewVoiceListener sets it;
	 * stopVoiceListener, endTalk and setmIsListening clear or change it.
	 */
	private boolean mIsListening = false;
	
	/**
	 * Looks up the R.string texts used for prompts. Every spoken and displayed prompt here goes
	 * through it except the first home bookmark name in handleGoHome.
	 */
	private GetStringByLocale getStringByLocale;
	/**
	 * Separator between display lines sent to the HUD and in the reminder broadcasts.
	 */
	private String LINE_BREAK = "\n";
	/**
	 * Lets code outside this class change the busy flag that guards the start of a new recognizer.
	 */
	public void setmIsListening(boolean mIsListening) {
		LogUtils.d("voice, set mIsListening false");
		this.mIsListening = mIsListening;
	}


	/**
	 * The static accessors below read and write the same name and number fields that the call and
	 * message handlers use.
	 */
	public static String getLastName() {
		return lastName;
	}


	public static void setLastName(String lastName) {
		DialogueManager.lastName = lastName;
	}


	public static String getLastNumber() {
		return lastNumber;
	}


	public static void setLastNumber(String lastNumber) {
		DialogueManager.lastNumber = lastNumber;
	}


	/**
	 * Returns currentOrder; null means no dialogue step is waiting for input.
	 */
	public  String getCurrentDialogueContext() {
		return currentOrder;
	}
	
	
	
	/**
	 * Creates the instance on the first call only. Later calls return it and ignore their context
	 * argument. After clear(), the next call builds a new instance with fresh instance fields but
	 * the same static fields.
	 */
	public static DialogueManager getInstance(Context context){
		if(dialogueManager == null){
			dialogueManager = new DialogueManager(context);
		}
		return dialogueManager;
	}
	
	private DialogueManager(Context context){
		// Keeps the application context so the long-lived instance holds no activity. callNumber
		// depends on this when it adds FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		voiceCommandParser = new VoiceCommandParser(this.context);
		voiceCommandParser.setDialogueManager(this);
		// The locale string helper receives the context argument as passed, not the application
		// context.
		getStringByLocale = new GetStringByLocale(context);
	}
	
	/**
	 * Replaces the listener on the current recognizer. speechRecognizer must be non-null, that is,
	 * a listening round must be running.
	 */
	public void addRecognizerListener(HudRecognitionListener recognizerListener){
		speechRecognizer.setRecognitionListener(recognizerListener);
	}
	
	public static void initRecognizerParameters(){
		
	}
	/**
	 * Errors left in the current recognition round. onRecognizeError decrements it and treats 0 as
	 * the end of a round.
	 */
	private int remainListenRepeatCount = 0;
	/**
	 * Rounds that ended without a usable result. Every prompt sent through
	 * voiceResponseAndRecognition resets it to 0.
	 */
	private int failedCount = 0;
	/**
	 * Enters SMS_HANDLE_NEW_MESSAGE without saying anything, so handleViewNewMessage handles the
	 * next recognized utterance.
	 */
	public void startMessageDialogue(){
		currentOrder = DialogueContext.SMS_HANDLE_NEW_MESSAGE;
	}
	
	
	/**
	 * Resets both retry counters and the TTS speaking flag without touching currentOrder or the
	 * recognizer.
	 */
	public void init(){
		failedCount = 0;
		remainListenRepeatCount = maxRecogRepeatTimes;
		MwmApplication.isTtsSpeaking = false;
	}
	
	
	
	
	/**
	 * Starts a fresh dialogue: clears the context and counters, marks speech recognition active in
	 * MwmApplication and speaks the what_do_for_you prompt. It creates no recognizer itself;
	 * listening begins through startNewVoiceListener.
	 */
	public void beginTalk(){
		if(mIsListening){
			LogUtils.d("voice, beginTalk, mIsListening is ture");
			// Busy path: the text goes out on the reminder broadcast rather than through speak,
			// and no state changes.
			sendToVoiceSynthesis(getStringByLocale.getString(R.string.recognizer_busy)); 
		}else{
			failedCount = 0;
			currentOrder = null;
			remainListenRepeatCount = maxRecogRepeatTimes;
			MwmApplication.isTtsSpeaking = false;
			MwmApplication.onSpeechRecognition = true;
			
			speak(getStringByLocale.getString(R.string.what_do_for_you));
		}
	}
	
	/**
	 * Ends the visible dialogue: clears the context and the replay text, then broadcasts the close
	 * action. The recognizer and the MwmApplication flags are left for endTalk to reset.
	 */
	public void closeDialogueUI(){
		currentOrder = null;
		lastVoiceText = "";
		context.getApplicationContext().sendBroadcast(new Intent("com.cooldrive.ACTION.CLOSE"));
	}
	
	/**
	 * Restores the MwmApplication flags that a dialogue changes and releases the recognizer. The
	 * call blocks for stopVoiceListener's 400 ms pause.
	 */
	public void endTalk(){
		MwmApplication.EnableNavigationVoice = true;
		MwmApplication.isHandleSms = true;
		MwmApplication.onSpeechRecognition = false;
		mIsListening = false;
		stopVoiceListener();
	}

	/**
	 * Sends text to TTSController and records what onRecognizeError should replay. In the
	 * WEATHER_FORECAST context, the replay text becomes the any_thing_else_i_can_do prompt and the
	 * context is cleared. A later retry then asks for a new command instead of repeating the
	 * forecast.
	 */
	public void speak(String text){
		if(currentOrder==DialogueContext.WEATHER_FORECAST)
		{
			currentOrder = null;
			lastVoiceText = getStringByLocale.getString(R.string.any_thing_else_i_can_do);
		}else{
			lastVoiceText = text;
		}
		TTSController.getInstance(context).playText(text);
	}
	
	
	/**
	 * Releases the recognizer in the order stopListening, cancel, destroy, then drops the
	 * reference. An exception from any of these is logged and skips the remaining steps, leaving
	 * speechRecognizer set.
	 */
	public void stopVoiceListener(){
		LogUtils.d("voice, stop voice listener.");
		mIsListening = false;
		if (speechRecognizer != null) {
			LogUtils.d("voice, destory speechRecognizer and set to null.");
			try {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
				speechRecognizer = null;
			} catch (Exception e) {
				Log.e("voice", "Exception:"+e.toString());
			}
			
		}
		// Blocks the calling thread for 400 ms after the release. restartSpeechRecognition adds
		// another 300 ms before it creates the next recognizer.
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stops and recreates the recognizer with at least 700 ms between the two: 400 ms in
	 * stopVoiceListener plus 300 ms here.
	 */
	public void restartSpeechRecognition(){
		LogUtils.d("voice, restart speech recognition.");
		stopVoiceListener();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startNewVoiceListener();
	}
	
	/**
	 * Creates a new recognizer and a new HudRecognitionListener for every round, then starts
	 * listening with an intent built from MwmApplication.getLanguage(). The busy flag is set
	 * before the availability check. When recognition is unavailable, only a toast is shown.
	 */
	public void startNewVoiceListener(){
		if(mIsListening){
			LogUtils.d("voice, startNewVoiceListener, mIsListening is ture");
			sendToVoiceSynthesis(getStringByLocale.getString(R.string.recognizer_busy)); 
		}else{
			LogUtils.d("voice, startNewVoiceListener, set mIsListening true;"); 
			mIsListening = true;
			if (SpeechRecognizer.isRecognitionAvailable(context)) {
				LogUtils.d("voice, startListening:");
				
				LogUtils.d("voice, startNewVoiceListener:");
				Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				Log.d(TAG, " voice recognition, language:" + MwmApplication.getLanguage());
				            
				// The same language value fills the preference, language and
				// only-return-preference extras, so recognition follows the app's language setting
				// rather than the device default.
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, MwmApplication.getLanguage());
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, MwmApplication.getLanguage());
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, MwmApplication.getLanguage());
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, MwmApplication.getInstance().getPackageName());
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Only one result is requested, and the free-form model is used for names, places
				// and message text alike.
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
				Log.d(TAG, "create speech recognizer");
				// A null component name lets the platform pick its default recognition service.
				speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, null); 
			
				hudRecognitionListener = null;
				hudRecognitionListener = new HudRecognitionListener(context);
				speechRecognizer.setRecognitionListener(hudRecognitionListener);
				speechRecognizer.startListening(recognizerIntent);
			} else {
				Log.e(TAG, "Speech Recognition is not Available");
				ToastUtil.show(context, getStringByLocale.getString(R.string.speech_recognition_not_avaliable));
			}
		}
		
		
	}
	

	
	/**
	 * Broadcasts a code and body on the HUD common action. In this class it is used only to show
	 * the text of a received message.
	 */
	private void sendCommonMessage(String messagecode,String messagebody){
		Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
		vinIntent.putExtra("messagecode", messagecode);
		vinIntent.putExtra("messagebody", messagebody);
		context.sendBroadcast(vinIntent);
	}
	
	/**
	 * Same extras as sendCommonMessage but on the reliable-message action. List and prompt text
	 * for the HUD goes through this method.
	 */
	private void sendReliableMessage(String messagecode,String messagebody){
		LogUtils.i("当前可以发送消息到hud " + messagecode+" "+messagebody);
		Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
		vinIntent.putExtra("messagecode", messagecode);
		vinIntent.putExtra("messagebody", messagebody);
		context.sendBroadcast(vinIntent);
		LogUtils.i("当前可以发送消息到hud "+ "不在发送路口放大图");
	}
	/**
	 * Formats epoch milliseconds as HH:mm:ss in the device time zone. With the zone set to UTC,
	 * 3723000 becomes 01:02:03.
	 */
	private String longToStringTime(Long time){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date date=new Date(time);
		String timeS = sdf.format(date);
		return timeS;
	}
	

	
	
	/**
	 * Clears only the context; the counters and static fields keep their values.
	 */
	public void resetDialogueContext(){
		currentOrder = null;
	}

	/**
	 * Returns to the top of the dialogue after a cancel: resets the counters and clears the
	 * context. Unless a recognizer is running, the opening prompt is both spoken and broadcast for
	 * display.
	 */
	public void restartDialogue(){
		failedCount = 0;
		remainListenRepeatCount = maxRecogRepeatTimes;
		currentOrder = null;
		if(mIsListening){
			LogUtils.d("voice, restartDialogue, mIsListening is ture");
			sendToVoiceSynthesis(getStringByLocale.getString(R.string.recognizer_busy)); 
		}else{
			speak(getStringByLocale.getString(R.string.you_shen_me_ke_yi_bang_zhu_ni_de));
			sendToVoiceSynthesis(getStringByLocale.getString(R.string.you_shen_me_ke_yi_bang_zhu_ni_de));
		}
	}
	
	
	/**
	 * Cancel current dialogue
	 * @return true if the command was a cancel and the dialogue was restarted
	 */
	private boolean cancel(VoiceCommands voiceCommand){
		// Callers write if(!cancel(type)), so a CANCEL both restarts the dialogue here and skips
		// the rest of their own handling.
		boolean cancelled = false;
		if(voiceCommand == VoiceCommands.CANCEL){
			restartDialogue();
			cancelled = true;
		}
		return cancelled;
	}
	
	/**
	 * Simple parse number
	 * @param text
	 * @return 0 if could not parse number
	 */
	private int parseNumber(String text){
		Log.d(TAG, "parse number:"+text);
		// Accepts only a whole decimal integer. "2" gives 2, while "two" or " 2" give 0, because
		// parseInt neither trims nor reads words. A spoken 0 cannot be told apart from a failure,
		// and callers treat 0 as not understood.
		int number = 0;
		try {
			number = Integer.parseInt(text);
		} catch (Exception e) {
			Log.e(TAG, "parse number error:"+text);
			number = 0;
		}
		return number;
	}
	
	public void launchNavigation(int i){
		// Speaks the route-planning notice, then hands the 1-based choice to the last search.
		// Callers pass 1 for a single offered place or the number the user spoke.
		String playText = getStringByLocale.getString(R.string.zheng_zai_gui_hua_lu_jing_qing_shao_huo)+"……";
		speak(playText);
		poiSearch.onSelectedOnePlace(i);
	}
	
	public void launchNavigation(HudPoiItem loc){
	}
	
	/**
	 * Prefix test against the lowercased contact name. The text is used as given, so a caller that
	 * does not lowercase it matches only lowercase input.
	 */
	private boolean startWithMatchContactNameOrPinYin(ContactsInfo contactsInfo, String text){
		String PhoneContactName = contactsInfo.getContactsName().toLowerCase();
		return (PhoneContactName.startsWith(text));
	}
	

	/**
	 * Collects the names of matching contacts; names starting with the text come first,
	 * at most maxCandidateCount are kept.
	 */
	private void fetchMatchedContactNames(String text){
		
		// Rebuilds the list on every call by scanning MwmApplication.contactsInfoList in order.
		// Prefix matches go to the front, so later prefix matches come before earlier ones. With
		// contacts abc, xabc, abd and text ab, the list grows [abc], then [abc, xabc], then [abd,
		// abc, xabc].
		candidateContactNameList = new ArrayList<String>();
		for(ContactsInfo contactInfo:MwmApplication.contactsInfoList){
			if (matchContactNameOrPinYin(contactInfo, text)) {
				if(startWithMatchContactNameOrPinYin(contactInfo, text)){
					LogUtils.d("phone, add contact at begin:"+contactInfo.getContactsName());
					candidateContactNameList.add(0, contactInfo.getContactsName());
				}else{
					LogUtils.d("phone, add contact at end:"+contactInfo.getContactsName());
					candidateContactNameList.add(contactInfo.getContactsName());
				}
			}
		}
		// Drops the entry at index 5 until five remain, so the contains-only matches at the tail
		// are lost first.
		while(candidateContactNameList.size() > maxCandidateCount){
			LogUtils.d("phone, remove exceeded contact");
			candidateContactNameList.remove(maxCandidateCount);
		}
		LogUtils.d("phone, final candidate contact size:"+candidateContactNameList.size());
	}
	
	/**
	 * Substring test on the lowercased name; an empty text matches every contact.
	 */
	private boolean matchContactNameOrPinYin(ContactsInfo contactsInfo, String text){
		String PhoneContactName = contactsInfo.getContactsName().toLowerCase();
		return (PhoneContactName.contains(text));
	}
	
	/**
	 * Joins the lines with LINE_BREAK, with no break after the last line, and sends them to the
	 * HUD as one message.
	 */
	private void sendContactToHUD(String[] contactLines) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i < contactLines.length; i++){
			if(i!=contactLines.length-1){
				sb.append(contactLines[i]+LINE_BREAK);
			}else{
				sb.append(contactLines[i]);
			}
		}
		sendReliableMessage(HUDMsgCodes.COMMON_MESSAGE_CODE, sb.toString());
	}

	/**
	 * Wraps the text in a one-element array because the reminder broadcast carries a String array
	 * under the reminder extra. The list prompts elsewhere send several lines the same way.
	 */
	private void sendToVoiceSynthesis(String playText) {
		Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
		String [] temp = {""};
		temp[0]= playText;
		intent.putExtra("reminder", temp);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Acts only in the NAVIGATION_GO_HOME or NAVIGATION_TO_COMPANY context. There it clears the
	 * context and the failure count, then passes the place to launchNavigation(HudPoiItem) on the
	 * singleton. Any other context leaves everything unchanged.
	 */
	public void navigateToPlace(HudPoiItem poi) {
		if (DialogueContext.NAVIGATION_GO_HOME.equals(currentOrder)) {
			System.out.println("myhome, go home");
			currentOrder = null;
			failedCount = 0;
				dialogueManager.launchNavigation(poi);
		} else if (DialogueContext.NAVIGATION_TO_COMPANY.equals(currentOrder)) {
			System.out.println("mycompany,go to company");
			currentOrder = null;
			failedCount = 0;
			dialogueManager.launchNavigation(poi);
		}
	}
	
	/**
	 * Turns a place search result into the next dialogue step. An empty list re-prompts according
	 * to the context. In the four search contexts, one result is offered for confirmation and
	 * several are listed for a choice. In the go-home and to-company contexts, the first result is
	 * used directly.
	 */
	public void processPoiResult(List<HudPoiItem> poiList,int idp){
		if (poiList.size()==0) {
			if (DialogueContext.NAVIGATION_SELECT_HOME_PLACE.equals(currentOrder)) {
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_zhao_dao_she_zhi_di_zhi),//not find home address, say again
						getStringByLocale.getString(R.string.mei_you_zhao_dao_she_zhi_di_zhi_i), true);
				// No home place found: the context falls back to NAVIGATION_SET_HOME_PLACE. Its
				// handler takes YES to ask for the address again or CANCEL to restart.
				currentOrder = DialogueContext.NAVIGATION_SET_HOME_PLACE;
			}  else if (DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE.equals(currentOrder)) {
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_zhao_dao_she_zhi_di_zhi),//not find company address, say again
						getStringByLocale.getString(R.string.mei_you_zhao_dao_she_zhi_di_zhi_i), true);
				currentOrder = DialogueContext.NAVIGATION_SET_COMPANY_PLACE;
			} else if (DialogueContext.NAVIGATION_TO_NEARBY_PLACE.equals(currentOrder)) {
				// The nearby search found nothing, so the next utterance goes to
				// handleChangePlaceAddress, which runs goToNearbyPlace again with it.
				currentOrder = DialogueContext.NAVIGATION_CHANGE_NEARBY_PLACE;
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_zhao_dao_di_dian_i), getStringByLocale.getString(R.string.mei_you_zhao_dao_di_dian_i), true);
			} else  {
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_zhao_dao_di_dian_i),//place has not found
						getStringByLocale.getString(R.string.mei_you_zhao_dao_di_dian_i), true);
			} 
		} else {

			if (DialogueContext.NAVIGATION_TO_NORMAL_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_TO_NEARBY_PLACE.equals(currentOrder) || 
					DialogueContext.NAVIGATION_SELECT_HOME_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE.equals(currentOrder)) {
				// One result gets a confirmation question. Japanese puts the place title before
				// the question; other languages put it after.
				if (poiList.size() == 1) {
					if (MwmApplication.Language.startsWith("ja")) {
						voiceResponseAndRecognition(poiList.get(0).getTitle()+getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), poiList.get(0).getTitle()+getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+" "+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), true);
					} else {
						voiceResponseAndRecognition(getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+poiList.get(0).getTitle()+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+" "+poiList.get(0).getTitle()+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), true);
					}
					
					// Keeps only that result, so the single-item path in
					// handleNavigationSelectPlace sees a list of size 1.
					this.poiList = new ArrayList<HudPoiItem>();
					this.poiList.add(poiList.get(0));
				} else {
					failedCount = 0;
					int array_size;
					// At most five places are listed. With eight results, array_size is 5 and temp
					// has 7 entries: the header, five places and the closing hint.
					array_size = (poiList.size() > 5)?5:poiList.size();
					String[] temp = new String[array_size+2];
					temp[0]= getStringByLocale.getString(R.string.zhao_dao_yi_xia_di_dian);//Find some place, please choose;
					for (int i = 0; i < array_size; i++) {
						// A distance is appended only when the item has non-blank distance text.
						if(poiList.get(i).getDistance().trim().length()==0){
							temp[i+1] = (i+1)+"." +poiList.get(i).getTitle()
									+LINE_BREAK+poiList.get(i).getSnippet() ;
						}else{
							temp[i+1] = (i+1)+"." +poiList.get(i).getTitle()
									+LINE_BREAK+poiList.get(i).getSnippet() 
									+"  "+getStringByLocale.getString(R.string.ju_li)+":"+poiList.get(i).getDistance();//distance;
						}
						
					}
					temp[array_size+1]=getStringByLocale.getString(R.string.ni_ke_yi_shuo_di_yi_ge_xiu_gai_qu_xiao);//your can say the first times to modify/cancel;
					Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
					intent.putExtra("reminder", temp);
					context.sendBroadcast(intent);

					// The HUD list carries only numbered titles, each followed by a line break.
					// this.poiList gets the same first array_size items, so number n maps to
					// poiList entry n-1.
					StringBuilder sb = new StringBuilder();
					this.poiList = new ArrayList<HudPoiItem>();
					int i=0;
					for(i=0;i<array_size;i++){
						this.poiList.add(poiList.get(i));
						if(i!=array_size-1){
							sb.append((i+1)+"."+poiList.get(i).getTitle()+LINE_BREAK);
						}else{
							sb.append((i+1)+"."+poiList.get(i).getTitle()+LINE_BREAK);
						}
					}
					sendReliableMessage(HUDMsgCodes.COMMON_MESSAGE_CODE, sb.toString());
					speak(getStringByLocale.getString(R.string.zhao_dao_yi_xia_di_dian));
				}
				// Moves a search context to its selection context, so the next utterance reaches
				// handleNavigationSelectPlace. Home and company keep their contexts, which that
				// method also accepts.
				if (DialogueContext.NAVIGATION_TO_NORMAL_PLACE.equals(currentOrder)) {
					currentOrder = DialogueContext.NAVIGATION_SELECT_PLACE;
				} else if (DialogueContext.NAVIGATION_SELECT_HOME_PLACE.equals(currentOrder)) {
					currentOrder = DialogueContext.NAVIGATION_SELECT_HOME_PLACE;
				} else if (DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE.equals(currentOrder)) {
					currentOrder = DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE;
				} else if (DialogueContext.NAVIGATION_TO_NEARBY_PLACE.equals(currentOrder)){
					currentOrder = DialogueContext.NAVIGATION_SELECT_NEARBY_PLACE;
				}
			} else if (DialogueContext.NAVIGATION_GO_HOME.equals(currentOrder)) {
				currentOrder = null;
				HudPoiItem poi = poiList.get(0);
				if (poi != null) {
					launchNavigation(poi);
				}
			} else if (DialogueContext.NAVIGATION_TO_COMPANY.equals(currentOrder)) {
				currentOrder = null;
				HudPoiItem poi = poiList.get(0);
				if (poi != null) {
					launchNavigation(poi);
				}
			}
			
		}
	}

	/**
	 * Spends one of the round's errors after releasing the recognizer. While errors remain, a busy
	 * error only shows the busy text and a network error ends the dialogue; any other error
	 * listens again. When the round runs out, the counter refills, and the last prompt is either
	 * spoken again or, on the third round, the dialogue ends. Trace after beginTalk: errors 1 and
	 * 2 listen again, and error 3 replays lastVoiceText with failedCount at 1.
	 */
	public void onRecognizeError(int error) {
		stopVoiceListener();
		remainListenRepeatCount--;
		LogUtils.d("voice, onRecognizeError:" + error+", remainListenRepeatCount:"+remainListenRepeatCount+",failedCount:"+failedCount);
		if(remainListenRepeatCount==0){//Recognition repeat maximum times. 
			remainListenRepeatCount = maxRecogRepeatTimes;
			failedCount++;
			// voiceResponseAndRecognition resets both counters before the UI closes, so the next
			// dialogue starts from full counts.
			if(failedCount>=maxFailedTimes){//exit dialogue
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.no_correct_voice_command), getStringByLocale.getString(R.string.no_correct_voice_command), false);//No correct voice command
				closeDialogueUI();
			}else{//Recognition failed
				speak(lastVoiceText);
			}
		}else{
			if(error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY){
				LogUtils.d("voice, error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY.");
				sendToVoiceSynthesis(getStringByLocale.getString(R.string.recognizer_busy)); 
			}else if(error == SpeechRecognizer.ERROR_NETWORK){
				// A network error ends the dialogue even though errors remain in the round.
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.network_error), getStringByLocale.getString(R.string.network_error), false);
				// closed 3 s later, without holding up the thread that reported the error
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						closeDialogueUI();
					}
				}, 3000);
			}else{
				// Every other error code starts a fresh recognizer at once; the counters stay as
				// decremented.
				startNewVoiceListener();//Recognition failed, listen again
			}
		}
	}

	public void userEndofSpeech() {
		// Ends the dialogue when speech ended with no errors left in the round. Setting the
		// counter to -1 keeps a second call from ending it again until something refills the
		// counter.
		if(remainListenRepeatCount==0){
			remainListenRepeatCount = -1;
			voiceResponseAndRecognition(getStringByLocale.getString(R.string.no_correct_voice_command), getStringByLocale.getString(R.string.no_correct_voice_command), false);//No correct voice command;
			closeDialogueUI();
		}
	}
	
	public void voiceResponseAndRecognition(String voiceText, String displayText, boolean sendTextToHUD){
		// Shared prompt step: speaks voiceText, broadcasts displayText and, when asked, shows
		// displayText on the HUD. Each prompt counts as progress, so both retry counters are
		// reset. It starts no recognizer itself.
		speak(voiceText);
		sendToVoiceSynthesis(displayText);
		if(sendTextToHUD){
			sendReliableMessage(HUDMsgCodes.COMMON_MESSAGE_CODE, displayText);
		}
		failedCount = 0;
		remainListenRepeatCount = maxRecogRepeatTimes;
	}
	
	private void callNumber(String number){
		// checkper returns true when a permission is missing and has already told the user, so the
		// call starts only when it returns false. FLAG_ACTIVITY_NEW_TASK is needed because the
		// context is the application context, not an activity.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(!checkper()){
			context.startActivity(intent);	
		}
	}
	
	private void writeToDataBase(String address, String body){
		// Stores the sent text as a row in the SMS content provider with the given address and
		// body and fixed type and read values. handleConfirmMessageContent calls it once for every
		// part it sends.
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("type", "2");
		values.put("read", "1");
		context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		
	}
	
	private void sendMultiPhoneNumberToHUD(){
		// Lists currentPhoneList as numbered lines starting at 1, each ending in a line break,
		// then appends the ni_ke_yi_shuo_di_yi_ge_xiu_gai_qu_xiao hint and sends the whole text to
		// the HUD.
		StringBuilder sb = new StringBuilder();
		for(int i=1;i<=currentPhoneList.size();i++){
			if(i != currentPhoneList.size()){
				sb.append(i+"."+currentPhoneList.get(i-1)+LINE_BREAK);
			}else{
				sb.append(i+"."+currentPhoneList.get(i-1)+LINE_BREAK);
			}
		}
		sb.append(getStringByLocale.getString(R.string.ni_ke_yi_shuo_di_yi_ge_xiu_gai_qu_xiao));
		sendReliableMessage(HUDMsgCodes.COMMON_MESSAGE_CODE, sb.toString());
	}
	
	private void sendSmsToHUD(){
		// Lists every message in MwmApplication.smsMessagesList as name(number), numbered from 1,
		// with each line ending in a line break.
		StringBuilder sb = new StringBuilder();
		for(int i=1;i<=MwmApplication.smsMessagesList.size();i++){
			if(i != MwmApplication.smsMessagesList.size()){
				sb.append(i+"."+MwmApplication.smsMessagesList.get(i-1).getName()+"("+MwmApplication.smsMessagesList.get(i-1).getPhoneNumber()+")"+LINE_BREAK);
			}else{
				sb.append(i+"."+MwmApplication.smsMessagesList.get(i-1).getName()+"("+MwmApplication.smsMessagesList.get(i-1).getPhoneNumber()+")"+LINE_BREAK);
			}
		}
		sendReliableMessage(HUDMsgCodes.COMMON_MESSAGE_CODE, sb.toString());
	}
	
	public int getContextHashCode() {
		// Returns -1 when no context is held, otherwise the stored context's hash code.
		return context == null ? -1 : context.hashCode();
	}
	
	public void clear() {
		// Only drops the singleton reference. The old instance's recognizer is not released here,
		// and the static state keeps its values.
		dialogueManager = null;
	}

	public void clearHudScreen() {
		// Clears the HUD text area only when needClear is set and the round has no errors left. It
		// then resets needClear so the clear is sent once.
		if (needClear && remainListenRepeatCount == 0) {
			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
			vinIntent.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
			vinIntent.putExtra("messagebody", HudUIElement.TEXT_INFO);
			context.sendBroadcast(vinIntent);	
			needClear = false;
		}
	}
	
	private void showSpeechRecognitionResult(String text){
		// Broadcasts the parsed text for the on-screen result view; in HUD navigation mode it also
		// sends the text to the HUD.
		Intent intent = new Intent("com.cooldrive.ACTION.RESULT");
		intent.putExtra("result", text);
		context.sendBroadcast(intent);

		if(MwmApplication.isHUDNaviMode){//Send to HUD in HUDMode
			sendReliableMessage(HUDMsgCodes.COMMON_MESSAGE_CODE, text);
		}
	}
	
	/**
	 * To select phone number and  make phone call.
	 */
	private void selectPhoneAndCall(String selectedContact){
		// Finds the first contact whose name equals the selection, ignoring case, and stops there.
		// No match leaves the state unchanged and says nothing.
		for(ContactsInfo contactsInfo:MwmApplication.contactsInfoList){
			if(selectedContact.toLowerCase().equals(contactsInfo.getContactsName().toLowerCase())){
				LogUtils.d("当前识别的联系人"+selectedContact);
				String neiName = getStringByLocale.getString(R.string.nei);
				String kaName = getStringByLocale.getString(R.string.ka);
				// Cuts the text from a parenthesised nei or ka marker (those R.string texts)
				// onward, so the name spoken and shown later carries no marker. A name followed by
				// that parenthesised text keeps only the part before it.
				if(selectedContact.contains("("+neiName+")")){
					selectedContact = selectedContact.split("\\("+neiName+"\\)")[0];
				}else if(selectedContact.contains("("+kaName+")")){
					selectedContact = selectedContact.split("\\("+kaName+"\\)")[0];
				}
				// A single number goes straight to call confirmation. Several numbers are listed,
				// and the context becomes CALL_SELECT_PHONE_NUMBER.
				if(contactsInfo.getContactsPhone().size() == 1){
					DialogueManager.lastNumber = contactsInfo.getContactsPhone().get(0);
					DialogueManager.lastName = selectedContact;
					enterNextDialogueContext(DialogueContext.CALL_CONFIRM_CONTACT_NAME);
				}else{
					DialogueManager.currentPhoneList = contactsInfo.getContactsPhone();
					LogUtils.d(""+DialogueManager.currentPhoneList.size());
					StringBuilder sb = new StringBuilder();
					// The count is spoken as the liang text when it is exactly 2 and as digits
					// otherwise. With three numbers the prompt is zhao_dao + "3" +
					// hao_ma_xuan_zhe.
					sb.append(getStringByLocale.getString(R.string.zhao_dao)+(contactsInfo.getContactsPhone().size()==2?getStringByLocale.getString(R.string.liang):contactsInfo.getContactsPhone().size())+getStringByLocale.getString(R.string.hao_ma_xuan_zhe));//Found few phone,please choose
					failedCount = 0;
					remainListenRepeatCount = maxRecogRepeatTimes;
					speak(sb.toString());
					// temp holds the header at index 0 and number i at index i, so the displayed
					// numbering matches the choice handled in handleCallSelectNumber.
					String[] temp = new String[DialogueManager.currentPhoneList.size()+1];
					temp[0]= sb.toString();
					for (int i = 0; i < DialogueManager.currentPhoneList.size(); i++) {
						temp[i+1] = (i+1)+"."+DialogueManager.currentPhoneList.get(i);
					}
					Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
					intent.putExtra("reminder", temp);
					context.sendBroadcast(intent);
					sendMultiPhoneNumberToHUD();
					currentOrder = DialogueContext.CALL_SELECT_PHONE_NUMBER;
				}
				break;
			}
		}
	}
	
	private void findAndCallUser(String text){
		// A spoken phone number skips the contact search and goes to number confirmation.
		// Otherwise, two or more matching names are listed, and exactly one is resolved to its
		// numbers through selectPhoneAndCall. No match leads to a prompt that names the text.
		if(PhoneUtils.isPhoneNumber(context, text)){//If contact is a phone number
			LogUtils.d("voice, text is phone number:"+text);
			lastNumber = text;
			// The assignment inside the argument sets currentOrder, and enterNextDialogueContext
			// then sets it again to the same value before prompting.
			enterNextDialogueContext(currentOrder = DialogueContext.CALL_CONFIRM_CONTACT_NUMBER);
		}else{
			fetchMatchedContactNames(text);
			if(candidateContactNameList.size()>=2){
				enterNextDialogueContext(currentOrder = DialogueContext.CALL_SELECT_CONTACT);
			}else if(candidateContactNameList.size()==1){
				String selectedContact = candidateContactNameList.get(0);
				selectPhoneAndCall(selectedContact);
			}else{//0 contact
				nextDialogueContextParam = text;
				enterNextDialogueContext(currentOrder = DialogueContext.CALL_SAY_CONTACT_NAME);
			}
		}
	}
	
	private void handleCallUser(VoiceCommandResult voiceCommandResult){
		// The content is lowercased because the contact match lowercases only the contact name.
		String text = voiceCommandResult.getCommandContent().toLowerCase();
		Log.d(TAG, "Call contact:"+text);
		if(text.length()>0){
			DialogueManager.candidateContactNameList = new ArrayList<String>();
			Log.d(TAG, "MwmApplication.contactsInfoList.size():"+MwmApplication.contactsInfoList.size());
			// With no contacts loaded, or nothing after the command, the user is asked for a name
			// again.
			if(MwmApplication.contactsInfoList == null || MwmApplication.contactsInfoList.size() == 0){
				enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_CONTACT_NAME);
			}else{
				findAndCallUser(text);
			}
		}else{
			enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_CONTACT_NAME);
		}
		
	}
	
	private void handleCallNumber(VoiceCommandResult voiceCommandResult){
		
		String phoneNumberText = voiceCommandResult.getCommandContent();
		
		// Two-stage test. The text must contain at least one digit; then the first match of the
		// locale's phone_number_pattern is taken as the number. A match that is empty leaves the
		// context and lastNumber unchanged and says nothing.
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(phoneNumberText);
		if(m.find()){//Include number
			String regTW = getStringByLocale.getString(R.string.phone_number_pattern);
			p = Pattern.compile(regTW);
			m = p.matcher(phoneNumberText);
			if(m.find()){
				String phoneNumber = m.group(0);
				if(!TextUtils.isEmpty(phoneNumber)){
					lastNumber = phoneNumber;
					enterNextDialogueContext(currentOrder = DialogueContext.CALL_CONFIRM_CONTACT_NUMBER);
				}
			}else{
				regTW = getStringByLocale.getString(R.string.phone_number_pattern);
				p = Pattern.compile(regTW);
				m = p.matcher(phoneNumberText);
				if(m.find()){
					String phoneNumber = m.group(0);
					if(!TextUtils.isEmpty(phoneNumber)){
						lastNumber = phoneNumber;
						enterNextDialogueContext(currentOrder = DialogueContext.CALL_CONFIRM_CONTACT_NUMBER);
					}
				}else{
					enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_PHONE_NUMBER);
				}
			}
		}else{
			enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_PHONE_NUMBER);
		}
	}
	
	private void handleCallConfirmContactName(VoiceCommandResult voiceCommandResult){
		// lastName and lastNumber come from selectPhoneAndCall. YES announces the call, places it
		// and closes the UI; Japanese puts the name before the calling text. CHANGE asks for
		// another name.
		if (voiceCommandResult.getCommandType().equals(VoiceCommands.YES)) {
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						lastName+" "+getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei), 
						lastName+" "+getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei),
						true);//正在打电话给…/Calling…
			} else {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei)+" "+lastName,
						getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei)+" "+lastName,
						true);
			}
			callNumber(lastNumber);
			closeDialogueUI();
		} else if (voiceCommandResult.getCommandType().equals(VoiceCommands.CANCEL)){
			this.cancel(voiceCommandResult.getCommandType());
		} else if (voiceCommandResult.getCommandType().equals(VoiceCommands.CHANGE)){
			enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_CONTACT_NAME);
		} else {
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.qing_zai_ci_xuan_zhe_que_ding_huo_xiu_gai),
					getStringByLocale.getString(R.string.qing_zai_ci_xuan_zhe_que_ding_huo_xiu_gai),
					true);
		}
	}

	private void handleCallorSMSConfirmContactNumber(VoiceCommandResult voiceCommandResult) {
		// Shared by CALL_CONFIRM_CONTACT_NUMBER and SMS_CONFIRM_MESSAGE_PHONE_NUMBER.
		// processVoiceInput already turns CANCEL in the call context into restartDialogue, so the
		// cancel here takes effect only in the message context.
		voiceCommandResult.getOriginalText();
		if(!cancel(voiceCommandResult.getCommandType())){
			if(voiceCommandResult.getCommandType() == VoiceCommands.YES){
				if(DialogueContext.CALL_CONFIRM_CONTACT_NUMBER.equals(currentOrder)){//call
					if (MwmApplication.Language.startsWith("ja")) {
						// In Japanese, the spoken text reads the number through
						// NumberUtil.convertToJaPhoneNo, while the displayed text keeps the raw
						// digits.
						voiceResponseAndRecognition(
								NumberUtil.convertToJaPhoneNo(lastNumber) + " " +getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei),//正在打电话给…/Calling…
								lastNumber + " " +getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei),//正在打电话给…/Calling…
								true);
					} else {
						voiceResponseAndRecognition(
								getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei) + " " + lastNumber,//正在打电话给…/Calling…
								getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei) + " " + lastNumber,//正在打电话给…/Calling…
								true);
					}
					callNumber(lastNumber);
					closeDialogueUI();
				}else if(DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER.equals(currentOrder)){//send message
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_GET_MESSAGE_CONTENT);
				}
			}else if(voiceCommandResult.getCommandType()==VoiceCommands.CHANGE){
				// CHANGE sends each flow to its own re-entry context before asking for the new
				// number: calls go to CALL_CHANGE_PHONE_NUMBER and messages to
				// SMS_SAY_CONTACT_NUMBER.
				if(DialogueContext.CALL_CONFIRM_CONTACT_NUMBER.equals(currentOrder)){//call
					currentOrder = DialogueContext.CALL_CHANGE_PHONE_NUMBER;
				}else if(DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER.equals(currentOrder)){
					currentOrder = DialogueContext.SMS_SAY_CONTACT_NUMBER;
				}
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.qing_shuo_chu_yao_xiu_gai_de_hao_ma),//please say the phone number you want to modify
						getStringByLocale.getString(R.string.qing_shuo_chu_yao_xiu_gai_de_hao_ma),//please say the phone number you want to modify

						true);
			}else{
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.qing_zai_ci_xuan_zhe_que_ding_huo_xiu_gai),//please choose again,whether to change data
						getStringByLocale.getString(R.string.qing_zai_ci_xuan_zhe_que_ding_huo_xiu_gai),
						true);
			}
			
		}
		
	}
	//0106 say the phone number to call again
	private void handleCallChangeContactNumber(VoiceCommandResult voiceCommandResult){
		voiceCommandResult.getOriginalText();
		if(!cancel(voiceCommandResult.getCommandType())){
			// The first phone_number_pattern match in the command content becomes the number to
			// confirm. No match re-enters this same context with the CALL_CHANGE_PHONE_NUMBER
			// prompt.
			String phoneNumberText = voiceCommandResult.getCommandContent();
			Pattern p = Pattern.compile(getStringByLocale.getString(R.string.phone_number_pattern));
			Matcher m = p.matcher(phoneNumberText);
			if(m.find()){
				String phoneNumber = m.group(0);
				if(!TextUtils.isEmpty(phoneNumber)){
					lastNumber = phoneNumber;
					enterNextDialogueContext(currentOrder = DialogueContext.CALL_CONFIRM_CONTACT_NUMBER);
				}
			}else{
				enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_PHONE_NUMBER);
			}
			
		}
		
	}

	// 0204 confirm the contact to send the message to
	private void handleSendMessageConfirmContact(VoiceCommandResult voiceCommandResult) {
		voiceCommandResult.getOriginalText();
		if(!cancel(voiceCommandResult.getCommandType())){
			// Looks up the contact named by lastName, which was set when a single candidate was
			// found. One number goes straight to asking for the text; several keep their numbers
			// in currentPhoneList. No matching contact leaves everything unchanged.
			String selectedContact = lastName;
			if(voiceCommandResult.getCommandType().equals(VoiceCommands.YES)){
				failedCount = 0;
				for(ContactsInfo contactsInfo:MwmApplication.contactsInfoList){
					if(selectedContact.toLowerCase().equals(contactsInfo.getContactsName().toLowerCase())){
						if(contactsInfo.getContactsPhone().size() == 1){
							DialogueManager.lastNumber = contactsInfo.getContactsPhone().get(0);
							remainListenRepeatCount = maxRecogRepeatTimes;
							enterNextDialogueContext(currentOrder = DialogueContext.SMS_GET_MESSAGE_CONTENT);
						}else{
							DialogueManager.currentPhoneList = contactsInfo.getContactsPhone();
							LogUtils.d(""+DialogueManager.currentPhoneList.size());
							enterNextDialogueContext(currentOrder = DialogueContext.SMS_SELECT_CONTACT);
						}
						break;
					}
				}
			}else if(voiceCommandResult.getCommandType().equals(VoiceCommands.CHANGE)){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_CHANGE_CONTACT_NAME);
			}else{
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.qing_zai_ci_xuan_zhe_que_ding_huo_xiu_gai),//please choose again,whether to change data
						getStringByLocale.getString(R.string.qing_zai_ci_xuan_zhe_que_ding_huo_xiu_gai),
						true);
			}
		}
	}
	
	private void handleSendMessage(VoiceCommandResult voiceCommandResult) {
		voiceCommandResult.getOriginalText();
		
		// A new send-to-contact command clears the previous number list, name and number before
		// searching.
		if(voiceCommandResult.getCommandType()==VoiceCommands.SEND_MSG_TO_USER){
			DialogueManager.currentPhoneList = new ArrayList<String>();
			DialogueManager.lastName = null;
			DialogueManager.lastNumber = null;
			String contact = voiceCommandResult.getCommandContent();
			// Nothing followed the command. The context is set directly and the
			// please_say_contact_name_or_number prompt is used, not the one
			// enterNextDialogueContext gives for SMS_SAY_CONTACT_NAME.
			if(contact.length()==0){
				currentOrder = DialogueContext.SMS_SAY_CONTACT_NAME;
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.please_say_contact_name_or_number), getStringByLocale.getString(R.string.please_say_contact_name_or_number), true);
			}else{
				fetchMatchedContactNames(contact);

				// Same split as for calls: two or more names are listed, exactly one is confirmed
				// by name, and none asks for the name again.
				if(candidateContactNameList.size()>=2){
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_SELECT_CONTACT);
				}else if(candidateContactNameList.size()==1){
					DialogueManager.lastName = candidateContactNameList.get(0);
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_CONFIRM_MESSAGE_USER_NAME);
				}else{
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_SAY_CONTACT_NAME);
				}
			}
		}else if(voiceCommandResult.getCommandType()==VoiceCommands.SEND_MSG_TO_NUMBER){
			String phoneNumberText = voiceCommandResult.getCommandContent();
			// The regex .*\d+.* accepts any text with at least one digit; the first
			// phone_number_pattern match then becomes lastNumber.
			if(phoneNumberText.matches(".*\\d+.*")){
				Pattern p = Pattern.compile(getStringByLocale.getString(R.string.phone_number_pattern));
				Matcher m = p.matcher(phoneNumberText);
				if(m.find()){
					lastNumber = m.group(0);
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER);
				}else{
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_SAY_CONTACT_NUMBER);
				}
				
			}else{
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_SAY_CONTACT_NUMBER);
			}
		}
	}
	
	/**
	 * 0213 the user says the mobile number to send the message to
	 * @param voiceCommandResult
	 */
	private void handleConfirmMessageContactPhoneNumber(VoiceCommandResult voiceCommandResult) {
		// Reads the full utterance rather than the parsed content. The first mobile_number_pattern
		// match in it is kept and confirmed; no match asks for the number again.
		String phoneNumberText = voiceCommandResult.getOriginalText();
		if(!cancel(voiceCommandResult.getCommandType())){
			String phoneNumber = phoneNumberText;
			if(MwmApplication.Language.startsWith("en")){
				phoneNumber = phoneNumberText;
			}
			
			Pattern p = Pattern.compile(getStringByLocale.getString(R.string.mobile_number_pattern));
			Matcher m = p.matcher(phoneNumber);
			if(m.find()){
				phoneNumber = m.group(0);
				lastNumber = phoneNumber;
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER);
			}else{
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_SAY_CONTACT_NUMBER);
			}
			
		}
	}
	
	/**
	 * 0102 select one of the contact's phone numbers and call it
	 * @param voiceCommandResult
	 */
	private void handleCallSelectNumber(VoiceCommandResult voiceCommandResult){
		// CHANGE goes back to asking for a name. Otherwise the reply must parse as a number from 1
		// to the list size. With three numbers, "2" calls entry 1 and closes the UI, "4"
		// re-prompts with HUD text, and a non-numeric reply re-prompts without it.
		String content = voiceCommandResult.getCommandContent();
		if(!cancel(voiceCommandResult.getCommandType())){
			if(voiceCommandResult.getCommandType() == VoiceCommands.CHANGE){
				enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_CONTACT_NAME);
				return;
			}
			int number = parseNumber(content);
			if(number != 0){
				if(DialogueManager.currentPhoneList!=null&&DialogueManager.currentPhoneList.size()>=number&&number>=1){
					String phoneNumber = DialogueManager.currentPhoneList.get(number-1);
					if (MwmApplication.Language.startsWith("ja")) {
						voiceResponseAndRecognition(
								phoneNumber+" "+getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei),//正在打电话给…/Calling…
								phoneNumber+" "+getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei),//正在打电话给…/Calling…
								true);
					} else {
						voiceResponseAndRecognition(
								getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei)+" "+phoneNumber,//正在打电话给…/Calling…
								getStringByLocale.getString(R.string.zheng_zai_da_dian_hua_gei)+" "+phoneNumber,//正在打电话给…/Calling…
								true);
					}
					callNumber(phoneNumber);
					closeDialogueUI();
				}else{
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), true);
				}
			}else{
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), false);
			}
		}
	}
	
	
	
	public String parsePhoneNumberfromEnglishText(String phone) {
    	// Builds a digit string from space-separated words, comparing each word case-insensitively
    	// with the texts of R.string.zero through R.string.nine. Words that match none of them are
    	// dropped, and empty input yields an empty string. The text is split on single spaces, so
    	// two spaces in a row give an empty word that is also dropped.
    	String digits = "";
        String [] num = phone.split(" ");
          for (String s : num) {
              if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.one))) {
                  digits += "1";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.two))) {
                  digits += "2";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.three))) {
                  digits += "3";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.four))) {
                  digits += "4";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.five))) {
                  digits += "5";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.six))) {
                  digits += "6";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.seven))) {
                  digits += "7";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.eight))) {
                  digits += "8";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.nine))) {
                  digits += "9";
              } else if (s.equalsIgnoreCase(getStringByLocale.getString(R.string.zero))) {
                  digits += "0";
              }
          }
		return digits;
	}
	
	private void handleChangeMessageContact(VoiceCommandResult voiceCommandResult) {
		// Treats the whole utterance as a new recipient and tries contact names first. Failing
		// that, the text is considered as a number only in English, and only when it is all
		// digits. So in English "5551234" is checked against mobile_number_pattern, while "555
		// 1234", or any text in another language, becomes lastName and leads to the name prompt.
		String text = voiceCommandResult.getOriginalText();
		DialogueManager.currentPhoneList = new ArrayList<String>();
		DialogueManager.lastName = null;
		DialogueManager.lastNumber = null;
		String contact = text;
		fetchMatchedContactNames(contact);
		if(candidateContactNameList.size()>=2){
			enterNextDialogueContext(currentOrder = DialogueContext.SMS_SELECT_CONTACT);
		}else if(candidateContactNameList.size()==1){
			DialogueManager.lastName = candidateContactNameList.get(0);
			enterNextDialogueContext(currentOrder = DialogueContext.SMS_CONFIRM_MESSAGE_USER_NAME);
		}else{
			String phoneNumber = "";
			if(MwmApplication.Language.startsWith("en")){
				phoneNumber = text;
			}
			if(phoneNumber.matches("\\d+")){
				Pattern p = Pattern.compile(getStringByLocale.getString(R.string.mobile_number_pattern));
				Matcher m = p.matcher(phoneNumber);
				if(m.find()){
					phoneNumber = m.group(0);
					lastNumber = phoneNumber;
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER);
				}else{
					enterNextDialogueContext(currentOrder = DialogueContext.SMS_SAY_CONTACT_NUMBER);
				}
			}else{
				DialogueManager.lastName = contact;
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_SAY_CONTACT_NAME);
			}
		}

	}
	
	/**
	 * 0211 select one of the contact's phone numbers to send the message to;
	 * only mobile numbers are accepted
	 * @param voiceCommandResult
	 */
	private void handleSendMessageToNumber(VoiceCommandResult voiceCommandResult){
		// CHANGE goes back to the name step; otherwise the choice must be a number from 1 to the
		// list size.
		String content = voiceCommandResult.getCommandContent();
		if(!cancel(voiceCommandResult.getCommandType())){
			if(voiceCommandResult.getCommandType() == VoiceCommands.CHANGE){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_CHANGE_CONTACT_NAME);
				return;
			}
			int number = parseNumber(content);
			if(number != 0){
				if(DialogueManager.currentPhoneList!=null&&DialogueManager.currentPhoneList.size()>=number&&number>=1){
					String phoneNumber = DialogueManager.currentPhoneList.get(number-1);
					// Spaces are removed only for the mobile pattern check, and String.matches
					// needs the whole number to fit. lastNumber keeps the stored form with its
					// spaces.
					String p= phoneNumber.replace(" ","");
					String regTW = getStringByLocale.getString(R.string.mobile_number_pattern);
					if(p.matches(regTW)){
						lastNumber = phoneNumber;
						// enterNextDialogueContext sets currentOrder itself, so no separate
						// assignment is needed here.
						enterNextDialogueContext(DialogueContext.SMS_GET_MESSAGE_CONTENT);
					}else{
						// A chosen number that fails the mobile pattern cannot take a text. The
						// user is told, and the context stays on number selection.
						voiceResponseAndRecognition(getStringByLocale.getString(R.string.hao_ma_bu_shi_shou_ji_hao_ma_bu_nneg_fa_duan_xin), getStringByLocale.getString(R.string.hao_ma_bu_shi_shou_ji_hao_ma_bu_nneg_fa_duan_xin) , false);                                                    
                       }
				}else{
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), true);
				}
			}else{
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/
						,getStringByLocale.getString(R.string.do_not_recognize),false);
			}
		}
	}



	/**
	 * 0202 the user says the text message content
	 * @param voiceCommandResult
	 */
	private void handleGetMessageContent(VoiceCommandResult voiceCommandResult) {
		// Cancel drops the message being answered and returns to the unread-message flow. Any
		// other utterance, even a YES, becomes the message text.
		String text = voiceCommandResult.getOriginalText();
		if(voiceCommandResult.getCommandType()==VoiceCommands.CANCEL){
			failedCount = 0;
			for(int i=0;i<MwmApplication.smsMessagesList.size();i++){
				// Messages are matched by their time string against MwmApplication.smsMessages,
				// the one being replied to.
				if(MwmApplication.smsMessagesList.get(i).getTime().equals(MwmApplication.smsMessages.getTime())){
					MwmApplication.smsMessagesList.remove(i);
				}
			}
			boolean next = true;
			// Moves every queued incoming message into smsMessagesList in queue order, stopping at
			// the first null from poll.
			while (next) {
				SmsMessages sms = MwmApplication.buffersmsMessagesqueue.poll();
				if (sms == null) {
					next = false;
					continue;
				}
				MwmApplication.smsMessagesList.add(sms);
			}
			// If unread messages remain, the dialogue goes back to the unread-message prompt.
			if(MwmApplication.smsMessagesList.size()>0){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_HANDLE_NEW_MESSAGE);
			}else{
				// No unread messages remain, so the HUD's call/SMS area is cleared and the
				// dialogue closes.
				Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
				vinIntent.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
				vinIntent.putExtra("messagebody", HudUIElement.CALL_SMS_INFO);
				context.sendBroadcast(vinIntent);
				closeDialogueUI();
			}
		}else{
			smsContent = text;
			enterNextDialogueContext(currentOrder = DialogueContext.SMS_CONFIRM_MESSAGE_CONTENT);
		}
	}
		
	/**
	 * 0208 confirm the message content and send it
	 * @param voiceCommandResult
	 */
	private void handleConfirmMessageContent(VoiceCommandResult voiceCommandResult) {
		voiceCommandResult.getOriginalText();
		// Cancel cleans up as handleGetMessageContent does, but closes without the HUD clear
		// broadcast when nothing is left.
		if(voiceCommandResult.getCommandType()==VoiceCommands.CANCEL){

			for(int i=0;i<MwmApplication.smsMessagesList.size();i++){
				if(MwmApplication.smsMessagesList.get(i).getTime().equals(MwmApplication.smsMessages.getTime())){
					MwmApplication.smsMessagesList.remove(i);
				}
			}
			boolean next = true;
			while (next) {
				SmsMessages sms = MwmApplication.buffersmsMessagesqueue.poll();
				if (sms == null) {
					next = false;
					continue;
				}
				MwmApplication.smsMessagesList.add(sms);
			}
			if(MwmApplication.smsMessagesList.size()<=0){
				closeDialogueUI();
				return;
			}
			enterNextDialogueContext(currentOrder = DialogueContext.SMS_HANDLE_NEW_MESSAGE);
			return;
		}
		
		// YES and SEND both send. The context and counters are reset first, and the name loses its
		// nei or ka marker so the confirmation reads cleanly.
		if(voiceCommandResult.getCommandType()==VoiceCommands.YES|| voiceCommandResult.getCommandType()==VoiceCommands.SEND){
			failedCount = 0;
			currentOrder = null;
			remainListenRepeatCount = maxRecogRepeatTimes;
			SmsManager sms;
			sms = SmsManager.getDefault();
			String neiName = getStringByLocale.getString(R.string.nei);
			String kaName = getStringByLocale.getString(R.string.ka);
			if(lastName!=null){//note address book is null
				if(lastName.contains("("+neiName+")")){
					lastName = lastName.split("\\("+neiName+"\\)")[0];
				}else if(lastName.contains("("+kaName+")")){
					lastName = lastName.split("\\("+kaName+"\\)")[0];
				}
			}
			MwmApplication.isSendMessage = true;
			// A null text counts as length 0: nothing is sent or announced, but the cleanup
			// further down still runs.
			int contentLength = smsContent == null ? 0 : smsContent.length();
			// Texts over 70 characters go through divideMessage, and each returned part is sent
			// and recorded separately. A 100-character text takes that path, while a 70-character
			// one goes out in a single sendTextMessage call.
			if(contentLength>70){
				List<String> divideContents = sms.divideMessage(smsContent);
				for (String text : divideContents) {
					sms.sendTextMessage(lastNumber, null, text, null, null);
					writeToDataBase(lastNumber, text);
				}	
				if (MwmApplication.Language.startsWith("ja")) {
					speak(lastName+" "+getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei));
				} else {
					speak(getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei)+" "+lastName);
				}
			}else{
				if(contentLength>0){
					sms.sendTextMessage(lastNumber, null, DialogueManager.smsContent, null, null);
					writeToDataBase(lastNumber, smsContent);
					// The confirmation names the contact when one was chosen and gives only the
					// number otherwise. The spoken and displayed forms differ, and the Japanese
					// spoken form reads the number through convertToJaPhoneNo.
					if (null!=lastName) {
						if (MwmApplication.Language.startsWith("ja")) {
							speak(NumberUtil.convertToJaPhoneNo(lastNumber)+" "+getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei));
							sendToVoiceSynthesis(lastName+" "+getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei));
						} else {
							speak(getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei)+lastName+" ("+lastNumber+")");
							sendToVoiceSynthesis(lastName+getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei)+"：("+lastNumber+")");
						}
					}else {
						if (MwmApplication.Language.startsWith("ja")) {
							speak(NumberUtil.convertToJaPhoneNo(lastNumber)+" "+getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei));
							sendToVoiceSynthesis(lastNumber+" "+getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei));
						} else {
							speak(getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei)+" "+lastNumber);
							sendToVoiceSynthesis(getStringByLocale.getString(R.string.yi_jing_fa_duan_xin_gei)+"："+lastNumber);
						}
					}
				}
			}
			
			// After sending, the answered message leaves the unread list and queued messages are
			// merged in. The dialogue then moves on to any remaining message or ends.
			for(int i=0;i<MwmApplication.smsMessagesList.size();i++){
				if(MwmApplication.smsMessagesList.get(i).getTime().equals(MwmApplication.smsMessages.getTime())){
					MwmApplication.smsMessagesList.remove(i);
				}
			}
			boolean next = true;
			while (next) {
				SmsMessages sms1 = MwmApplication.buffersmsMessagesqueue.poll();
				if (sms1 == null) {
					next = false;
					continue;
				}
				MwmApplication.smsMessagesList.add(sms1);
			}
			if(MwmApplication.smsMessagesList.size()>0){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_HANDLE_NEW_MESSAGE);
			}else{
				Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
				vinIntent.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
				vinIntent.putExtra("messagebody", HudUIElement.CALL_SMS_INFO);
				context.sendBroadcast(vinIntent);
				closeDialogueUI();
			}


			
		}else if(voiceCommandResult.getCommandType() == VoiceCommands.CHANGE){
			// CHANGE asks for the message text again; the next reply replaces smsContent.
			enterNextDialogueContext(currentOrder = DialogueContext.SMS_GET_MESSAGE_CONTENT);
		}else{
			voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), false);
		}
	}
	
	private void handleCallSelectContact(VoiceCommandResult voiceCommandResult){
		String content = voiceCommandResult.getCommandContent();
		Log.d(TAG, "handleCallSelectContact:"+content);
		if(!cancel(voiceCommandResult.getCommandType())){
			// A nonzero number no larger than the candidate count picks that candidate and
			// continues through selectPhoneAndCall. CHANGE is tested only when the reply is not a
			// number, and it leads back to asking for a name.
			int number = parseNumber(content);
			if(number != 0){
				if(number != 0&&number<=candidateContactNameList.size()){
					String selectedContact = candidateContactNameList.get(number-1);//name 
					selectPhoneAndCall(selectedContact);
				}else{
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_shuo_yi_bian)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_shuo_yi_bian), false);
				}
			}else{
				if(voiceCommandResult.getCommandType() == VoiceCommands.CHANGE){
					enterNextDialogueContext(currentOrder = DialogueContext.CALL_CHANGE_CONTACT_NAME);
				}else{
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), false);
				}
			}
		}
	}
	private void handleCallChangeContactName(VoiceCommandResult voiceCommandResult){
		// Uses the whole utterance as the name or number and runs the same search as a fresh call
		// command.
		String contact = voiceCommandResult.getOriginalText();
		if(!cancel(voiceCommandResult.getCommandType())){
			findAndCallUser(contact);
		}
	}
	
	private void handleSendMessageSelectContact(VoiceCommandResult voiceCommandResult) {
		String content = voiceCommandResult.getCommandContent();
		if(!cancel(voiceCommandResult.getCommandType())){
			if(voiceCommandResult.getCommandType() == VoiceCommands.CHANGE){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_CHANGE_CONTACT_NAME);
				return;
			}
			int number = parseNumber(content);
			if(number != 0){
				if(number != 0&&number<=candidateContactNameList.size()){
					String selectedContact = candidateContactNameList.get(number-1);//name 
					// The context moves to number selection before the contact is looked up; if no
					// contact matches, it stays there with no prompt. A contact with one number
					// goes straight to asking for the text.
					currentOrder = DialogueContext.SMS_SEND_MESSAGE_SELECT_NUMBER;
					for(ContactsInfo contactsInfo:MwmApplication.contactsInfoList){
						if(selectedContact.toLowerCase().equals(contactsInfo.getContactsName().toLowerCase())){
							if(contactsInfo.getContactsPhone().size() == 1){
								DialogueManager.lastName = selectedContact;
								DialogueManager.lastNumber = contactsInfo.getContactsPhone().get(0);
								enterNextDialogueContext(currentOrder = DialogueContext.SMS_GET_MESSAGE_CONTENT);
							}else{
								DialogueManager.currentPhoneList = contactsInfo.getContactsPhone();
								enterNextDialogueContext(currentOrder = DialogueContext.SMS_SEND_MESSAGE_SELECT_NUMBER);
							}
							break;
						}
					}
				}else{
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), true);
				}
			}else{
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), false);
			}
		}
	}
	
	/**
	 * 0209 select which unread message to view
	 * @param voiceCommandResult
	 */
	private void handleSelectViewMessage(VoiceCommandResult voiceCommandResult) {
		String text = voiceCommandResult.getCommandContent();
		// Cancel removes from the unread list, by time, every message listed in currentHandleSms,
		// then merges the queue.
		if(voiceCommandResult.getCommandType()==VoiceCommands.CANCEL){
			for(int i=0;i<MwmApplication.smsMessagesList.size();i++){
				for (int ii = 0; ii < MwmApplication.currentHandleSms.size(); ii++) {
					if(MwmApplication.smsMessagesList.get(i).getTime().equals(
							MwmApplication.currentHandleSms.get(ii).getTime())){
						MwmApplication.smsMessagesList.remove(i);
					}
				}
			}
			boolean next = true;
			while (next) {
				SmsMessages sms = MwmApplication.buffersmsMessagesqueue.poll();
				if (sms == null) {
					next = false;
					continue;
				}
				MwmApplication.smsMessagesList.add(sms);
			}
			if(MwmApplication.smsMessagesList.size()>0){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_HANDLE_NEW_MESSAGE);
			}else{
				closeDialogueUI();
			}
		}else{
			int number = parseNumber(text);
			if(number != 0){
				// currentHandleSms was filled from the head of smsMessagesList, so entry number-1
				// of that list is the message shown under that number.
				if(number>MwmApplication.currentHandleSms.size()){
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), false);
				}else{
					MwmApplication.smsMessages = MwmApplication.smsMessagesList.get(number - 1);
					currentOrder = DialogueContext.SMS_REPLY_MESSAGE;
					// The message text is broadcast for display and sent to the HUD on the common
					// action. The context becomes SMS_REPLY_MESSAGE to wait for a reply or a
					// cancel.
					sendToVoiceSynthesis(MwmApplication.smsMessagesList.get(number-1).getTheme());
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.shi_fou_hui_fu_duan_xin),getStringByLocale.getString(R.string.shi_fou_hui_fu_duan_xin_i), false);
					sendCommonMessage(HUDMsgCodes.COMMON_RECEIVE_SMS, MwmApplication.smsMessagesList.get(number-1).getTheme()+LINE_BREAK);
				}
			} else{
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), false);
			}
		}		
	}

	private void handleQuitNavigation(VoiceCommandResult voiceCommandResult){
		// Finishing the stored navigation activity ends navigation; without one, the user is told
		// nothing is being navigated.
		if(MwmApplication.activity != null){
			MwmApplication.activity.finish();
			closeDialogueUI();
		}else{
			currentOrder = null;
			voiceResponseAndRecognition(getStringByLocale.getString(R.string.ning_mei_you_zheng_zai_dao_hang), getStringByLocale.getString(R.string.ning_mei_you_zheng_zai_dao_hang), false);
		}
	}




	/**
	 * 0206 there are unhandled new messages
	 * @param voiceCommandResult
	 */
	private void handleViewNewMessage(VoiceCommandResult voiceCommandResult) {
		voiceCommandResult.getOriginalText();
		// VIEW with exactly one unread message shows it and asks whether to reply. With any other
		// count, the selection list is built in enterNextDialogueContext.
		if(voiceCommandResult.getCommandType() == VoiceCommands.CANCEL){
			closeDialogueUI();
		}else if(voiceCommandResult.getCommandType() == VoiceCommands.VIEW){
			if(MwmApplication.smsMessagesList.size()==1){
				MwmApplication.smsMessages = MwmApplication.smsMessagesList.get(0);
				currentOrder = DialogueContext.SMS_REPLY_MESSAGE;
				sendToVoiceSynthesis(MwmApplication.smsMessagesList.get(0).getTheme());
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.shi_fou_hui_fu_duan_xin),getStringByLocale.getString(R.string.shi_fou_hui_fu_duan_xin_i), true);
				sendCommonMessage(HUDMsgCodes.COMMON_RECEIVE_SMS, MwmApplication.smsMessagesList.get(0).getTheme()+LINE_BREAK);
			}else{
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_VIEW_MESSAGE_SELECT);//You have received so many text messages, please select
			}
		}else{
			voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), false);
		}
	}
	
	/**
	 * 0210 reply to the viewed message
	 * @param voiceCommandResult
	 */
	private void handleReplyMessage(VoiceCommandResult voiceCommandResult) {
		// Cancel retires the viewed message and merges queued ones. REPLY asks for the text, which
		// handleGetMessageContent then records.
		if(voiceCommandResult.getCommandType()==VoiceCommands.CANCEL){
			for(int i=0;i<MwmApplication.smsMessagesList.size();i++){
				if(MwmApplication.smsMessagesList.get(i).getTime().equals(MwmApplication.smsMessages.getTime())){
					MwmApplication.smsMessagesList.remove(i);
				}
			}
			boolean next = true;
			while (next) {
				SmsMessages sms = MwmApplication.buffersmsMessagesqueue.poll();
				if (sms == null) {
					next = false;
					continue;
				}
				MwmApplication.smsMessagesList.add(sms);
			}
			if(MwmApplication.smsMessagesList.size()>0){
				enterNextDialogueContext(currentOrder = DialogueContext.SMS_HANDLE_NEW_MESSAGE);
			}else{
				closeDialogueUI();
			}
		}else if(voiceCommandResult.getCommandType()==VoiceCommands.REPLY){
			enterNextDialogueContext(currentOrder = DialogueContext.SMS_GET_MESSAGE_CONTENT);
		}else{
			voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), false);
		}
		
	}

	
	
	
	
	private void handleQueryWeather(VoiceCommandResult voiceCommandResult) {
		
	}
	
	private void handleQueryTomorrowWeather(VoiceCommandResult voiceCommandResult){
		
	}
	
	private void handleQueryTodayWeather(VoiceCommandResult voiceCommandResult){
		
	}
	
	private void handleNavigate(VoiceCommandResult voiceCommandResult){
		// Asks for a destination; handleSayDestination handles the next utterance.
		currentOrder = DialogueContext.NAVIGATION_SAY_DESTINATION;
		voiceResponseAndRecognition(getStringByLocale.getString(R.string.please_say_destination), getStringByLocale.getString(R.string.please_say_destination), true);
	}
	
	private void handleNavigateToNormalPlace(VoiceCommandResult voiceCommandResult) {
		// Searches for the place named in the command within the stored current city. Unlike the
		// other search paths, an empty city is passed on as an empty string rather than null.
		currentOrder = DialogueContext.NAVIGATION_TO_NORMAL_PLACE;
		String contactName = voiceCommandResult.getCommandContent();
		Log.d(TAG, "handle navigate to place:"+contactName+", do searching...");
		String city=null;
		city=Sputils.getSpString(context, "currentCity", "");
		failedCount = 0;
		startPoiSearch(contactName,city);
	}
	
	private void goToNearbyPlace(String contact) {
		// Searches around the current position for the spoken place, using the nearby_type
		// category with ten results per page from page 0. The bound is added only when
		// MwmApplication.myPosition is known, and its radius argument is (int)1000*1000, that is
		// 1000000. An empty name starts no search.
		String city;
		city = Sputils.getSpString(context, "currentCity", "");
		if (!TextUtils.isEmpty(contact)) {
			failedCount = 0;
			if (city != null) {
				nearbyPlaceParser.placeToNearbyKeyWord(context, contact);
				PoiSearch.Query query = new PoiSearch.Query(contact.toString(),
						getStringByLocale.getString(R.string.nearby_type), city);
				query.setPageSize(10);
				query.setPageNum(0);
				poiSearch = new HudPoiSearch(context, query);
				if (MwmApplication.myPosition != null) {
					poiSearch.setBound(new PoiSearch.SearchBound(
							new LatLonPoint(
									MwmApplication.myPosition.getLatitude(),
									MwmApplication.myPosition.getLongitude()),
							(int) 1000*1000));
				}
				poiSearch.searchAroundPOI();
			}
		}
	}
	
	private void handleSayDestination(VoiceCommandResult voiceCommandResult){
		// Reads the whole utterance. If it contains the fu_jin text, the part after its first
		// occurrence becomes the nearby target; for "cafe F coffee", with F standing for that
		// text, the target is "coffee". If nothing follows it, split drops the trailing empty
		// piece, the length is 1 and the destination is asked for again.
		String contactName = voiceCommandResult.getOriginalText();
		String city = Sputils.getSpString(context, "currentCity", "");
		if (contactName.contains(getStringByLocale.getString(R.string.fu_jin))) {
			String[] poi = contactName.split(getStringByLocale.getString(R.string.fu_jin));
			if (poi.length > 1) {
				contactName = poi[1].trim();
				// NAVIGATION_TO_NEARBY_PLACE is set before the search so that processPoiResult can
				// offer a retry when nothing is found.
				currentOrder = DialogueContext.NAVIGATION_TO_NEARBY_PLACE;
				goToNearbyPlace(contactName);
			} else {
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.please_say_destination), getStringByLocale.getString(R.string.please_say_destination), true);
			}
		} else {
			currentOrder = DialogueContext.NAVIGATION_TO_NORMAL_PLACE;
			if (!TextUtils.isEmpty(city)) {
				startPoiSearch(contactName, city);
			} else {
				startPoiSearch(contactName,null);
			}
		}
	}
	
	private void handleChangePlaceAddress(VoiceCommandResult voiceCommandResult){
		// Maps each change context back to the search it came from, so the new name is searched in
		// the same flow. Place, home and company return to their search and selection contexts;
		// nearby goes straight to goToNearbyPlace.
		String contactName = voiceCommandResult.getOriginalText();
		String city = Sputils.getSpString(context, "currentCity", "");
		if (DialogueContext.NAVIGATION_CHANGE_PLACE.equals(currentOrder)) {
			failedCount = 0;
			currentOrder = DialogueContext.NAVIGATION_TO_NORMAL_PLACE;
		}  else if (DialogueContext.NAVIGATION_CHANGE_HOME_PLACE.equals(currentOrder)) {
			failedCount = 0;
			currentOrder = DialogueContext.NAVIGATION_SELECT_HOME_PLACE;
		}  else if (DialogueContext.NAVIGATION_CHANGE_COMPANY_PLACE.equals(currentOrder)) {
			failedCount = 0;
			currentOrder = DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE;
		} else if (DialogueContext.NAVIGATION_CHANGE_NEARBY_PLACE.equals(currentOrder)) {
			currentOrder = DialogueContext.NAVIGATION_TO_NEARBY_PLACE;
			goToNearbyPlace(contactName);
			return;
		}
		if (!TextUtils.isEmpty(city)) {
			startPoiSearch(contactName, city);
		} else {
			startPoiSearch(contactName,null);
		}
	}

	private void startPoiSearch(String contactName, String city) {
			// Tries the user's bookmarks first. A bookmark with the spoken name is offered for
			// confirmation at once and remembered for handleNavigationSelectPlace. Otherwise the
			// online search starts, and processPoiResult is the method that turns a found place
			// list into the next prompt.
			PoiSearch.Query query = new PoiSearch.Query(contactName, null,city);
			query.setPageSize(10);// 设置每页返回的POI搜索结果数
			query.setPageNum(0);// 设置查第一页
			
			poiSearch = new HudPoiSearch(context, query);
			SearchResult result = poiSearch.searchBookmark(contactName);
			if(result != null){
				if (MwmApplication.Language.startsWith("ja")) {
					voiceResponseAndRecognition(result.name+getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), result.name+getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+" "+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), true);
				} else {
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+result.name+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), getStringByLocale.getString(R.string.qing_que_ding_shi_fou_dao_hang_dao)+" "+result.name+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao), true);
				}
				currentOrder =DialogueContext.NAVIGATION_SELECT_PLACE;
				isNavigate2Bookmark = true;
				bookmarkResult = result;
			}else{
				poiSearch.searchPOIAsyn();
			}
	}

	
	private void handleSettingHomeOrCompanySelectPlace(VoiceCommandResult voiceCommandResult){
		// Searches for the spoken home or company address and switches to the matching selection
		// context, so the chosen place can be stored on YES. Empty text does nothing beyond
		// resetting failedCount.
		String contactName = voiceCommandResult.getOriginalText();
		failedCount = 0;
		if(!TextUtils.isEmpty(contactName)){
			if (DialogueContext.NAVIGATION_SAY_HOME_PLACE.equals(currentOrder)) {
				currentOrder = DialogueContext.NAVIGATION_SELECT_HOME_PLACE;
			} else if (DialogueContext.NAVIGATION_SAY_COMPANY_NAME.equals(currentOrder)) {
				currentOrder = DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE;
			}
			String city=null;
			city=Sputils.getSpString(context, "currentCity", "");
			if (!TextUtils.isEmpty(city)) {
				startPoiSearch(contactName, city);
			} else {
				startPoiSearch(contactName,null);
			}
		}
	}
	
	
	private void handleSettingHomeOrCompanyAddress(VoiceCommandResult voiceCommandResult){
		voiceCommandResult.getOriginalText();
		// Answers the offer to set a home or company place. YES asks for the address in the
		// matching context, CANCEL restarts and anything else re-prompts.
		if(voiceCommandResult.getCommandType() == VoiceCommands.YES){
			if(DialogueContext.NAVIGATION_SET_COMPANY_PLACE.equals(currentOrder)){//company
				currentOrder = DialogueContext.NAVIGATION_SAY_COMPANY_NAME;
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.qing_shuo_chu_gong_si_di_zhi),getStringByLocale.getString(R.string.qing_shuo_chu_gong_si_di_zhi), true);//Please say company's address
			}else if(DialogueContext.NAVIGATION_SET_HOME_PLACE.equals(currentOrder)){//home
				currentOrder = DialogueContext.NAVIGATION_SAY_HOME_PLACE;
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.qing_shuo_chu_jia_de_di_zhi),getStringByLocale.getString(R.string.qing_shuo_chu_jia_de_di_zhi), true);//Please say home's address 
			}
		}else{
			if(voiceCommandResult.getCommandType() == VoiceCommands.CANCEL){
				restartDialogue();
			}else{
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), false);
			}
			
		}
	}
	
	private void handleNavigationSelectPlace(VoiceCommandResult voiceCommandResult) {
		// Handles the reply to a place offer. CHANGE maps each selection context to its change
		// context and asks for the destination again. Otherwise a pending bookmark is used on YES,
		// a single place on YES, or a spoken number from 1 to the list size.
		String content = voiceCommandResult.getCommandContent();
		if(!cancel(voiceCommandResult.getCommandType())){
			if(voiceCommandResult.getCommandType() == VoiceCommands.CHANGE){
				if (DialogueContext.NAVIGATION_SELECT_PLACE.equals(currentOrder)) {
					failedCount = 0;
					currentOrder = DialogueContext.NAVIGATION_CHANGE_PLACE;
				}  else if (DialogueContext.NAVIGATION_SELECT_HOME_PLACE.equals(currentOrder)) {
					failedCount = 0;
					currentOrder = DialogueContext.NAVIGATION_CHANGE_HOME_PLACE;
				}  else if (DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE.equals(currentOrder)) {
					failedCount = 0;
					currentOrder = DialogueContext.NAVIGATION_CHANGE_COMPANY_PLACE;
				}  else if (DialogueContext.NAVIGATION_SELECT_NEARBY_PLACE.equals(currentOrder)) {
					failedCount = 0;
					currentOrder = DialogueContext.NAVIGATION_CHANGE_NEARBY_PLACE;
				} else {
					currentOrder = DialogueContext.NAVIGATION_SAY_DESTINATION;
				}
				voiceResponseAndRecognition(getStringByLocale.getString(R.string.qing_chong_xin_shuo_chu_mu_di_di),getStringByLocale.getString(R.string.qing_chong_xin_shuo_chu_mu_di_di), true);//speak the destination again
			}else{
				//Handle specific navigate
				MwmApplication.isAutoLaunchNavigation = true;
				// isAutoLaunchNavigation is set before the reply is examined, even when the reply
				// ends in a re-prompt.
				if(isNavigate2Bookmark){
					if(voiceCommandResult.getCommandType() == VoiceCommands.YES && bookmarkResult != null){
						poiSearch.navigate2Bookmark(bookmarkResult);
						isNavigate2Bookmark = false;
						closeDialogueUI();
						return;
					}else if(voiceCommandResult.getCommandType() == VoiceCommands.CANCEL){
						restartDialogue();
						return;
					}
				}
				
				if(poiList.size() == 1){
					if(voiceCommandResult.getCommandType() == VoiceCommands.YES){
						failedCount = 0;
						HudPoiItem poiItem = poiList.get(0);
						if(DialogueContext.NAVIGATION_SELECT_HOME_PLACE.equals(currentOrder)){//home
							// Home and company are stored as title;longitude,latitude under myhome
							// or mycompany. A place titled Office at longitude 1.5 and latitude
							// 2.5 is saved as Office;1.5,2.5.
							String homeAddress = poiItem.getTitle()+";"+poiItem.getLatLonPoint().getLongitude()+","+poiItem.getLatLonPoint().getLatitude();
							Sputils.put(context, "myhome", homeAddress);
						}
						if(DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE.equals(currentOrder)){//company
							String companyAddress = poiItem.getTitle()+";"+poiItem.getLatLonPoint().getLongitude()+","+poiItem.getLatLonPoint().getLatitude();
							Sputils.put(context, "mycompany", companyAddress);
						}
						// The single offered place is choice 1 of the last search.
						launchNavigation(1);
						closeDialogueUI();
						return;
					}else if(voiceCommandResult.getCommandType() == VoiceCommands.CANCEL){
						restartDialogue();
						return;
					}
				}
				// In a list, number n navigates to poiList entry n-1 and closes the UI. A 0, a
				// non-number or a number above the list size re-prompts with HUD text.
				int number = parseNumber(content);
				if(number != 0){
					if(number != 0 && number<=poiList.size()){
						failedCount = 0;
						launchNavigation(number);
						closeDialogueUI();
					}else{
						voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), true);
					}
				}else{
					voiceResponseAndRecognition(getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe)/*Not listen out, please say again*/,getStringByLocale.getString(R.string.mei_you_ting_qing_chu_qing_zai_ci_xuan_zhe), true);
				}
			}
		}
		
	}

	/**
	 * Entry point for recognized text. The branches are tested in order, mixing command types and
	 * contexts, and the first match wins. CALL_USER is honoured in any context; CANCEL in five
	 * say, confirm or change contexts restarts. Call contexts come before the send-message
	 * commands, and all call and message contexts come before weather and navigation commands.
	 * QUIT or CANCEL with no context closes the UI, and anything unmatched gets the
	 * do_not_recognize prompt, on the HUD as well.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void processVoiceInput(String voiceInputText){
		LogUtils.i("voice, process voice input:"+voiceInputText);
		// Empty text is only logged; it still goes through the parser and the dispatch below.
		if(voiceInputText.equals("")){
			LogUtils.i("voice, processVoiceInput, empty text");
		}
		VoiceCommandResult voiceCommandResult = voiceCommandParser.parse(voiceInputText);
		// The parsed text is shown before dispatch, so the user sees what was heard even when it
		// is rejected.
		showSpeechRecognitionResult(voiceCommandResult.getParsedText());
		Log.d(TAG, "Parsed voice command:"+voiceCommandResult.getCommandType()+",content:"+voiceCommandResult.getCommandContent());
		if(voiceCommandResult.getCommandType() == VoiceCommands.CALL_USER){
			// checkper and checkpersms return true when a permission is missing, after telling the
			// user, so the handler is skipped.
			if(!checkper()){
				handleCallUser(voiceCommandResult);
			}
		}else if(((DialogueContext.SMS_SAY_CONTACT_NAME.equals(currentOrder) 
				|| DialogueContext.SMS_SAY_CONTACT_NUMBER.equals(currentOrder)
				|| DialogueContext.CALL_SAY_CONTACT_NAME.equals(currentOrder)
				|| DialogueContext.CALL_CONFIRM_CONTACT_NUMBER.equals(currentOrder)
				|| DialogueContext.CALL_CHANGE_PHONE_NUMBER.equals(currentOrder))
				&& voiceCommandResult.getCommandType() == VoiceCommands.CANCEL)){
			restartDialogue();
		}else if(voiceCommandResult.getCommandType() == VoiceCommands.CALL_NUMBER){
			if(!checkper()){
				handleCallNumber(voiceCommandResult);
			}
		}else if(DialogueContext.CALL_CONFIRM_CONTACT_NUMBER.equals(currentOrder) ||  DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER.equals(currentOrder) ){
			if(!checkper()){
				handleCallorSMSConfirmContactNumber(voiceCommandResult);
			}
		}else if (DialogueContext.CALL_CONFIRM_CONTACT_NAME.equals(currentOrder)){
			if(!checkper()){
				handleCallConfirmContactName(voiceCommandResult);
			}
		}else if(DialogueContext.CALL_CHANGE_PHONE_NUMBER.equals(currentOrder)){
			if(!checkper()){
				handleCallChangeContactNumber(voiceCommandResult);
			}
		}else if (DialogueContext.CALL_SELECT_PHONE_NUMBER.equals(currentOrder)){
			if(!checkper()){
				handleCallSelectNumber(voiceCommandResult);
			}
		}else if (DialogueContext.CALL_SELECT_CONTACT.equals(currentOrder)){
			if(!checkper()){
				handleCallSelectContact(voiceCommandResult);
			}
		}else if(DialogueContext.CALL_CHANGE_CONTACT_NAME.equals(currentOrder) || DialogueContext.CALL_SAY_CONTACT_NAME.equals(currentOrder)){
			if(!checkper()){
				handleCallChangeContactName(voiceCommandResult);
			}
		}else if(voiceCommandResult.getCommandType() == VoiceCommands.SEND_MSG_TO_USER || voiceCommandResult.getCommandType() == VoiceCommands.SEND_MSG_TO_NUMBER){
			if(!checkpersms()){
				handleSendMessage(voiceCommandResult);
			}
		}else if(DialogueContext.SMS_CONFIRM_MESSAGE_USER_NAME.equals(currentOrder)){
			if(!checkpersms()){
				handleSendMessageConfirmContact(voiceCommandResult);
			}
		}else if(DialogueContext.SMS_SAY_CONTACT_NUMBER.equals(currentOrder)){
			if(!checkpersms()){
				handleConfirmMessageContactPhoneNumber(voiceCommandResult);
			}
		}else if (DialogueContext.SMS_CHANGE_CONTACT_NAME.equals(currentOrder) 
				|| DialogueContext.SMS_SAY_CONTACT_NAME.equals(currentOrder)
				|| DialogueContext.SMS_SEND_MESSAGE_CHANGE_CONTACT.equals(currentOrder)){
			if(!checkpersms()){
				handleChangeMessageContact(voiceCommandResult);
			}
		}else if (DialogueContext.SMS_SEND_MESSAGE_SELECT_NUMBER.equals(currentOrder)){
			if(!checkpersms()){
				handleSendMessageToNumber(voiceCommandResult);
			}
		}else if (DialogueContext.SMS_SELECT_CONTACT.equals(currentOrder)){
			if(!checkpersms()){
				handleSendMessageSelectContact(voiceCommandResult);
			}
		}else if(DialogueContext.SMS_GET_MESSAGE_CONTENT.equals(currentOrder)){
			if(!checkpersms()){
				handleGetMessageContent(voiceCommandResult);
			}
		}else if(DialogueContext.SMS_CONFIRM_MESSAGE_CONTENT.equals(currentOrder)){
			handleConfirmMessageContent(voiceCommandResult);
		}else if(DialogueContext.SMS_HANDLE_NEW_MESSAGE.equals(currentOrder)){
			if(!checkpersms()){
				handleViewNewMessage(voiceCommandResult);
			}
		}else if(DialogueContext.SMS_VIEW_MESSAGE_SELECT.equals(currentOrder)){
			handleSelectViewMessage(voiceCommandResult);
		}else if(DialogueContext.SMS_REPLY_MESSAGE.equals(currentOrder)){
			if(!checkpersms()){
				handleReplyMessage(voiceCommandResult);
			}
		}else if(voiceCommandResult.getCommandType()==VoiceCommands.TODAY_WAEATHER){
			handleQueryTodayWeather(voiceCommandResult);
		}else if(voiceCommandResult.getCommandType()==VoiceCommands.TOMORROW_WEATHER){
			handleQueryTomorrowWeather(voiceCommandResult);
		}else if(voiceCommandResult.getCommandType()==VoiceCommands.WEATHER){
			handleQueryWeather(voiceCommandResult);
		}else if(voiceCommandResult.getCommandType()==VoiceCommands.GO_TO_PLACE){
			handleNavigateToNormalPlace(voiceCommandResult);
		}else if(voiceCommandResult.getCommandType() == VoiceCommands.NAVIGATION){
			handleNavigate(voiceCommandResult);
		}else if(DialogueContext.NAVIGATION_SAY_DESTINATION.equals(currentOrder)){
			handleSayDestination(voiceCommandResult);
		} else if (DialogueContext.NAVIGATION_CHANGE_NEARBY_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_CHANGE_PLACE.equals(currentOrder ) 
				|| DialogueContext.NAVIGATION_CHANGE_HOME_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_CHANGE_COMPANY_PLACE.equals(currentOrder)
				|| DialogueContext.NAVIGATION_CHANGE_PLACE.equals(currentOrder)) {
			handleChangePlaceAddress(voiceCommandResult);
		} else if (DialogueContext.NAVIGATION_SELECT_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_SELECT_HOME_PLACE.equals(currentOrder) 
				|| DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_SELECT_NEARBY_PLACE.equals(currentOrder)) {
			handleNavigationSelectPlace(voiceCommandResult);
		} else if (voiceCommandResult.getCommandType() == VoiceCommands.GO_HOME) {
			handleGoHome(voiceCommandResult);
		} else if (voiceCommandResult.getCommandType() == VoiceCommands.GO_TO_COMPANY) {
			handleGoToCompany(voiceCommandResult);
		} else if (voiceCommandResult.getCommandType() == VoiceCommands.GO_TO_NEARBY_PLACE) {
			handleGoToNearbyPlace(voiceCommandResult);
		} else if(DialogueContext.NAVIGATION_SET_COMPANY_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_SET_HOME_PLACE.equals(currentOrder)){
			handleSettingHomeOrCompanyAddress(voiceCommandResult);
		} else if (DialogueContext.NAVIGATION_SAY_HOME_PLACE.equals(currentOrder) || DialogueContext.NAVIGATION_SAY_COMPANY_NAME.equals(currentOrder)) {
			handleSettingHomeOrCompanySelectPlace(voiceCommandResult);
		}else if(currentOrder == null && voiceCommandResult.getCommandType() == VoiceCommands.QUIT_NAVIGATION){
			handleQuitNavigation(voiceCommandResult);
		}else if (currentOrder == null && (voiceCommandResult.getCommandType() == VoiceCommands.QUIT || voiceCommandResult.getCommandType() == VoiceCommands.CANCEL)){
			closeDialogueUI();
		}else{
			voiceResponseAndRecognition(getStringByLocale.getString(R.string.do_not_recognize)/*Do not recognize, please say again*/,getStringByLocale.getString(R.string.do_not_recognize), true);
		}
	}

	private void handleGoToNearbyPlace(VoiceCommandResult voiceCommandResult) {
		// Starts a nearby search for the command content; empty content starts no search and gives
		// no prompt.
		currentOrder = DialogueContext.NAVIGATION_TO_NEARBY_PLACE;
		String nearbyPlace = voiceCommandResult.getCommandContent();
		goToNearbyPlace(nearbyPlace);
	}

	private void handleGoToCompany(VoiceCommandResult voiceCommandResult) {
		// Looks up a company bookmark by name and navigates to it at once, with no online search.
		// Spanish utterances use the company word actually spoken; trabajar is tested before
		// trabaja because the longer word contains the shorter. If no bookmark has the first name,
		// the gong_si text is tried, and failing that the user is told to set one. The UI closes
		// in every case.
		currentOrder = DialogueContext.NAVIGATION_TO_COMPANY;
		String contactName = voiceCommandResult.getCommandContent();
		LogUtils.i(" 去公司 "+contactName);
		String company = getStringByLocale.getString(R.string.company);
		if (MwmApplication.Language.startsWith("es")) {
			if (contactName.contains("compañía")) {
				company = "compañía";
			} else if (contactName.contains("empresa")) {
				company = "empresa";
			} else if (contactName.contains("oficina")) {
				company = "oficina";
			} else if (contactName.contains("trabajar")) {
				company = "trabajar";
			} else if (contactName.contains("trabaja")) {
				company = "trabaja";
			}
		}
		LogUtils.i(" 去公司 去公司 "+company);
		PoiSearch.Query query = new PoiSearch.Query(company, null ,null);
		
		HudPoiSearch hudPoiSearch = new HudPoiSearch(context, query);
		SearchResult result = hudPoiSearch.searchBookmark(company);
		if (result != null) {
			MwmApplication.isAutoLaunchNavigation = true;
			hudPoiSearch.navigate2Bookmark(result);
			String playText = getStringByLocale.getString(R.string.zheng_zai_gui_hua_lu_jing_qing_shao_huo)+"……";
			speak(playText);
		} else {
			company = getStringByLocale.getString(R.string.gong_si);
			PoiSearch.Query query1 = new PoiSearch.Query(company, null ,null);
			HudPoiSearch hudPoiSearch1 = new HudPoiSearch(context, query1);
			SearchResult result1 = hudPoiSearch1.searchBookmark(company);
			if (result1 != null) {
				MwmApplication.isAutoLaunchNavigation = true;
				hudPoiSearch1.navigate2Bookmark(result1);
				String playText = getStringByLocale.getString(R.string.zheng_zai_gui_hua_lu_jing_qing_shao_huo)+"……";
				speak(playText);
			} else {
				speak(getStringByLocale.getString(R.string.company_not_found_set_it_first));
			}
		}
		closeDialogueUI();
	}

	private void handleGoHome(VoiceCommandResult voiceCommandResult) {
		// Same lookup as handleGoToCompany, for home. The first name comes from
		// context.getString(R.string.home) rather than the locale helper, and hui_jia is the
		// fallback bookmark name.
		currentOrder = DialogueContext.NAVIGATION_GO_HOME;
		
		String home = context.getString(R.string.home);
		PoiSearch.Query query = new PoiSearch.Query(home, null ,null);
		HudPoiSearch hudPoiSearch = new HudPoiSearch(context, query);
		SearchResult result = hudPoiSearch.searchBookmark(home);
		if (result != null) {
			MwmApplication.isAutoLaunchNavigation = true;
			hudPoiSearch.navigate2Bookmark(result);
			String playText = getStringByLocale.getString(R.string.zheng_zai_gui_hua_lu_jing_qing_shao_huo)+"……";
			speak(playText);
		} else {
			home = getStringByLocale.getString(R.string.hui_jia);
			PoiSearch.Query query1 = new PoiSearch.Query(home, null ,null);
			HudPoiSearch hudPoiSearch1 = new HudPoiSearch(context, query1);
			SearchResult result1 = hudPoiSearch1.searchBookmark(home);
			if (result1 != null) {
				MwmApplication.isAutoLaunchNavigation = true;
				hudPoiSearch1.navigate2Bookmark(result1);
				String playText = getStringByLocale.getString(R.string.zheng_zai_gui_hua_lu_jing_qing_shao_huo)+"……";
				speak(playText);
			} else {
				speak(getStringByLocale.getString(R.string.home_not_found_set_it_first));
			}
		}
		closeDialogueUI();
	}

	/**
	 * @return true if a needed permission is missing; the user is told about it
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean checkper() {
		// On API 23 and higher, asks AppOpsManager about the call-phone op and then the
		// read-contacts op. MODE_IGNORED for either counts as missing, and the user is told which
		// one; any other mode passes. Below API 23, and on any exception, the result is false.
		boolean havePer=false;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		        // Binder.getCallingUid returns this process's own uid outside a binder call, so
		        // the op is checked for this app.
		        int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_CALL_PHONE, Binder.getCallingUid(),
		        		context.getPackageName());
		        if (mode == AppOpsManager.MODE_IGNORED) {
		        	voiceResponseAndRecognition(getStringByLocale.getString(R.string.no_permission_call),getStringByLocale.getString(R.string.no_permission_call), false);
		        	havePer=true;
		        } else {
		        	mode = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_CONTACTS, Binder.getCallingUid(),
		        			context.getPackageName());
		        	if (mode == AppOpsManager.MODE_IGNORED) {
		        		voiceResponseAndRecognition(getStringByLocale.getString(R.string.no_permission_contacts),getStringByLocale.getString(R.string.no_permission_contacts), false);
		        		havePer=true;
		        	}else{
		        		havePer=false;
		        	}
		        }
			}
		} catch (Exception e) {
			havePer=false;
		}
		return havePer;
	}
	
	/**
	 * @return true if an SMS or contacts permission is missing; the user is told about it
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean checkpersms() {
		// Starts from true and returns it at once when an op is ignored; it becomes false only
		// after both ops pass. If AppOpsManager throws, the runtime permissions READ_SMS and
		// SEND_SMS, then READ_CONTACTS, are checked instead, with the same meaning for the result.
		boolean havePer = true;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				AppOpsManager appOpsManager = (AppOpsManager)context
						.getSystemService(Context.APP_OPS_SERVICE);
				int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_SMS,
						Binder.getCallingUid(), context.getPackageName());
				if (mode == AppOpsManager.MODE_IGNORED) {
					voiceResponseAndRecognition(
							getStringByLocale.getString(R.string.no_permission_sms),
							getStringByLocale.getString(R.string.no_permission_sms),
							false);
					return havePer;
				}
				mode = appOpsManager.checkOp(
						AppOpsManager.OPSTR_READ_CONTACTS,
						Binder.getCallingUid(),
						context.getPackageName());
				if (mode == AppOpsManager.MODE_IGNORED) {
					voiceResponseAndRecognition(
							getStringByLocale
									.getString(R.string.no_permission_contacts),
							getStringByLocale
									.getString(R.string.no_permission_contacts),
							false);
					return havePer;
				}
			}
			havePer = false;
		} catch (Exception e) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(context,
								Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
					voiceResponseAndRecognition(
							getStringByLocale.getString(R.string.no_permission_sms),
							getStringByLocale.getString(R.string.no_permission_sms),
							false);
					LogUtils.i("权限不足 READ_SMS，请开启联系人相关权限");
					return havePer;
				}
				if (ContextCompat
						.checkSelfPermission(context,
								Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					LogUtils.i("权限不足 READ_CONTACTS，请开启联系人相关权限");
					voiceResponseAndRecognition(
							getStringByLocale.getString(R.string.no_permission_contacts),
							getStringByLocale.getString(R.string.no_permission_contacts),
							false);
					return havePer;
				}
			}
			havePer = false;
		}
		return havePer;
	}
	
	/**
	 * Enters the given dialogue context and prompts the user for it.
	 * @param nextDialogueContext
	 */
	private void enterNextDialogueContext(String nextDialogueContext){
		// Sets the context before prompting, so handlers that assign currentOrder inside the
		// argument end with the same value. A context with no case below is still entered, but
		// nothing is said.
		currentOrder = nextDialogueContext; 
		switch (nextDialogueContext) {
		case DialogueContext.SMS_CHANGE_CONTACT_NAME:
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.qing_shuo_chu_ta_de_ming_zi_2),//please say his name again
					getStringByLocale.getString(R.string.qing_shuo_chu_ta_de_ming_zi),
					true);
			break;
		case DialogueContext.SMS_GET_MESSAGE_CONTENT:
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.qing_shuo_chu_duan_xin_nei_rong),
					getStringByLocale.getString(R.string.qing_shuo_chu_duan_xin_nei_rong),
					true);
			break;
		case DialogueContext.CALL_SAY_CONTACT_NAME:
			// Names the text that matched no contact, taken from nextDialogueContextParam;
			// Japanese puts it before the not-found text.
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						nextDialogueContextParam+" "+getStringByLocale.getString(R.string.mei_you_zhao_dao)+", "+getStringByLocale.getString(R.string.say_contact_name_again),
						nextDialogueContextParam+" "+getStringByLocale.getString(R.string.mei_you_zhao_dao)+", "+getStringByLocale.getString(R.string.say_contact_name_again),
						false);
			}else{
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.mei_you_zhao_dao)+" "+nextDialogueContextParam+", "+getStringByLocale.getString(R.string.say_contact_name_again),
						getStringByLocale.getString(R.string.mei_you_zhao_dao)+" "+nextDialogueContextParam+", "+getStringByLocale.getString(R.string.say_contact_name_again),
						false);
			}
			break;
		case DialogueContext.CALL_CHANGE_PHONE_NUMBER:
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.ni_mei_you_shuo_chu_zheng_que_de_hao_ma),
					getStringByLocale.getString(R.string.ni_mei_you_shuo_chu_zheng_que_de_hao_ma),
					true);
			break;
		case DialogueContext.CALL_CONFIRM_CONTACT_NAME:
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.confirm_call_user)+" "+lastName+getStringByLocale.getString(R.string.confirm_call_user_a),
						getStringByLocale.getString(R.string.confirm_call_user)+" "+lastName+getStringByLocale.getString(R.string.confirm_call_user_a)+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);
			} else {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.confirm_call_user)+" "+lastName,
						getStringByLocale.getString(R.string.confirm_call_user)+" "+lastName+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);
			}
			break;
		case DialogueContext.CALL_CHANGE_CONTACT_NAME:
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.qing_shuo_chu_ta_de_ming_zi_2),//please say his name again
					getStringByLocale.getString(R.string.qing_shuo_chu_ta_de_ming_zi),
					true);
			break;
		case DialogueContext.SMS_SELECT_CONTACT:
			failedCount = 0;
			remainListenRepeatCount = maxRecogRepeatTimes;
			speak(getStringByLocale.getString(R.string.zhao_dao)+candidateContactNameList.size()+getStringByLocale.getString(R.string.ni_xuan_di_ji_ge));//Found a few people, please choose between the first
			// Unlike the phone-number lists, this one has no header line. temp0 holds the names at
			// indexes 0 to n-1 and the hint last, so three candidates give 1.name, 2.name, 3.name
			// and the hint.
			String[] temp0 = new String[candidateContactNameList.size()+1];
			for (int i = 0; i < candidateContactNameList.size(); i++) {
				String contactStr0 = candidateContactNameList.get(i);
				LogUtils.d(contactStr0);
				String neiName = getStringByLocale.getString(R.string.nei);
				String kaName = getStringByLocale.getString(R.string.ka);
				if(contactStr0.contains("("+neiName+")")){
					contactStr0 = contactStr0.split("\\("+neiName+"\\)")[0];
				}else if(contactStr0.contains("("+kaName+")")){
					contactStr0 = contactStr0.split("\\("+kaName+"\\)")[0];
				}
				temp0[i] = (i+1)+"."+contactStr0;
			}
			temp0[temp0.length-1]=getStringByLocale.getString(R.string.ni_ke_yi_shuo_di_yi_ge_xiu_gai_qu_xiao);//you can say the first times to modify/cancel;
			Intent intent0 = new Intent("com.cooldrive.ACTION.REMINDER");
			intent0.putExtra("reminder", temp0);
			context.sendBroadcast(intent0);
			sendContactToHUD(temp0);
			break;
		case DialogueContext.SMS_CONFIRM_MESSAGE_PHONE_NUMBER:
			// The Japanese spoken form reads the number through convertToJaPhoneNo; the display
			// keeps the digits and adds the confirm, cancel and change hint.
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						NumberUtil.convertToJaPhoneNo(lastNumber)+" "+getStringByLocale.getString(R.string.qing_que_ding_shi_fou_fa_duan_xin_gei)+"?",
						lastNumber+" "+getStringByLocale.getString(R.string.qing_que_ding_shi_fou_fa_duan_xin_gei)+"?"+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);
			} else {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.qing_que_ding_shi_fou_fa_duan_xin_gei)+" "+lastNumber+"?",
						getStringByLocale.getString(R.string.qing_que_ding_shi_fou_fa_duan_xin_gei)+" "+lastNumber+"?"+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);
			}
			
			break;
		case DialogueContext.SMS_CONFIRM_MESSAGE_USER_NAME:
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						lastName+" "+getStringByLocale.getString(R.string.confirm_message_user)+" "+getStringByLocale.getString(R.string.confirm_message_user_a),
						lastName+" "+getStringByLocale.getString(R.string.confirm_message_user)+" "+getStringByLocale.getString(R.string.confirm_message_user_a)+"?"+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);
			} else {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.confirm_message_user)+" "+lastName,
						getStringByLocale.getString(R.string.confirm_message_user)+" "+lastName+"?"+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);
			}
			break;
		case DialogueContext.SMS_SAY_CONTACT_NAME:
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						lastName+" "+getStringByLocale.getString(R.string.mei_you_zhao_dao)+" "+getStringByLocale.getString(R.string.say_contact_name_again),
						lastName+" "+getStringByLocale.getString(R.string.mei_you_zhao_dao)+" "+getStringByLocale.getString(R.string.say_contact_name_again),
						true);
			} else {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.mei_you_zhao_dao)+" "+lastName+getStringByLocale.getString(R.string.say_contact_name_again),
						getStringByLocale.getString(R.string.mei_you_zhao_dao)+" "+lastName+getStringByLocale.getString(R.string.say_contact_name_again),
						true);
			}
			break;
		case DialogueContext.SMS_HANDLE_NEW_MESSAGE:
			// The display shows the unread count in parentheses; nothing goes to the HUD.
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.ning_hai_you_xiao_xi_wei_chu_li),//You have unprocessed information
					getStringByLocale.getString(R.string.ning_hai_you_xiao_xi_wei_chu_li)+"("+MwmApplication.smsMessagesList.size()+")",
					false);
			break;
		case DialogueContext.SMS_CONFIRM_MESSAGE_CONTENT:
			// The display repeats the recorded text in brackets so it can be checked before
			// sending.
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.qing_que_ren_duan_xin_nei_rong_fa_song_hou_qu_xiao),//please confirm the contents of the text messages, revised by cancel
					getStringByLocale.getString(R.string.que_ren_duan_xin_nei_rong)+"["+smsContent+"]"+LINE_BREAK+getStringByLocale.getString(R.string.fa_song_xiu_gai_qu_xiao),
					true);
			break;
		case DialogueContext.SMS_VIEW_MESSAGE_SELECT:
			failedCount = 0;
			remainListenRepeatCount = maxRecogRepeatTimes;
			String[] temp2;
			// the header, at most five messages and the prompt
			temp2 = new String[Math.min(MwmApplication.smsMessagesList.size(), 5)+2];
			temp2[0]= getStringByLocale.getString(R.string.wei_du_xin_xi_lian_xi_ren_hao_ma);
			// currentHandleSms is rebuilt from the first five unread messages, or fewer, which are
			// the ones listed; handleSelectViewMessage uses it to bound the choice. With seven
			// unread messages, temp2 has 7 entries: the header, five lines and the hint.
			MwmApplication.currentHandleSms.clear();
			if(MwmApplication.smsMessagesList.size()>5){
				for (int i = 0; i < 5; i++) {
					MwmApplication.currentHandleSms.add(MwmApplication.smsMessagesList.get(i));

					// The time string is parsed as epoch milliseconds for the HH:mm:ss label, so
					// it must be a decimal number.
					Long longtime = Long.parseLong((MwmApplication.smsMessagesList.get(i).getTime()));
					// Messages whose name is the mo_sheng_hao_ma text or the string null are
					// listed by phone number instead of name.
					if(MwmApplication.smsMessagesList.get(i).getName().equals(getStringByLocale.getString(R.string.mo_sheng_hao_ma))||
							MwmApplication.smsMessagesList.get(i).getName()==null||
							MwmApplication.smsMessagesList.get(i).getName().equals("null")){
						temp2[i+1] = (i+1)+"."+MwmApplication.smsMessagesList.get(i).getPhoneNumber()+"("+longToStringTime(longtime)+")";
					}else{
						temp2[i+1] = (i+1)+"."+MwmApplication.smsMessagesList.get(i).getName()+"("+longToStringTime(longtime)+")";
					}
					
				}
			}else{
				for (int i = 0; i < MwmApplication.smsMessagesList.size(); i++) {
					MwmApplication.currentHandleSms.add(MwmApplication.smsMessagesList.get(i));

					Long longtime = Long.parseLong((MwmApplication.smsMessagesList.get(i).getTime()));
					if(MwmApplication.smsMessagesList.get(i).getName().equals(getStringByLocale.getString(R.string.mo_sheng_hao_ma))||
							MwmApplication.smsMessagesList.get(i).getName()==null||
							MwmApplication.smsMessagesList.get(i).getName().equals("null")){
						temp2[i+1] = (i+1)+"."+MwmApplication.smsMessagesList.get(i).getPhoneNumber()+"("+longToStringTime(longtime)+")";
					}else{
						temp2[i+1] = (i+1)+"."+MwmApplication.smsMessagesList.get(i).getName()+"("+longToStringTime(longtime)+")";
					}
				}
			}
			temp2[temp2.length-1]=getStringByLocale.getString(R.string.ni_ke_yi_shuo_di_yi_ge_xiu_gai_qu_xiao);//you can say the first times to modify/cancel;
			Intent intent2 = new Intent("com.cooldrive.ACTION.REMINDER");
			intent2.putExtra("reminder", temp2);
			context.sendBroadcast(intent2);
			// sendSmsToHUD lists the whole unread list on the HUD, while the reminder broadcast
			// above holds at most five entries.
			sendSmsToHUD();
			speak(getStringByLocale.getString(R.string.ning_xuan_di_ji_ge));//You can say serial number
			break;
		case DialogueContext.SMS_SAY_CONTACT_NUMBER:
			voiceResponseAndRecognition(
					getStringByLocale.getString(R.string.qing_shuo_chu_zheng_que_de_shou_ji_hao_ma),
					getStringByLocale.getString(R.string.qing_shuo_chu_zheng_que_de_shou_ji_hao_ma),
					true);
			break;
		case DialogueContext.CALL_SELECT_CONTACT:
			failedCount = 0;
			remainListenRepeatCount = maxRecogRepeatTimes;
			// Same layout as SMS_SELECT_CONTACT: names without their nei or ka marker at indexes 0
			// to n-1, and the hint last.
			String[] temp = new String[candidateContactNameList.size()+1];
			speak(getStringByLocale.getString(R.string.zhao_dao)+candidateContactNameList.size()+getStringByLocale.getString(R.string.ni_xuan_di_ji_ge));//Found a few people, please choose to
			for (int i = 0; i < candidateContactNameList.size(); i++) {
				String contactStr = candidateContactNameList.get(i);
				String neiName = getStringByLocale.getString(R.string.nei);
				String kaName = getStringByLocale.getString(R.string.ka);
				if(contactStr.contains("("+neiName+")")){
					contactStr = contactStr.split("\\("+neiName+"\\)")[0];
				}else if(contactStr.contains("("+kaName+")")){
					contactStr = contactStr.split("\\("+kaName+"\\)")[0];
				}
				temp[i] = (i+1)+"."+contactStr;
			}
			temp[temp.length-1]=getStringByLocale.getString(R.string.ni_ke_yi_shuo_di_yi_ge_xiu_gai_qu_xiao);//you can say the first times to modify/cancel;
			Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
			intent.putExtra("reminder", temp);
			context.sendBroadcast(intent);
			sendContactToHUD(temp);
			break;
		case DialogueContext.CALL_CONFIRM_CONTACT_NUMBER:
			if (MwmApplication.Language.startsWith("ja")) {
				voiceResponseAndRecognition(
						NumberUtil.convertToJaPhoneNo(lastNumber)+" "+getStringByLocale.getString(R.string.qing_que_ren_shi_fou_li_ji_bo_da)+"?",
						lastNumber+" "+getStringByLocale.getString(R.string.qing_que_ren_shi_fou_li_ji_bo_da)+"?"+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);//please confirm whether to dial immediately
			} else {
				voiceResponseAndRecognition(
						getStringByLocale.getString(R.string.qing_que_ren_shi_fou_li_ji_bo_da)+" "+lastNumber,
						getStringByLocale.getString(R.string.qing_que_ren_shi_fou_li_ji_bo_da)+" "+lastNumber+"?"+LINE_BREAK+getStringByLocale.getString(R.string.que_ding_qu_xiao_xiu_gai),
						true);//please confirm whether to dial immediately
			}
			break;
		case DialogueContext.SMS_SEND_MESSAGE_SELECT_NUMBER:
			LogUtils.d(""+DialogueManager.currentPhoneList.size());
			StringBuilder sb = new StringBuilder();
			// Like the multi-number prompt in selectPhoneAndCall, but the count is always spoken
			// as digits. The display has the header at index 0 and number i at index i.
			sb.append(getStringByLocale.getString(R.string.zhao_dao)+(currentPhoneList.size())+getStringByLocale.getString(R.string.hao_ma_xuan_zhe));
			failedCount = 0;
			remainListenRepeatCount = maxRecogRepeatTimes;
			speak(sb.toString());
			String[] temp1 = new String[currentPhoneList.size()+1];
			temp1[0]= sb.toString();
			for (int i = 0; i < currentPhoneList.size(); i++) {
				temp1[i+1] = (i+1)+"."+currentPhoneList.get(i);
			}
			Intent intent1 = new Intent("com.cooldrive.ACTION.REMINDER");
			intent1.putExtra("reminder", temp1);
			context.sendBroadcast(intent1);
			sendMultiPhoneNumberToHUD();
			break;

		// Unlisted contexts prompt nothing; currentOrder was already set above.
		default:
			break;
		}
		
	}
}
