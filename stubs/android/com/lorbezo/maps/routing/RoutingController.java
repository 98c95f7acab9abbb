/*
 * Stand-in for the maps app's route guidance (its routing engine is not here). It takes the
 * "com.ixdelix.ACTION.START_NAVI" broadcast (extra "poiItem", whose id the app fills with the
 * place's name), and when the voice assistant asked to launch at once
 * (MwmApplication.isAutoLaunchNavigation) it guides straight toward that point while
 * MwmApplication.isInNavigation holds: every second it works out the distance left from
 * MwmApplication.myPosition, keeps the route-following values for Framework and hands them to
 * OmimHudProxy as the maps guidance does.
 */
package com.lorbezo.maps.routing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.ixdelix.hud.proxy.OmimHudProxy;
import com.lorbezo.maps.Framework;
import com.lorbezo.maps.MwmApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RoutingController extends BroadcastReceiver {
    private static final double SPEED = 50 / 3.6; // m/s
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static PoiItem sTarget;

    @Override
    public void onReceive(Context context, Intent intent) {
        sTarget = intent.getParcelableExtra("poiItem");
        if (sTarget == null || !MwmApplication.isAutoLaunchNavigation)
            return;
        final Context app = context.getApplicationContext();
        sHandler.removeCallbacksAndMessages(null);
        MwmApplication.isInNavigation = true;
        OmimHudProxy.sendSetHUDDisplayMode(app, "2");
        OmimHudProxy.sendLanes2HUD(app, new SingleLaneInfo[]{new SingleLaneInfo(RoutingInfo.LaneWay.THROUGH)});
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MwmApplication.isInNavigation && guide(app))
                    sHandler.postDelayed(this, 1000);
            }
        });
    }

    /** One guidance step; false once arrived. */
    private static boolean guide(Context context) {
        LatLonPoint to = sTarget.getLatLonPoint();
        LatLonPoint from = MwmApplication.myPosition != null ? MwmApplication.myPosition : to;
        float[] meters = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), meters);
        boolean arrived = meters[0] < 30;
        boolean km = meters[0] >= 1000;
        String dist = km ? String.format(Locale.US, "%.1f", meters[0] / 1000) : String.valueOf(Math.round(meters[0]));
        String units = km ? "km" : "m";
        Framework.sRouteFollowingInfo = new RoutingInfo(dist, units);
        int seconds = (int) (meters[0] / SPEED);
        OmimHudProxy.sendCurrentRoadRemainDistance2HUD(context, dist, units);
        OmimHudProxy.sendTurnType2HUD(context, arrived ? RoutingInfo.VehicleTurnDirection.REACHED_YOUR_DESTINATION
                : RoutingInfo.VehicleTurnDirection.GO_STRAIGHT);
        OmimHudProxy.sendNextStreetName2HUD(context, sTarget.getPoiId(), false);
        OmimHudProxy.sendRemainDistance2HUD(context, Double.parseDouble(dist), units);
        OmimHudProxy.sendRemainTime2HUD(context, seconds);
        OmimHudProxy.sendEstimateArrivalTime2HUD(context,
                new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + seconds * 1000L)));
        if (arrived) {
            MwmApplication.isInNavigation = false;
            OmimHudProxy.sendCleanUIElement2HUD(context, "7");
        }
        return !arrived;
    }
}
