/*
 * Reads and writes two integer counters in one private preferences file. Unset counters read as 0,
 * and each setter commits synchronously, so a new PrefHelper sees the value at once.
 */
package dxsu.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Usage counts of the feedback screen, kept in the app's preferences. */
public class PrefHelper {

    private final SharedPreferences prefs;

    public PrefHelper(Context context) {
        prefs = context.getSharedPreferences("UfoSharePreference", Context.MODE_PRIVATE);
    }

    public int getResumeCount() {
        return prefs.getInt("resumeCount", 0);
    }

    public void setResumeCount(int count) {
        prefs.edit().putInt("resumeCount", count).commit();
    }

    public int getPickCount() {
        return prefs.getInt("pickCount", 0);
    }

    public void setPickCount(int count) {
        prefs.edit().putInt("pickCount", count).commit();
    }
}
