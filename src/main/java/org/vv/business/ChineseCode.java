package org.vv.business;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * The recipes are written in simplified characters. Outside a CN locale the screens show them in
 * traditional characters, converted by the platform's ICU transliterator.
 */
public class ChineseCode {
    private static Transliterator hansToHant;

    public static boolean isCN() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static synchronized String toLong(String text) {
        if (hansToHant == null) {
            hansToHant = Transliterator.getInstance("Hans-Hant");
        }
        return hansToHant.transliterate(text);
    }
}
