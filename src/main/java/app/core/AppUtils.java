/*
 * Static helpers that store a subscription flag in its own preferences file, look for a running
 * service by class name, and round integer ratios for display.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppUtils {
    public static void setSubsActive(Context context, boolean subsState) {
        Log.d("MyLogsSubsSettings", "Set is SUBS Active = " + subsState + " context name = " + context.getClass().getSimpleName());
        SharedPreferences.Editor subsSettings = context.getSharedPreferences("SubsSharedPref",
                Context.MODE_PRIVATE).edit();
        subsSettings.putBoolean("IsSubsActive", subsState);
        // commit writes synchronously, so the flag is saved before this returns, unlike the apply
        // used in AppPreferences.
        subsSettings.commit();
    }

    public static boolean isSubsActive(Context context) {
        SharedPreferences subsSettings = context.getSharedPreferences("SubsSharedPref",
                Context.MODE_PRIVATE);
        return subsSettings.getBoolean("IsSubsActive", false);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name with each service the ActivityManager reports
        // and returns false if none matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static int percentOf(int numerator, int denominator) {
        // Float division avoids integer truncation; e.g. percentOf(333, 1000) is 33.3, which
        // rounds to 33.
        float result = (float) numerator / denominator;
        result = result * 100;
        return Math.round(result);
    }

    public static int roundedRatio(int numerator, int denominator) {
        // Math.round rounds halves up, so roundedRatio(-450, 100) is -4.5, which becomes -4.
        float result = (float) numerator / denominator;
        return Math.round(result);
    }
}
