/*
 * Covers the two log screens that the settings dialog opens: code 3023 starts frmLogs and code
 * 3045 starts frmTasksLogs. code() walks the same path a driver takes from the messages screen's
 * menu and returns the Intent that was started. Each test seeds ds_Hist_Log or ds_tbl_Log and then
 * builds the log screen from that Intent. It reads rows through the list adapter, checks that a
 * recycled row view keeps nothing from an earlier row, and drives the Vernieuwen menu item to
 * reload the list.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * The logs behind the settings code (frmLogs with 3023, frmTasksLogs with 3045), opened from the
 * messages screen's menu with driver jan logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Types the code in the menu's settings dialog and gives the screen it starts, or null. */
    private Intent code(String code) {
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.mnuSettings);
        // The dialog's view is cast to EditText, so the settings dialog must show the code field
        // as its only view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts its work, so the looper is idled before the started activity is read;
        // the result is null when the code started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void histLog(String subject, String bericht) {
        ds_Hist_Log ds = new ds_Hist_Log(app);
        ds.open();
        // Uses type 1, which the tests below treat as a warning row.
        ds.createHistLog(1, bericht, Webservice_values.UCTtijd(), subject);
        ds.close();
    }

    private void event(String eventID) {
        // A pending event row with coordinates 51.9, 4.4 and the current UTC time from
        // Webservice_values.
        new ds_tbl_Log_Create().create(new ds_tbl_Log(app), "0", eventID, "0", "0", "", "", "jan", "", "51.9", "4.4",
                "0", "", "", "", Webservice_values.UCTtijd(), "0");
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The menu view of a screen's action bar, or null. */
    private static ActionMenuView actionMenu(View view) {
        // Depth-first search: the view itself first, then each child in order; the instanceof test
        // in the loop condition stops at views that are not groups.
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView menu = actionMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    @Test
    public void theHistoryLogListsItsRowsAndItsMenuReloadsThem() {
        histLog("Sync", "Taken opgehaald;2 nieuw");
        frmLogs logs = Robolectric.buildActivity(frmLogs.class, code("3023")).setup().get();
        ListView list = logs.findViewById(R.id.loglijst);
        assertEquals(1, list.getAdapter().getCount());
        // The stored text "Taken opgehaald;2 nieuw" is shown with the semicolon turned into a line
        // separator.
        assertEquals("Taken opgehaald" + System.lineSeparator() + "2 nieuw", text(list, 0, R.id.log_omschrijving));

        // Vernieuwen is reached through the screen's action bar.
        assertTrue(logs.getActionBar().isShowing());
        // The action bar builds its menu view in a posted step, so the looper is idled before the
        // decor view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = actionMenu(logs.getWindow().getDecorView()).getMenu();
        assertEquals("Vernieuwen", menu.findItem(R.id.frmlog_Refresh).getTitle().toString());
        histLog("Upload", "Log verzonden");
        menu.performIdentifierAction(R.id.frmlog_Refresh, 0);
        // The row added after the screen opened shows only after the reload, and it appears at the
        // top.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Upload", text(list, 0, R.id.log_onderwerp));
    }

    @Test
    public void aHistoryRowViewReusedForANormalEntryDropsTheWarning() {
        histLog("Sync", "Verbinding mislukt"); // type 1, a warning
        ds_Hist_Log ds = new ds_Hist_Log(app);
        ds.open();
        ds.createHistLog(0, "Taken opgehaald", Webservice_values.UCTtijd(), "Sync");
        ds.close();
        frmLogs logs = Robolectric.buildActivity(frmLogs.class, code("3023")).setup().get();
        ListView list = logs.findViewById(R.id.loglijst);
        // The two rows may come back in either order, so the warning's position is found from its
        // Type "1"; the normal row is at 1 - warning, for example 1 when the warning is at 0.
        int warning = ((HistLogType) list.getAdapter().getItem(0)).Type.equals("1") ? 0 : 1;
        View fresh = list.getAdapter().getView(1 - warning, null, list);
        // The normal row is built into the warning's view and must match a freshly made row in
        // subject colour and icon, so getView has to undo what a warning sets.
        View row = list.getAdapter().getView(1 - warning, list.getAdapter().getView(warning, null, list), list);
        assertEquals(((TextView) fresh.findViewById(R.id.log_onderwerp)).getCurrentTextColor(),
                ((TextView) row.findViewById(R.id.log_onderwerp)).getCurrentTextColor());
        assertEquals(shadowOf(((ImageView) fresh.findViewById(R.id.log_list_image)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) row.findViewById(R.id.log_list_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTaskLogListsPendingRowsItsButtonDeletesOneAndItsMenuReloads() {
        event("1");
        event("7");
        frmTasksLogs logs = Robolectric.buildActivity(frmTasksLogs.class, code("3045")).setup().get();
        ListView list = logs.findViewById(R.id.loglijst);
        assertEquals(2, list.getAdapter().getCount());
        // Rows come in insert order: event 1 at position 0, then event 7.
        assertEquals("7", text(list, 1, R.id.log_EventID));

        // Clicks the delete button of the row built for position 0, event 1; after the reload only
        // event 7 remains, both on screen and in ds_tbl_Log.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_deleteTaskLog).performClick();
        shadowOf(logs).clickMenuItem(R.id.frmlog_Refresh);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7", text(list, 0, R.id.log_EventID));
        ds_tbl_Log ds = new ds_tbl_Log(app);
        ds.open();
        assertEquals(1, ds.getAllLogs().size());
        ds.close();
    }

}
