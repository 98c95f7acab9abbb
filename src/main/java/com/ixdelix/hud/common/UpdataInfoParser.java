/*
 * Parses an update descriptor XML stream in one pass over pull-parser events, from the start of
 * the document to its end. Start tags for the app version, url and description fill the returned
 * UpdataInfo. The three hardware tags are written straight into the shared
 * MwmApplication.hudUpdataInfo object and not into the result, so callers must read both.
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
public class UpdataInfoParser {
    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception{
        UpdataInfo info = new UpdataInfo();
        XmlPullParser  parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        // Tags that are not listed are skipped. If a tag repeats, its later text overwrites the
        // earlier value.
        while(type != XmlPullParser.END_DOCUMENT ){
            switch (type) {
                case XmlPullParser.START_TAG:
                    Log.i("Updatainfo getname ", parser.getName());
                    if("version_coolguide".equals(parser.getName())){
                        // nextText leaves the parser on the matching end tag, so the next() call
                        // below moves past that end tag.
                        info.setVersion(parser.nextText());	
                    }else if ("url_coolguide".equals(parser.getName())){
                        info.setUrl(parser.nextText());
                    }else if ("description_coolguide".equals(parser.getName())){
                        info.setDescription(parser.nextText());
                    }else if ("hardwareversion".equals(parser.getName())){
                        MwmApplication.hudUpdataInfo.setHardwareversion(parser.nextText());
                    }else if ("hardwareurl".equals(parser.getName())){
                        MwmApplication.hudUpdataInfo.setHardwareurl(parser.nextText());
                    }else if ("hardwaredescription".equals(parser.getName())){
                        MwmApplication.hudUpdataInfo.setHardwaredescription(parser.nextText());
                    }
                    break;
            }
            type = parser.next();
        }
        return info;
    }
}
