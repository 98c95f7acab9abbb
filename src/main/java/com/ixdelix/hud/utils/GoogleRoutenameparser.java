/*
 * Turns a step's HTML instruction into a short road name: markup is stripped, the text after a
 * direction keyword is kept, trailing destination text is cut off, and slash-separated names are
 * cut down to their last three parts. Each result is also stored in a shared static field before
 * it is returned.
 */
package com.ixdelix.hud.utils;

import com.lidroid.xutils.util.LogUtils;

public class GoogleRoutenameparser {

    static final String DESTINATION = "Destination";
    static LogFileUtil routenamelog = LogFileUtil.getLogger("GoogleRouteName");
    static String lastname = "unknow";

    public static String getGooglerouteName(String getHtml_instructions) {
        // Tags are removed first, so they neither end up in the name nor get in the way of the
        // keyword checks below.
        String routename = getHtml_instructions.replaceAll("<(.*?)*>", "");
        LogUtils.i("获取到转换后的路名 " + routename);
        // Only the first keyword that matches applies, in this order. The result is the text
        // between its first and second occurrence. A keyword starts a word, so "Toronto" is no
        // "onto".
        if (routename.contains(" onto")) {
            routename = routename.split(" onto")[1];
        } else if (routename.contains(" toward")) {
            routename = routename.split(" toward")[1];
        } else if (routename.contains(" at ")) {
            routename = routename.split(" at ")[1];
        } else if (routename.contains("to stay on")) {
            routename = routename.split("to stay on")[1];
        }
        if (routename.contains("Continue to follow")) {
            routename = routename.replace("Continue to follow", " ");
        }

        if (routename.contains(DESTINATION)) {
            // Keeps only the text before the word, e.g. "Main St Destination will be on the right"
            // gives "Main St ".
            routename = routename.split(DESTINATION)[0];
        }

        // contains("") is true for every string, so the slash alone decides this branch.
        if (routename.contains("") && routename.contains("/")) {
            String s[] = routename.split("/");
            LogUtils.i("获取到 routename.split(/)");
            // Only names with more than three parts are cut: "A/B/C/D" becomes "B/C/D", while
            // "A/B/C" stays whole.
            if (s.length > 3) {
                String item3 = s[s.length - 3];
                String item1 = s[s.length - 2];
                String item2 = s[s.length - 1];
                routename = item3 + "/" + item1 + "/" + item2;
            }
        }

        lastname = routename;

        LogUtils.i("获取到转换后的路名 再次截取之后： " + routename + " lastname " + lastname);
        routenamelog.log("获取到转换后 " + routename + " lastname " + lastname);
        return lastname;
    }

}
