/*
 * Stores the user's day/night choice in the "settings" preferences and applies it through
 * AppCompatDelegate. applyTheme is the startup entry point, saveTheme records a new choice, and
 * isDarkMode resolves the stored value, including "follow system", to a yes/no answer.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {
    private static final String PREFS = "settings";
    private static final String KEY = "night_mode";

    public static void applyTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // On the first run the app starts in day mode and not in the system mode. Storing the
        // value makes later calls take the else branch.
        if (!prefs.contains(KEY)) {// EERSTE KEER: standaard dagmodus opslaan
            prefs.edit().putInt(KEY, AppCompatDelegate.MODE_NIGHT_NO).apply(); // 1 voor dagmodus
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            // Zet de opgeslagen voorkeur
            int nightMode = prefs.getInt(KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            AppCompatDelegate.setDefaultNightMode(nightMode);
        }
    }

    public static void saveTheme(Context context, int nightMode) {
        // Applied before saving, so the change takes effect at once. apply() writes the preference
        // asynchronously.
        AppCompatDelegate.setDefaultNightMode(nightMode);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY, nightMode)
                .apply();
    }

    public static int getSavedTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // -1 is volgend systeem
    }

    public static boolean isDarkMode(@NonNull Context context) {
        int saved = getSavedTheme(context);
        // Only FOLLOW_SYSTEM consults the device setting. Any other stored value except
        // MODE_NIGHT_YES, such as MODE_NIGHT_NO, counts as not dark.
        if (saved == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            // Controleer systeeminstelling
            return isSystemInDarkMode(context);
        } else {
            // Gebruik opgeslagen waarde
            return saved == AppCompatDelegate.MODE_NIGHT_YES;
        }
    }

    private static boolean isSystemInDarkMode(@NonNull Context context) {
        // The mask isolates the night bits of uiMode, which are then compared with
        // UI_MODE_NIGHT_YES.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private static int getSystemNightMode(@NonNull Context context) {
        // Turns the device's current setting into a fixed AppCompatDelegate mode, either YES or
        // NO.
        if (isSystemInDarkMode(context)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
    }
}
