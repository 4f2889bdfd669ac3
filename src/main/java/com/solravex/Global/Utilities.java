package com.solravex.Global;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

public class Utilities {

    /**
     * Html.fromHtml with a flags argument exists from API 24 on.
     */
    public static Spanned getSpannedText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The language code that the API takes as "lang", such as "en" or "de".
     */
    public static String getCurrentLanguage(Locale locale) {
        return locale.getLanguage();
    }
}
