/*
 * Wraps Android platform calls in static methods that hand their arguments straight to the
 * NotificationChannel and LocaleList constructors, or to registerReceiver and getSystemService on
 * the activity passed in. Each method returns that call's result unchanged, so callers reach these
 * APIs through this one class.
 */
package cylatec.erniesoft.nl;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.LocaleList;

import java.util.Locale;

public final class PlatformApi {
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * The four registerReceiver overloads differ only in the activity type they accept. Each uses
     * the three-argument Context form so the flags value reaches the platform, and returns the
     * sticky Intent it yields, which is null when no sticky broadcast matches.
     */
    public static Intent registerReceiver(frmActiviteitenLijst activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(frmBerichten activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(frmTaak activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(frmTakenLijst activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static LocaleList newLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    /**
     * Looks up a system service by its class on the splash screen's context and returns it as a
     * plain Object that callers must cast.
     */
    public static Object getSystemService(SplashScreen splashScreen, Class serviceClass) {
        return splashScreen.getSystemService(serviceClass);
    }
}
