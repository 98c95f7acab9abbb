/*
 * Works like UpdataInfoParser: one pull parse fills the returned UpdataInfo from the version, url
 * and description tags and writes hardware values into the shared MwmApplication.hudUpdataInfo.
 * The difference is that MwmApplication.hud2app_hud_hardware_versionn is appended to each hardware
 * tag name. This parser therefore reads only the hardware entries that carry that suffix and
 * ignores the unsuffixed ones.
 */
package com.ixdelix.hud.common;

import android.util.Log;
import android.util.Xml;

import com.lorbezo.maps.MwmApplication;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 *
 * 这是xml解析类
 *
 */
public class UpdataInfoParser2 {
    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception{
        UpdataInfo info = new UpdataInfo();
        XmlPullParser  parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        // Errors from the parser or the stream go to the caller, and any hardware values already
        // written to the shared object stay in place.
        while(type != XmlPullParser.END_DOCUMENT ){
            switch (type) {
                case XmlPullParser.START_TAG:
                    Log.i("Updatainfo getname ", parser.getName());
                    if("version_coolguide".equals(parser.getName())){
                        info.setVersion(parser.nextText());	
                    }else if ("url_coolguide".equals(parser.getName())){
                        info.setUrl(parser.nextText());
                    }else if ("description_coolguide".equals(parser.getName())){
                        info.setDescription(parser.nextText());
                    }else if (("hardwareversion" +MwmApplication.hud2app_hud_hardware_versionn).equals(parser.getName())){
                        MwmApplication.hudUpdataInfo.setHardwareversion(parser.nextText());
                    }else if (("hardwareurl"+MwmApplication.hud2app_hud_hardware_versionn).equals(parser.getName())){
                        MwmApplication.hudUpdataInfo.setHardwareurl(parser.nextText());
                    }else if (("hardwaredescription"+MwmApplication.hud2app_hud_hardware_versionn).equals(parser.getName())){
                        MwmApplication.hudUpdataInfo.setHardwaredescription(parser.nextText());
                    }
                    break;
            }
            type = parser.next();
        }
        return info;
    }
}
