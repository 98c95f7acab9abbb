/*
 * Reverse-geocodes a latitude and longitude carried in the starting intent and reports a place
 * back through a ResultReceiver passed in the same intent. onHandleIntent stores the receiver in
 * mReceiver, reads the coordinates, and asks the platform Geocoder for at most one address. On a
 * match it builds a MapObject from that address and hands it to deliverResultToReceiver with
 * SUCCESS_RESULT. deliverResultToReceiver reads mReceiver, so the receiver has to be stored before
 * any result is delivered.
 */
package com.ixdelix.hud.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.bookmarks.data.MapObject;
import com.ixdelix.hud.utils.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    /**
     * The receiver where results are forwarded from this service.
     */
    protected ResultReceiver mReceiver;
    /**
     * This constructor is required, and calls the super class's
     * IntentService(String) constructor.
     */
    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    public FetchAddressIntentService(String name) {
        super(name);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */

    public final String TAG = "FetchAddressIntentService";

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {

        // The caller's ResultReceiver comes from the RECEIVER extra; it is kept in a field so
        // deliverResultToReceiver can reach it without being passed it.
        mReceiver = (ResultReceiver) intent.getExtras().get(RECEIVER);

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // A missing coordinate extra defaults to 0, which the check below treats the same as no
        // location.
        double lat = intent.getDoubleExtra(GOOGLELAT, 0);
        double lon = intent.getDoubleExtra(GOOGLELON, 0);
        LogUtils.d("获取到 location " + lat + " " + lon);

        // Both values must be non-zero, so a point such as lat 0.0, lon 12.5 is skipped entirely
        // and the receiver gets no callback at all, neither success nor failure.
        if (lat != 0 && lon != 0) {
            LogUtils.d("获取到 location " + lat);
            try {

                // maxResults is 1, so the list holds at most one address and the logging loop
                // below runs at most once over j.
                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                if (addresses.size() > 0) {
                    LogUtils.d("mgoogleMap, onMapLongClick geocoder2 " + addresses.get(0).getCountryName() + " " + addresses.get(0).getAdminArea() + " " + addresses.get(0).getFeatureName() + " " + addresses.get(0).getPremises() + " ");

                    // The first name is the country and admin area joined by a space, the second
                    // is the feature name; plain string concatenation turns a null part into the
                    // text "null".
                    String name1 = addresses.get(0).getCountryName() + " " + addresses.get(0).getAdminArea();
                    String name2 = addresses.get(0).getFeatureName();
                    for (int j = 0; j < addresses.size(); j++) {
                        for (int i = 0; i < addresses.get(j).getMaxAddressLineIndex(); i++)
                            LogUtils.d("mgoogleMap, onMapLongClick geocoder 2 " + j + "  " + addresses.get(j).getAddressLine(i));
                    }

                    LogUtils.d("mgoogleMap, onMapLongClick geocoder 有结果 ");
                    LogUtils.i("ResultReceiver 有结果:" + lat + " " + lon);
                    // The empty-result and IOException paths report FAILURE_RESULT with no place.
                    MapObject mo = new MapObject(4, name1, name2, "", lat, lon, "");
                    deliverResultToReceiver(SUCCESS_RESULT, mo);
                } else {
                    ToastUtil.show(getApplication(), "no result");
                    LogUtils.d("mgoogleMap, onMapLongClick geocoder 没结果");
                    deliverResultToReceiver(FAILURE_RESULT, null);
                }

            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.d("mgoogleMap, onMapLongClick geocoder 出错");

                ToastUtil.show(getApplication(), "search error");
                deliverResultToReceiver(FAILURE_RESULT, null);

            }

            // Logged after success and after failure alike, since both paths fall through to here.
            Log.i(TAG, "address_found");
        } else {
            LogUtils.d("获取到 location 为空");
        }

    }

    /**
     * Packs the place under RESULT_DATA_KEY, or a null entry on failure, and sends it with the
     * given code; without a receiver the result is dropped and only logged.
     */
    private void deliverResultToReceiver(int resultCode, MapObject message) {
        LogUtils.i("ResultReceiver 发送消息" + " 显示点");
        Bundle bundle = new Bundle();

        bundle.putParcelable(RESULT_DATA_KEY, message);
        if (mReceiver != null) {
            mReceiver.send(resultCode, bundle);
        } else {
            LogUtils.i("ResultReceiver 发送消息" + " mReceiver null");
        }
    }

    public static final String PACKGE_NAME = "com.xmax.hud";
    public static final String RECEIVER = PACKGE_NAME + ".RECEIVER";
    public static final String LOCATIONN_DATA_EXTRA = PACKGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "RESULT_DATA_KEY";

    /**
     * Intent extra keys under which the caller puts the latitude and longitude as doubles.
     */
    public static final String GOOGLELAT = "googlelat";
    public static final String GOOGLELON = "googlelon";

    /**
     * Values passed as resultCode to ResultReceiver.send, so the receiver can tell a found place
     * from a failed lookup.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
}
