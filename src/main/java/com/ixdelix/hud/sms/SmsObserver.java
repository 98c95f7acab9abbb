package com.ixdelix.hud.sms;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.entries.ContactsInfo;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.typeobject.SmsMessages;
import com.ixdelix.hud.utils.LogFileUtil;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.voice.DialogueManager;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.TTSController;

import java.util.List;

public class SmsObserver extends ContentObserver {
public static final String SMS_URI_ALL   = "content://sms/inbox";
/**
 * 150 000 ms, i.e. 150 s; a message whose date is at least this far in the past is not handled.
 */
private static final long KEEP_MUTE_TIME = 150*1000;
private Context context;
/**
 * Static, so every observer instance shares the timestamp of the last message handled and skips a
 * repeated change for the same row.
 */
private static long lastSmsTime;


public SmsObserver(Handler handler,Context context) {
		super(handler);
		this.context = context;
	}

    private static LogFileUtil eventLog = LogFileUtil.getLogger("DebugError");
    private int _id;

	//ContentObserver methods
	//当短信状态变化时，onChange（）会被调用，对短信进行解析；
	@Override
	public void onChange(boolean selfChange)
	{
		GetStringByLocale getStringByLocale = new GetStringByLocale(context);
		// When the "mode" preference is true, every SMS change is ignored.
		if(Sputils.getSpBoolean(context,"mode",false)){
			return;
		}
		else if(!BluetoothManager.isClientSocketConnected()){
			return;
		}
		else if(MwmApplication.isSendMessage){
			MwmApplication.isSendMessage = false;
			return;
		}else{//接收短信模式下
			//创建一个sms的uri对象，
			Uri outSMSUri = Uri.parse("content://sms");
			//得到ContentResolver对象
		     ContentResolver cr = context.getContentResolver();
		     //查询sms数据库
		     Cursor cursor = cr.query(outSMSUri, null, null, null,"date desc");
		     String name = null;
		     if(cursor.moveToFirst()){
		    	String msgAddress = cursor.getString(cursor.getColumnIndex("address"));
		    	String msgBody = cursor.getString(cursor.getColumnIndex("body"));//内容

		    	String msgDate = cursor.getString(cursor.getColumnIndex("date"));//获取的日期数据为数字
		    	int type = cursor.getInt(cursor.getColumnIndex("type"));
		    	int read = cursor.getInt(cursor.getColumnIndex("read"));
		    	
		    	if(type ==2||read == 1){//若类型为发送或已读，则退出
		    		cursor.close();
		    		return;}
		    	LogUtils.d(msgDate);
		    	long currentTime=System.currentTimeMillis();//当前时间
		    	long messagedate = Long.parseLong(msgDate) ;
		    	// lastSmsTime is updated before the age check, so even a message too old to
		    	// announce is remembered and not looked at again.
		    	if(messagedate==lastSmsTime){
		    		cursor.close();
		    		return;
		    	}
		    	else {
		    		lastSmsTime = messagedate;
				}
		    	// Age of the message; for example now 1 000 200 000 and date 1 000 100 000 give
		    	// 100 000 ms, under 150 000, so it is handled.
		    	currentTime=currentTime-messagedate;
		    	LogUtils.d("当前差值"+currentTime);
		    	if(currentTime<KEEP_MUTE_TIME){
		    		
					// Voice listening stops for every fresh message, whether it is announced or
					// only queued.
					DialogueManager.getInstance(context).stopVoiceListener();
						
		    		if(MwmApplication.contactsInfoList == null||MwmApplication.contactsInfoList.size() == 0){
		    			
		    		}else{
		    			for (ContactsInfo ccInfo : MwmApplication.contactsInfoList) {
		    				for (String string : ccInfo.getContactsPhone()) {
		    					// Compares the stored number, with spaces removed, against the
		    					// address both whole and without its first three characters, e.g.
		    					// "+861234567" also matches "1234567".
		    					String substring = msgAddress.substring(3);
		    					string = string.replace(" ", "");
		    					if ((string.equals(substring))||(string.equals(msgAddress))) {
									name = ccInfo.getContactsName();
									// break leaves only the inner loop; the outer loop keeps
									// scanning, so the last contact with a matching number
									// supplies the name.
									break;
								}
		    				}
		    			}
		    		}
		    		if (name!=null) {
		    			if (name.contains("(内)")) {
							// Drops the source tag added by GetContactsInfo, e.g. "Ann(内)" becomes
							// "Ann".
							name = name.split("\\(内\\)")[0];
						}
					    else if(name.contains("(卡)")){
					    	name = name.split("\\(卡\\)")[0];
					    }
					}
		    		if (msgAddress.contains("+86")) {
		    			// Keeps only the text after "+86", e.g. "+861234567" becomes "1234567".
		    			msgAddress = msgAddress.split("\\+86")[1];
					}
		    		// Sender name (possibly null) and number are stored before the gate check, so
		    		// a queued message updates them too.
		    		DialogueManager.setLastName(name);
		    		DialogueManager.setLastNumber(msgAddress);
		    		String sms2hud;//向HUD发送短信信息
		    		// An unknown sender gets the localized unfamiliar-number label both in the HUD
		    		// text, separated by ":", and as the name; a known sender uses name;number.
		    		if (name==null) {
		    			sms2hud = getStringByLocale.getString(R.string.unfamiliar_number)+":"+msgAddress;
		    			name = getStringByLocale.getString(R.string.unfamiliar_number);
					}
		    		else {
		    			sms2hud = name+";"+msgAddress;
					}
			      // The gate closes here, and a background thread reopens it after 10 s, via
			      // finally even if interrupted. Messages arriving in that window take the
			      // buffering branch.
			      if (MwmApplication.isHandleSms) {
			    	  MwmApplication.isHandleSms = false;
			    	  
			    	  new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								finally{
									MwmApplication.isHandleSms = true;
								}
							}
						}).start();
			    	  
				    	SmsMessages smsPerson = new SmsMessages();
				    	smsPerson.setName(name);
				    	smsPerson.setPhoneNumber(msgAddress);
				    	smsPerson.setTheme(msgBody);
				    	smsPerson.setTime(msgDate);
				    	MwmApplication.smsMessagesList.add(smsPerson);
				    	// After adding the new message, buffered messages are drained until the
				    	// list holds five or the queue empties. For example, an empty list plus
				    	// six queued gives five in the list and two still queued.
				    	if (MwmApplication.smsMessagesList.size() < 5) {
				    		boolean isadd = true;
					    	while (isadd) {
					    		SmsMessages tempmessage = new SmsMessages();
					    		
					    		tempmessage = MwmApplication.buffersmsMessagesqueue.poll();
					    		if (tempmessage == null) {
					    			isadd = false;
								}
								else {
									MwmApplication.smsMessagesList.add(tempmessage);
					    			if(MwmApplication.smsMessagesList.size()>4){
					    				isadd = false;
					    			}
								}
							}
				    	}
				    	String reminder;
				    	// With one pending message the reminder names the sender; otherwise it
				    	// states the count, e.g. you_have + "3" + new_messages.
				    	if(MwmApplication.smsMessagesList.size()==1){
				    		String callname = MwmApplication.smsMessagesList.get(0).getName();
				    		  if(callname==null||callname.length()==0){
				    			  reminder =getStringByLocale.getString(R.string.new_message_from_unfamiliar_number);
				    		  }
				    		  else {
				    			  reminder =getStringByLocale.getString(R.string.you_have_new_message_from)+" "+name;
							 }
				    	}else{
				    		reminder =getStringByLocale.getString(R.string.you_have)+MwmApplication.smsMessagesList.size()+getStringByLocale.getString(R.string.new_messages);
				    	}
			    	 ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		  		     List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		  		     if (null != rti) {
		  		    	  String mTopActivity = rti.get(0).topActivity.getClassName(); 
		  		    	  // isSms is set and the reminder is broadcast inside this app's package
		  		    	  // as a one-element string array under "reminder", the same form
		  		    	  // sendToVoiceSynthesis builds.
		  		    	  MwmApplication.isSms = true;
		  		     	  Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
		  		     	  intent.setPackage(context.getPackageName());
						  String []temp = new String[1];
						  temp[0] = reminder;
						  intent.putExtra("reminder", temp);
						  context.sendBroadcast(intent);
						  }
		  		    // The reminder is spoken, then the sender text goes to the HUD broadcast, then
		  		    // the message dialogue starts; the body is stored afterwards in messageBody.
		  		    TTSController.getInstance(context).playText(reminder);
		  		    //发送IntentObject消息
		  		   Intent insmsIntent = new Intent("com.hudnavigator.action.HUD_IN_SMS");
		  		   insmsIntent.setPackage(context.getPackageName());
		  		   insmsIntent.putExtra("InSMSInfo",sms2hud);
		  		   context.getApplicationContext().sendBroadcast(insmsIntent);
		  		   DialogueManager.getInstance(context).startMessageDialogue();
		  		   MwmApplication.messageBody = msgBody;	
			      }else{
			    	  // While the gate is closed the message is only queued; it is announced when
			    	  // a later message arrives with the gate open and drains the queue.
			    	  SmsMessages smsPerson = new SmsMessages();
				    	smsPerson.setName(name);
				    	smsPerson.setPhoneNumber(msgAddress);
				    	smsPerson.setTheme(msgBody);
				    	smsPerson.setTime(msgDate);
				    	MwmApplication.buffersmsMessagesqueue.offer(smsPerson);
			     }
		    	}
		     }
		     cursor.close();
		}
		super.onChange(selfChange);
	}
	/**
	 * Broadcasts text for speech as a one-element array under the "reminder" extra, limited to
	 * this app's package.
	 */
	private void sendToVoiceSynthesis(String playText)
	{
		Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
		intent.setPackage(context.getPackageName());
		String []temp = new String[1];
		temp[0] = playText;
		intent.putExtra("reminder", temp);
		context.sendBroadcast(intent);
	}
}
