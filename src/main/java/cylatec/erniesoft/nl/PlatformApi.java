package cylatec.erniesoft.nl;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Static helpers that call platform APIs for the app's activities.
 */
public final class PlatformApi {
    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m() {
    }

    /**
     * Builds a NotificationChannel. The constructor exists only from API 26.
     */
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ Intent m(frmActiviteitenLijst _this, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return _this.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent m(frmBerichten _this, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return _this.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * Registers a receiver on frmTaak with the flags argument, an overload that exists from API
     * 26.
     */
    public static /* synthetic */ Intent m(frmTaak _this, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return _this.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent m(frmTakenLijst _this, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return _this.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * Wraps the given locales in a LocaleList, available from API 24.
     */
    public static /* synthetic */ LocaleList m(Locale[] localeArr) {
        return new LocaleList(localeArr);
    }

    /**
     * Looks up a system service by class, available from API 23.
     */
    public static /* synthetic */ Object m(SplashScreen splashScreen, Class cls) {
        return splashScreen.getSystemService(cls);
    }
}
