/*
 * Stand-in for Google Play services' Places client (not served by any registry): getPlaceById
 * looks each place up on the Google Places web service (place/details/json) at the base address
 * of the system property "google.places.base".
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    public static class GeoDataApi {
        /**
         * The client is ignored and ids are fetched over HTTP on a new thread, so the callback may
         * run on that thread; Play services delivers results on the main thread.
         */
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
            final PendingResult<PlaceBuffer> result = new PendingResult<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Place> places = new ArrayList<>();
                    boolean ok = true;
                    try {
                        for (String id : placeIds) {
                            String base = System.getProperty("google.places.base", "https://maps.googleapis.com/maps/api/place/");
                            InputStream in = new URL(base + "details/json?placeid=" + URLEncoder.encode(id, "UTF-8")).openStream();
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) > 0; )
                                body.write(buf, 0, n);
                            in.close();
                            JSONObject reply = new JSONObject(body.toString("UTF-8"));
                            if (!"OK".equals(reply.optString("status")))
                                continue;
                            JSONObject location = reply.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                            places.add(new Place(new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                        }
                    } catch (Exception e) {
                        ok = false;
                    }
                    result.setResult(new PlaceBuffer(new Status(ok), places));
                }
            }).start();
            return result;
        }
    }
}
