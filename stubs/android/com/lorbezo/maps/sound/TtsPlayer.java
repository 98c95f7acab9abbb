/*
 * Stand-in for the maps app's TTS player: the language the user chose last (Config).
 */
package com.lorbezo.maps.sound;

import com.lorbezo.util.Config;

import java.util.List;

public class TtsPlayer {
    public static LanguageData getSelectedLanguage(List<LanguageData> languages) {
        String code = Config.getTtsLanguage();
        for (LanguageData language : languages)
            if (language.internalCode.equals(code))
                return language;
        return null;
    }
}
