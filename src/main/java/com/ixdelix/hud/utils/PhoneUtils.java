/*
 * Looks up phone-related data: the device's own line number from TelephonyManager, whether a
 * string fully matches a number pattern taken from string resources, and the display name of a
 * contact whose stored number equals a given string.
 */
package com.ixdelix.hud.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.ixdelix.hud.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone class
 *
 */
public class PhoneUtils {
    private static final String TAG = "MyPhone";

    /**
     * get Native phone number
     */
    public static String getNativePhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String nativePhoneNumber;
        nativePhoneNumber = telephonyManager.getLine1Number();
        return nativePhoneNumber;
    }

    /**
     * is Phone Number
     */
    public static boolean isPhoneNumber(Context context, String phone) {
        // The pattern is compiled from resources on every call, and matches() requires the whole
        // string to fit, not just part of it.
        Pattern p1 = Pattern.compile(context.getString(R.string.phone_number_pattern));
        Matcher m = p1.matcher(phone);
        return m.matches();
    }

    /**
     * get Contact Name By PhoneNumber
     */
    public static String getContactNameByPhoneNumber(Context context, String address) {
        String name = null;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The selection tests exact equality on the stored number, so a number saved with spaces
        // or a country prefix differs from the bare digits and is not found.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{String.valueOf(address)}, null);
        if (cursor != null) {
            // only the first matching contact is used
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                name = cursor.getString(nameFieldColumnIndex);
            }
            cursor.close();
        }

        // Returns null when the query gives no cursor or no rows.
        return name;
    }


}
