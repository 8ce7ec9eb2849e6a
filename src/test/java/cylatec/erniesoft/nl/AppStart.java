package cylatec.erniesoft.nl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * The start: the app hosted by Robolectric against the stand-in server and its sample data.
 *   mvn -B -q test -Dtest=AppStart -Dstart=new      (no settings file)
 *   mvn -B -q test -Dtest=AppStart -Dstart=device   (a set-up device)
 * It launches SplashScreen, follows each activity the app starts, and prints each screen's name and
 * visible texts and writes a PNG of it under target/screens/new or target/screens/device. The
 * driver's part is typed and clicked in between: Accept, a language, domain DEMO and device
 * TRUCK01 (the licence check refuses it); or the login jan/1234 and the login questions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private String mode;
    private int shots;

    @Test
    public void start() throws Exception {
        mode = System.getProperty("start", "new");
        SoapServer server = TestDevice.startServer();
        // AsyncTask work runs where it is posted, so the screens follow each other in turn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The sounds in res/raw, as a device has them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (mode.equals("device")) {
            TestDevice.setUp(app, server);
        }
        System.out.println("== Start as " + (mode.equals("device") ? "a set-up device" : "a new install") + ", server " + server.url());
        Intent next = new Intent(app, SplashScreen.class);
        for (int screen = 0; screen < 12 && next != null; screen++) {
            Activity a = launch(next);
            show(a);
            if (!act(a)) {
                break;
            }
            next = awaitNext();
        }
        server.stop();
    }

    /** As Android does: an activity that finishes in onCreate is not started or resumed. */
    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity the app starts (SplashScreen starts it from its own thread). */
    private Intent awaitNext() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The driver's part on each screen; false where the start ends. */
    private boolean act(Activity a) {
        switch (a.getClass().getSimpleName()) {
            case "frmSorry":
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return true;
            case "frmSelectLanguage":
                ListView languages = a.findViewById(R.id.listLanguages);
                shadowOf(languages).performItemClick(0);
                return true;
            case "frmSettings":
                ((EditText) a.findViewById(R.id.txtSearchDomain)).setText("DEMO");
                a.findViewById(R.id.btn_volgende_SettingsVraag).performClick();
                show(a);
                ((EditText) a.findViewById(R.id.txtDeviceName)).setText("TRUCK01");
                a.findViewById(R.id.btn_volgende_SettingsVraag).performClick();
                show(a);
                System.out.println("The device step refused (licence check): the wizard stops here.");
                return false;
            case "frmLogin":
                ((EditText) a.findViewById(R.id.txtUserName)).setText("jan");
                ((EditText) a.findViewById(R.id.txtUserPasword)).setText("1234");
                a.findViewById(R.id.btnLogin).performClick();
                return true;
            case "frmVragenpad_Vraag":
                for (int i = 0; i < 5 && !a.isFinishing(); i++) {
                    for (View v : views(a.findViewById(R.id.vragenpad_opties))) {
                        if (v instanceof EditText) {
                            ((EditText) v).setText("123456");
                        }
                    }
                    a.findViewById(R.id.btnVragenpadVolgende).performClick();
                    if (!a.isFinishing()) {
                        show(a);
                    }
                }
                return true;
            case "frmTakenLijst":
                return false;
            default:
                return true;
        }
    }

    private static List<View> views(View v) {
        List<View> all = new ArrayList<>();
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    /** Prints the screen's name and visible texts and writes PNGs of it (and of a showing dialog). */
    private void show(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = String.format("%02d-%s", ++shots, a.getClass().getSimpleName());
        System.out.println("-- Screen " + name);
        texts(a.getWindow().getDecorView());
        png(a.getWindow().getDecorView(), name);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + shadowOf(dialog).getTitle());
            texts(dialog.getWindow().getDecorView());
            png(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void texts(View root) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                System.out.println("   " + (v instanceof EditText ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()));
            }
        }
    }

    private void png(View v, String name) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens/" + mode);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("   (no PNG: " + e + ")");
        }
    }
}
