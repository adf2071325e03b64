/*
 * Keeps one date stamp per tag in private SharedPreferences so a caller can run something at most
 * once per calendar day. isSavedToday reads the stamp and compares it with today; on a mismatch it
 * calls saveToday, so one call both checks and claims the day.
 */
package com.velretia.sdk.xwan;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class DailyStore {
    // Returns true if the tag was already stamped today; otherwise stamps it and returns false
    public static boolean isSavedToday(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences(
                "todayyx", Context.MODE_PRIVATE);
        // A tag that was never stamped reads as an empty string, which never equals a built date,
        // so the first call stamps it and returns false.
        String time = pref.getString(tag, "");
        Calendar cal = Calendar.getInstance();
        // MONTH is zero-based, so one is added; month and day are not zero-padded, and saveToday
        // must build the same format or the comparison never matches.
        String date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" +
                cal.get(Calendar.DAY_OF_MONTH);

        if (time.equals(date)) {
            return true;
        }

        saveToday(context, tag);
        return false;
    }

    public static void saveToday(Context context, String tag) {
        Calendar cal = Calendar.getInstance();
        String date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" +
                cal.get(Calendar.DAY_OF_MONTH);

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "todayyx", Context.MODE_PRIVATE).edit();
        editor.putString(tag, date);
        // commit writes synchronously, so a check made right after this sees the new stamp.
        editor.commit();
    }

}
