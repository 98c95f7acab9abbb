package com.ixdelix.hud.utils;

import com.lorbezo.maps.MwmApplication;

import org.json.JSONObject;

/**
 * 解析服务器返回的HUD固件信息 (gethudfileinformation.action, file_type 4) 到 MwmApplication.hudUpdataInfo.
 * 字段名与 new_version.xml 的标签相同: hardwareversion, hardwareurl, hardwaredescription.
 */
public class GetHUDversionUtil {

    /**
     * True when all three values were read; hudUpdataInfo is left as it was otherwise.
     */
    public static boolean parser(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String version = object.getString("hardwareversion");
            String url = object.getString("hardwareurl");
            String description = object.optString("hardwaredescription", "");
            MwmApplication.hudUpdataInfo.setHardwareversion(version);
            MwmApplication.hudUpdataInfo.setHardwareurl(url);
            MwmApplication.hudUpdataInfo.setHardwaredescription(description);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
