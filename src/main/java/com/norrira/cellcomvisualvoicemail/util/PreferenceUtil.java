/*
 * Saves one string under the key spoon in the app's private shared_preferences file.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    public static void saveSpoon(Context context, String value) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                "shared_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("spoon", value);
        // commit writes synchronously, so the value is stored when this returns.
        editor.commit();
    }
}
