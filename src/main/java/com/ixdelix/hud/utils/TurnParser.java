/*
 * Translates a maneuver keyword string into an ExRoutingData.TurnItem that carries the given step
 * index and a TurnDirection. Slight turns, forks and ramps collapse to slight-left or
 * slight-right. Keep-left, keep-right and straight all become GoStraight. Empty, null or
 * unrecognized keywords give NoTurn.
 */
package com.ixdelix.hud.utils;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.api.ExRoutingData;

public class TurnParser {

    public static ExRoutingData.TurnItem xmaxturn(String googleturn, int curindex){

        ExRoutingData.TurnItem curturn = new ExRoutingData.TurnItem();
        LogUtils.i("获取到谷歌转向 "+ googleturn+" "+curindex);
        curturn.m_index = curindex;
        // An empty or null string skips the switch, which would throw on a null String, and goes
        // to the else branch below.
        if (!TextUtils.isEmpty(googleturn) && googleturn !=null )
            switch (googleturn){
            case "turn-slight-left" :
            case "fork-left" :
            case "ramp-left" :
                curturn.m_turn = ExRoutingData.TurnDirection.TurnSlightLeft;
                break;
            case "turn-slight-right" :
            case "fork-right" :
            case "ramp-right" :
                curturn.m_turn = ExRoutingData.TurnDirection.TurnSlightRight;
                break;
            // Both keep directions map to GoStraight, so the side of a keep maneuver is not kept
            // in the item.
            case "keep-left" :
            case "keep-right" :
            case "straight" :
                curturn.m_turn = ExRoutingData.TurnDirection.GoStraight;
                break;
            case "uturn-right":
                curturn.m_turn = ExRoutingData.TurnDirection.UTurnRight;
                break;
            case "uturn-left":
                curturn.m_turn = ExRoutingData.TurnDirection.UTurnLeft;
                break;
            case "turn-right":
                curturn.m_turn = ExRoutingData.TurnDirection.TurnRight;
                break;
            case "turn-left":
                curturn.m_turn = ExRoutingData.TurnDirection.TurnLeft;
                break;
            case "turn-sharp-right":
                curturn.m_turn = ExRoutingData.TurnDirection.TurnSharpRight;
                break;
            case "turn-sharp-left":
                curturn.m_turn = ExRoutingData.TurnDirection.TurnSharpLeft;
                break;
            // Any other keyword, for example merge, gets NoTurn but still keeps its index.
            default:
                curturn.m_turn = ExRoutingData.TurnDirection.NoTurn;
                break;
        }else {
            LogUtils.i("获取到谷歌转向 空 "+ googleturn+" "+curindex);
            curturn.m_turn = ExRoutingData.TurnDirection.NoTurn;
        }
       return curturn;
    }
}
