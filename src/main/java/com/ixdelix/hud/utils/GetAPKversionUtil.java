package com.ixdelix.hud.utils;

import com.ixdelix.hud.common.UpdataInfo;

import org.json.JSONObject;

/**
 * 解析服务器返回的应用版本信息 (gethudfileinformation.action, file_type 5).
 * 字段名与 new_version.xml 的标签相同: version_coolguide, url_coolguide, description_coolguide.
 */
public class GetAPKversionUtil {

    /**
     * Null when the reply is not JSON or its version is missing or not a number.
     */
    public static UpdataInfo parser(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UpdataInfo info = new UpdataInfo();
            info.setVersion(object.getString("version_coolguide"));
            info.setUrl(object.getString("url_coolguide"));
            info.setDescription(object.optString("description_coolguide", ""));
            Float.parseFloat(info.getVersion());
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
