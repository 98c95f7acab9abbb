/*
 * Stand-in for the maps app's TTS language entry, made from a line "lang[-COUNTRY][:internalCode]"
 * of tts_languages_supported; it asks the engine whether the language can be spoken.
 */
package com.lorbezo.maps.sound;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class LanguageData {
    public static class NotAvailableException extends Exception {
        public NotAvailableException(Locale locale) {
            super("Locale " + locale + " is not supported by the TTS engine");
        }
    }

    public final Locale locale;
    public final String name;
    public final String internalCode;
    public final boolean downloaded;

    public LanguageData(String line, String name, TextToSpeech tts) throws NotAvailableException {
        this.name = name;
        String[] parts = line.split(":");
        String[] lang = parts[0].split("-");
        locale = lang.length > 1 ? new Locale(lang[0], lang[1]) : new Locale(lang[0]);
        internalCode = parts.length > 1 ? parts[1] : lang[0];
        int status = tts.isLanguageAvailable(locale);
        if (status < TextToSpeech.LANG_MISSING_DATA)
            throw new NotAvailableException(locale);
        downloaded = status >= TextToSpeech.LANG_AVAILABLE;
    }

    public boolean matchesLocale(Locale other) {
        return locale.getLanguage().equals(other.getLanguage())
                && (locale.getCountry().isEmpty() || locale.getCountry().equals(other.getCountry()));
    }
}
