/*
 * Reads phone contacts from the device contact store and from the SIM card's ADN provider into
 * ContactsInfo entries, tagging each name with its source: "(内)" for the device and "(卡)" for the
 * SIM. SmsObserver later strips these tags back off. getLocalContactsInfos and getSIMContactsInfos
 * return lists held in instance fields, so calling either twice on one instance appends the same
 * contacts again. The methods ending in 1 instead write into the shared
 * MwmApplication.contactsInfoList, merging several numbers under one name.
 */
package com.ixdelix.hud.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;

import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.entries.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class GetContactsInfo {
	Context context;
	ContactsInfo SIMContactsInfo;
	ContactsInfo contactsInfo;
	/**
	 * Instance fields that accumulate across calls rather than being rebuilt per call.
	 */
	List<ContactsInfo> localList = new ArrayList<ContactsInfo>();
	List<ContactsInfo> SIMList = new ArrayList<ContactsInfo>();
	public GetContactsInfo(Context context) {
		this.context = context;
	}
	
	/**
	 * Walks every raw contact and, for each, runs a second query over the data table filtered by
	 * raw contact id. Only rows whose MIME type is the phone item type contribute a number
	 * (DATA1). A contact is kept only if at least one phone number was found, so one query per raw
	 * contact is issued.
	 */
	public List<ContactsInfo> getLocalContactsInfos(){
		ContentResolver cr = context.getContentResolver();
		String[] CONTACTOR_ION = new String[] { Phone._ID,
				Phone.DISPLAY_NAME };
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		Cursor cur = cr.query(uri, null, null, null, null);
		
			while (cur!=null&&cur.moveToNext()) {
				contactsInfo = new ContactsInfo();
				// 取得联系人ID

				int raw_contact_id = cur.getInt(cur.getColumnIndex(Phone._ID));
				String display_name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));

				contactsInfo.setContactsName(display_name+"(内)");
				
				uri = Uri.parse("content://com.android.contacts/data");
				String[] projection = { Data.DATA1, Data.MIMETYPE };

				Cursor cursor = cr.query(uri, null,
						Data.RAW_CONTACT_ID + " = ?",
						new String[] { raw_contact_id + "" }, null);
				List<String> phones=new ArrayList<String>();
				while (cursor.moveToNext()) {

					if (cursor
							.getString(cursor.getColumnIndex(Data.MIMETYPE))
							.equals(Phone.CONTENT_ITEM_TYPE))
					{

						String phone = cursor.getString(cursor
								.getColumnIndex(Data.DATA1));
						phones.add(phone);
					}
					// The same phones list is set on every data row, so a contact with data rows
					// but no phone rows still gets an empty list, which the size check below
					// drops.
					contactsInfo.setContactsPhone(phones);
				}

				if (contactsInfo.getContactsPhone() != null && contactsInfo.getContactsPhone().size() != 0) {
					localList.add(contactsInfo);
				}
				
				cursor.close();

			}
			cur.close();
		
		return localList;
	}
	
	
	
	/**
	 * Reads phone rows sorted by sort_key so rows sharing a display name sit next to each other,
	 * then folds consecutive same-name rows into one entry. For example, rows (Ann, 111), (Ann,
	 * 222), (Bob, 333) end as Ann:[111, 222] and Bob:[333]. Two different contacts with an
	 * identical display name are merged as well.
	 */
	public void getLocalContactsInfos1(){
		String mNameFilter = "cooldrive_ixdelix";
		// lastName starts as the filter text, so the first row only matches a "previous" entry if
		// a contact carries exactly that name.
		String lastName = mNameFilter;
		String[] CONTACTOR_ION = new String[] { CommonDataKinds.Phone.CONTACT_ID,
				CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER };
		ContentResolver cr = context.getContentResolver();
		Cursor phoneCursor = cr.query(Phone.CONTENT_URI, CONTACTOR_ION, null,
				null, "sort_key");
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.NUMBER));
				String phoneName = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.DISPLAY_NAME));
                
				//遍历到下一条，和上一条一个联系人名字相同
				if(lastName.equals(phoneName)){
					List<String> phoneID = new ArrayList<String>();
					
					// A name match means the previous row already put its entry at the tail of the
					// shared list, so the tail is the one to extend.
					ContactsInfo ccInfo = MwmApplication.contactsInfoList.get(MwmApplication.contactsInfoList.size()-1);
					
					for (String string : ccInfo.getContactsPhone()) {
						phoneID.add(string);
					}
					phoneID.add(phoneNumber);
					
					ContactsInfo contactsInfo = new ContactsInfo();
					contactsInfo.setContactsName(ccInfo.getContactsName());
					// The replacement copies name and pinyin and gets a fresh phone list with the
					// new number appended; it then takes the old tail's place.
					contactsInfo.setPinyin(ccInfo.getPinyin());
					contactsInfo.setContactsPhone(phoneID);
					
					MwmApplication.contactsInfoList.remove(MwmApplication.contactsInfoList.size()-1);
					MwmApplication.contactsInfoList.add(contactsInfo);
					
				}else{//遍历到下一条，和上一条是新的联系人名字
					ContactsInfo contactsInfo = new ContactsInfo();
					List<String> stringList = new ArrayList<String>();
					contactsInfo.setContactsName(phoneName);
					stringList.add(phoneNumber);
					contactsInfo.setContactsPhone(stringList);
					MwmApplication.contactsInfoList.add(contactsInfo);
				}
				lastName =phoneName;
				
			}
			phoneCursor.close();
		}
	}
	
	
	/**
	 * Reads the SIM's name and number columns, one entry per row with a single number and no
	 * merging of repeated names.
	 */
	public List<ContactsInfo> getSIMContactsInfos(){
		//内部变量
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		ContentResolver cr1 = context.getContentResolver();
		Uri uri1 = Uri.parse("content://icc/adn");
		Cursor cursor = cr1.query(uri1, null, null, null, null);
		// A phone without a SIM has no provider to answer.
		if (cursor == null) {
			return SIMList;
		}
	     while (cursor.moveToNext()) {
	    	 SIMContactsInfo = new ContactsInfo();
	    	 List<String> phones = new ArrayList<String>();
	         String number = cursor.getString(cursor.getColumnIndex("number"));
	         phones.add(number);
	         SIMContactsInfo.setContactsPhone(phones);
	         String contact_name = cursor.getString(cursor.getColumnIndex("name"));
	         SIMContactsInfo.setContactsName(contact_name+"(卡)");
	         SIMList.add(SIMContactsInfo);
	     }
	     
	     cursor.close();
	     return SIMList;
	}
	
	/**
	 * Like getSIMContactsInfos but merges SIM rows with equal names into one entry, then appends
	 * them all to the shared contact list. For example, rows (Li, 1), (Wang, 2), (Li, 3) give
	 * Li(卡):[1, 3] and Wang(卡):[2]. Any exception, including one from a null cursor, is caught and
	 * printed. Because addAll comes after the loop, a failure part-way appends nothing.
	 */
	public void getSIMContactsInfos1(){
		
		try {
			String[] CONTACTOR_ION = new String[] { "name", "number" };

			// 内部变量
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			ContentResolver cr1 = context.getContentResolver();
			Uri uri1 = Uri.parse("content://icc/adn");
			Cursor cursor = cr1.query(uri1, CONTACTOR_ION, null, null, null);
			Boolean isRepeat;
			List<ContactsInfo> ccList = new ArrayList<ContactsInfo>();
			while (cursor.moveToNext()) {
				// isRepeat stays true only when no existing entry matched the row's name; in that
				// case a new entry is added after the scan.
				isRepeat = true;
				for (int i = 0; i < ccList.size(); i++) {
					//当有重复时，在LIST列表中搜索
					if (ccList.get(i).getContactsName().equals(cursor.getString(cursor.getColumnIndex("name"))+"(卡)")) {
						isRepeat = false;
						ContactsInfo ccInfo = ccList.get(i);
						// Removing at i and reinserting at i keeps the merged entry in its
						// original position in the list.
						ccList.remove(i);
						List<String> stringList=	new ArrayList<String>();
						for (String string : ccInfo.getContactsPhone()) {
							stringList.add(string);
						}
						stringList.add(cursor.getString(cursor
								.getColumnIndex("number")));
						ccInfo.setContactsPhone(stringList);
						ccList.add(i, ccInfo);
						
					}
				}
				//无重复，将联系人添加到LIST列表中
				if (isRepeat) {
					SIMContactsInfo = new ContactsInfo();
					List<String> phones = new ArrayList<String>();
					
					phones.add(cursor.getString(cursor.getColumnIndex("number")));
					SIMContactsInfo.setContactsPhone(phones);
					SIMContactsInfo.setContactsName(cursor.getString(cursor
							.getColumnIndex("name"))+"(卡)");
					ccList.add(SIMContactsInfo);

				}
			}
			MwmApplication.contactsInfoList.addAll(ccList);
			cursor.close();
		} catch (Exception e) {
			System.out.println("联系人SD卡未找到===" + e);
		}
		
	}
}
