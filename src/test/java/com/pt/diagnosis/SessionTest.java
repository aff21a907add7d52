/*
 * Runs the demo vehicle program through the diagnosis menu screen as a user would. DiagnosisEntry
 * registers the demo version, walks the guide to it and returns the UIMenuActivity whose function
 * list the helpers drive. The vehicle side answers asynchronously, so tap and back record the
 * list's current adapter in seen. shows then waits for a different adapter whose first row is the
 * expected one and returns the screen title. screen takes each sub-screen, box and ok match
 * message dialogs by text prefix, and cell builds a fresh row view from an adapter to read one
 * field.
 */
package com.pt.diagnosis;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatix.jni.JNILoad;
import com.pt.autool.DiagnosisEntry;
import com.pt.autool.GuideActivity;
import com.pt.autool.Host;
import com.pt.autool.MainActivity;
import com.pt.autool.R;
import com.pt.util.Constant;
import com.pt.util.MySharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** J11: the demo vehicle's session, each screen run from its menu as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The menu screen whose function list l drives.
     */
    private UIMenuActivity m;
    private ListView l;
    /**
     * The adapter in place before the last action; a new menu only counts as shown once the list
     * holds a different adapter object.
     */
    private Object seen;

    private void start(boolean log) throws Exception {
        // Gives the region, name, version and the two library names the session loads; the library
        // names are checked in the libs folder later.
        DiagnosisEntry.version("America", "DEMO", "V10.00", "libDEMO.so", "libDisplay.so");
        MainActivity home = Host.home();
        // Set before the session starts, so logging applies to every row visited afterwards.
        MySharedPreferences.setInt(home, "Log", log ? 1 : 0);
        GuideActivity g = DiagnosisEntry.guide(home);
        DiagnosisEntry.pick(g, "DEMO");
        DiagnosisEntry.pickVersion(g, "V10.00");
        m = DiagnosisEntry.menu(g);
        l = (ListView) m.findViewById(R.id.function_list);
    }

    /**
     * Ten seconds for any response from the vehicle side.
     */
    private static void waitFor(Callable<Boolean> c) throws Exception {
        assertTrue(Host.waitFor(c, 10000));
    }

    private void tap(String row) {
        // Records the adapter before the click so shows can tell the next menu from the current
        // one.
        seen = l.getAdapter();
        for (int i = 0; i < l.getCount(); i++)
            if (row.equals(l.getItemAtPosition(i))) {
                DiagnosisEntry.tap(l, i);
                return;
            }
        fail("no row " + row);
    }

    private void back(Activity a) {
        seen = l.getAdapter();
        a.onBackPressed();
        Host.idle();
    }

    /** Waits for the vehicle program's next menu (first row given) and returns the title. */
    private String shows(String first) throws Exception {
        // The identity check matters when the next menu starts with the same row, as when Menu 2.3
        // returns to Menu 2's list.
        waitFor(() -> l.getAdapter() != seen && first.equals(l.getItemAtPosition(0)));
        return title(m);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.funcmenuid)).getText().toString();
    }

    private static String cell(Activity a, int list, int row, int id) {
        ListView v = (ListView) a.findViewById(list);
        // The row view is built fresh from the adapter instead of taken from the ListView's
        // children, so rows not laid out yet can still be read.
        return ((TextView) v.getAdapter().getView(row, null, v).findViewById(id)).getText().toString();
    }

    private static String cell(Activity a, int row, int id) {
        return cell(a, R.id.car_funcation_list, row, id);
    }

    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.car_funcation_list)).getCount();
    }

    private static void tapRow(Activity a, int row) {
        ListView v = (ListView) a.findViewById(R.id.car_funcation_list);
        // Clicks the row view itself rather than the list item, so only a click listener the
        // adapter set on the view reacts.
        v.getAdapter().getView(row, null, v).performClick();
        Host.idle();
    }

    /** Waits for a message dialog whose text starts so, returns it. */
    private static Dialog box(String start) throws Exception {
        // The result of the wait is not asserted; the next line repeats the check and, on failure,
        // labels it with the message actually showing, or null.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.message) != null
                && Host.text(Host.dialog(), R.id.message).startsWith(start), 10000);
        assertTrue("" + (Host.dialog() == null ? null : Host.text(Host.dialog(), R.id.message)), Host.text(Host.dialog(), R.id.message).startsWith(start));
        return Host.dialog();
    }

    private static void ok(String start) throws Exception {
        Host.click(box(start), R.id.positiveButton);
    }

    private Activity screen() throws Exception {
        // The next activity started from the menu within ten seconds.
        Activity a = Host.next(m, 10000);
        assertNotNull(a);
        return a;
    }

    @Test
    public void menusWithTheirPathCodesInformationUnsupportedTypeLogAndExit() throws Exception {
        // Logging is on so the log folder collects the names of the visited rows.
        start(true);
        String top = m.getString(R.string.menunoteinfo);
        assertEquals(top, title(m));
        tap("Menus");
        assertEquals(top + " | Menus", shows("Menu 1"));
        tap("Menu 2");
        assertEquals(top + " | Menus | Menu 2", shows("Menu 2.1"));
        // Menu 2.3 leads back to Menu 2's list, whose first row is unchanged, which is why shows
        // also needs a new adapter.
        tap("Menu 2.3");
        assertEquals(top + " | Menus | Menu 2", shows("Menu 2.1"));
        back(m);
        assertEquals(top + " | Menus", shows("Menu 1"));
        tap("Menu 3");
        assertEquals(top + " | Menus | Menu 3", shows("Menu 3.1"));
        back(m);
        shows("Menu 1");
        back(m);
        assertEquals(top, shows("Menus"));

        tap("Trouble codes");
        Activity dtc = screen();
        assertEquals(top + " | Trouble codes", title(dtc));
        // Three trouble codes, the second being P0420 with status Stored.
        assertEquals(3, ((ListView) dtc.findViewById(R.id.car_funcation_list)).getCount());
        assertEquals("P0420", cell(dtc, 1, R.id.dtcode));
        assertEquals("Stored", cell(dtc, 1, R.id.dtcstatus));
        back(dtc);
        assertTrue(dtc.isFinishing());
        assertEquals(top, shows("Menus"));

        tap("Vehicle information");
        Activity vi = screen();
        assertEquals("Vehicle", cell(vi, 0, R.id.vname));
        assertEquals("DEMO", cell(vi, 0, R.id.vvalue));
        assertEquals("V10.00", cell(vi, 1, R.id.vvalue));
        back(vi);
        shows("Menus");

        tap("Picture");
        // An unsupported screen type shows notsupport followed by its type number, 90.
        ok(m.getString(R.string.notsupport) + ":" + 90);
        // Opening trouble codes again after that dialog shows the session still answers.
        tap("Trouble codes");
        back(screen());
        shows("Menus");

        String log = "";
        // Every file in the log folder is read and joined; the visited row names must appear in
        // this order with no other lines between them.
        for (File f : new File(Constant.logDir).listFiles()) log += new String(Files.readAllBytes(f.toPath()));
        assertTrue(log, log.contains("Menus\nMenu 2\nMenu 2.3\nMenu 3\nTrouble codes\nVehicle information\nPicture\n"));

        // The native libraries sit in the app's libs folder while the session runs. Backing out of
        // the top menu finishes the screen and removes both of them.
        File libs = m.getDir("libs", 0);
        assertTrue(new File(libs, "libDEMO.so").exists());
        back(m);
        waitFor(() -> m.isFinishing() && !new File(libs, "libDEMO.so").exists() && !new File(libs, "libDisplay.so").exists());
        // After the exit, a display call into the native side returns -1.
        assertEquals(-1, JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set", new byte[] { 0, 1, 0 }));
    }

    @Test
    public void liveDataVwChannelsAndMultiSelectOfAtMost20() throws Exception {
        start(false);
        tap("Live data");
        Activity ds = screen();
        // Eight live values; the first ends in rpm and must change, which shows that updates keep
        // arriving.
        assertEquals(8, ((ListView) ds.findViewById(R.id.car_funcation_list)).getCount());
        assertEquals("Engine speed", cell(ds, 0, R.id.dsname));
        String v = cell(ds, 0, R.id.dsvalue);
        assertTrue(v, v.endsWith("rpm"));
        waitFor(() -> !v.equals(cell(ds, 0, R.id.dsvalue)));
        back(ds);
        assertTrue(ds.isFinishing());
        shows("Menus");

        tap("Multi-select");
        Activity sel = screen();
        ListView items = (ListView) sel.findViewById(R.id.lvListView);
        // Select-all is expected to stop at 20, so tapping item 21 is refused with the dsselect20
        // toast. Unselecting item 0 then frees a place that item 21 takes.
        assertEquals(24, items.getCount());
        Host.click(sel, R.id.btnSelectAll);
        DiagnosisEntry.tap(items, 21);
        assertEquals(sel.getString(R.string.dsselect20), ShadowToast.getTextOfLatestToast());
        DiagnosisEntry.tap(items, 0);
        DiagnosisEntry.tap(items, 21);
        Host.click(sel, R.id.btnDelete);
        Activity chosen = screen();
        // The chosen screen lists items 1 to 19 plus item 21, so it runs from Coolant temperature
        // to Sensor 22, and its last value must also update.
        assertEquals(20, ((ListView) chosen.findViewById(R.id.car_funcation_list)).getCount());
        assertEquals("Coolant temperature", cell(chosen, 0, R.id.dsname));
        assertEquals("Sensor 22", cell(chosen, 19, R.id.dsname));
        String w = cell(chosen, 19, R.id.dsvalue);
        waitFor(() -> !w.equals(cell(chosen, 19, R.id.dsvalue)));
        back(chosen);
        shows("Menus");
        // No further screen starts after leaving.
        assertNull(Host.next(m, 300));

        tap("VW channel data");
        Activity vw = screen();
        // btn6 steps the channel group up and btn5 steps it down, reaching 000. btn4 opens an
        // input prefilled with 0 that jumps straight to a channel, here 37.
        assertEquals("Channel 001.1", cell(vw, 0, R.id.name));
        Host.click(vw, R.id.btn6);
        waitFor(() -> "Channel 002.1".equals(cell(vw, 0, R.id.name)));
        Host.click(vw, R.id.btn5);
        waitFor(() -> "Channel 001.1".equals(cell(vw, 0, R.id.name)));
        Host.click(vw, R.id.btn5);
        waitFor(() -> "Channel 000.1".equals(cell(vw, 0, R.id.name)));
        Host.click(vw, R.id.btn4);
        waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.info) != null);
        Dialog in = Host.dialog();
        assertEquals("0", ((EditText) in.findViewById(R.id.info)).getText().toString());
        ((EditText) in.findViewById(R.id.info)).setText("37");
        Host.click(in, R.id.sure);
        waitFor(() -> "Channel 037.1".equals(cell(vw, 0, R.id.name)));
        back(vw);
        assertTrue(vw.isFinishing());
        shows("Menus");
    }

    @Test
    public void everyMessageBoxButtonAndInputFormats() throws Exception {
        start(false);
        tap("Message boxes");
        shows("No button");
        int[] ids = { R.id.positiveButton, R.id.negativeButton, R.id.neutralButton };
        // Holds, per message-box style in list order, the buttons pressed on successive taps and
        // the code each returns. An empty entry is a box without buttons, which reports 0. For
        // example, the fourth style, {1, 2}, is tapped twice: positive returns 1 and negative
        // returns 2.
        int[][] codes = { {}, { 1 }, { 2 }, { 1, 2 }, { 3, 4 }, { 3, 4, 2 }, { 5, 2 }, { 7, 5, 6 }, { 6, 7 }, { 1, 11 }, { 9, 2 },
                { 8, 9, 2 }, { 8, 10 }, { 1 }, { 1 }, { 1, 1 } };
        assertEquals(codes.length, l.getCount());
        for (int i = 0; i < codes.length; i++)
            for (int j = 0; j < Math.max(1, codes[i].length); j++) {
                String style = (String) l.getItemAtPosition(i);
                tap(style);
                // ids[j] presses the j-th button: positive, then negative, then neutral.
                if (codes[i].length > 0) Host.click(box(style + ": press a button"), ids[j]);
                int code = codes[i].length > 0 ? codes[i][j] : 0;
                // The result box ends with the returned code in parentheses.
                assertTrue(Host.text(box("Button: "), R.id.message).endsWith("(" + code + ")"));
                ok("Button: ");
                shows("No button");
            }
        back(m);
        shows("Menus");

        tap("Input");
        shows("Decimal 1-255");
        // Each case gives a row name, then pairs of typed text and the string resource name of the
        // toast expected while the dialog stays open, ending with valid text and its echo.
        // 9999999999 is past both the range and int and still gets the value toast, and hex 1f
        // echoes as 1f (31), its decimal value.
        String[][] cases = { { "Decimal 1-255", "12a", "inputnumberic", "0", "inputnumbericvalue", "256", "inputnumbericvalue",
                        "9999999999", "inputnumbericvalue", "42", "42" },
                { "Hex 00-FF", "G1", "inputhex", "100", "inputnumbericvalue", "123456789", "inputnumbericvalue", "1f", "1f (31)" },
                { "Letters", "ab1", "inputchar", "Abc", "Abc" } };
        for (String[] c : cases) {
            tap(c[0]);
            waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.info) != null);
            Dialog in = Host.dialog();
            for (int k = 1; k < c.length; k += 2) {
                ((EditText) in.findViewById(R.id.info)).setText(c[k]);
                Host.click(in, R.id.sure);
                // Every entry but the last must be refused with the dialog still open; the last is
                // accepted, so the echo dialog follows.
                if (k + 2 < c.length) {
                    assertTrue(in.isShowing());
                    // The expected toast is looked up by resource name through getIdentifier.
                    assertEquals(m.getString(m.getResources().getIdentifier(c[k + 1], "string", m.getPackageName())), ShadowToast.getTextOfLatestToast());
                }
            }
            ok("You entered: " + c[c.length - 1]);
            shows("Decimal 1-255");
        }
        tap("Letters");
        waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.info) != null);
        // Cancel in the input dialog reports a cancellation instead of a value.
        Host.click(Host.dialog(), R.id.Cancel);
        ok("Input cancelled");
        shows("Decimal 1-255");
    }

    @Test
    public void activeTestCustomWindowQuickTestAndProgressBar() throws Exception {
        start(false);
        tap("Active test");
        Activity at = screen();
        assertEquals("Cooling fan", cell(at, 1, R.id.name));
        assertEquals("Off", cell(at, 1, R.id.value));
        // Tapping a row opens a state picker; choosing index 1 closes it, and the row's value
        // becomes On.
        tapRow(at, 1);
        Activity am = screen();
        ListView states = (ListView) am.findViewById(R.id.listview);
        assertEquals(2, states.getCount());
        DiagnosisEntry.tap(states, 1);
        assertTrue(am.isFinishing());
        waitFor(() -> "On".equals(cell(at, 1, R.id.value)));
        // btn4 turns rows 0 and 3 on together.
        Host.click(at, R.id.btn4);
        waitFor(() -> "On".equals(cell(at, 0, R.id.value)) && "On".equals(cell(at, 3, R.id.value)));
        tapRow(at, 2);
        Activity am2 = screen();
        // Backing out of the picker without a choice finishes it; the pressed flag must clear
        // before the next row is tapped.
        am2.onBackPressed();
        assertTrue(am2.isFinishing());
        waitFor(() -> !ActiveTestActivity.bItemPressed);
        tapRow(at, 0);
        DiagnosisEntry.tap((ListView) screen().findViewById(R.id.listview), 0);
        waitFor(() -> "Off".equals(cell(at, 0, R.id.value)));
        assertEquals("On", cell(at, 2, R.id.value));
        // Back is refused with the invalidoperation toast, so only btn6 leaves. seen is taken
        // first because this exit comes from a screen button, not from tap.
        at.onBackPressed();
        assertEquals(at.getString(R.string.invalidoperation), ShadowToast.getTextOfLatestToast());
        seen = l.getAdapter();
        Host.click(at, R.id.btn6);
        shows("Menus");
        waitFor(at::isFinishing);

        tap("Custom window");
        Activity cw = screen();
        assertEquals("Note", ((TextView) cw.findViewById(R.id.tv4)).getText().toString());
        // The custom window starts with placeholder values. btn4 starts updates and disables
        // itself, and btn5 stops them and enables it again. After the stop, a value held across
        // 300 ms must stay the same.
        assertEquals("--", cell(cw, 0, R.id.value));
        Host.click(cw, R.id.btn4);
        waitFor(() -> !"--".equals(cell(cw, 0, R.id.value)) && !cw.findViewById(R.id.btn4).isEnabled());
        String v = cell(cw, 0, R.id.value);
        waitFor(() -> !v.equals(cell(cw, 0, R.id.value)));
        tapRow(cw, 1);
        // Tapping row 1 marks it.
        waitFor(() -> "Marked".equals(cell(cw, 1, R.id.descript)));
        Host.click(cw, R.id.btn5);
        waitFor(() -> cw.findViewById(R.id.btn4).isEnabled());
        String held = cell(cw, 0, R.id.value);
        Thread.sleep(300);
        Host.idle();
        assertEquals(held, cell(cw, 0, R.id.value));
        seen = l.getAdapter();
        Host.click(cw, R.id.btn6);
        shows("Menus");
        waitFor(cw::isFinishing);
        // A message box round after the custom window shows the session still answers dialogs.
        tap("Message boxes");
        shows("No button");
        tap("OK");
        Host.click(box("OK: press a button"), R.id.positiveButton);
        ok("Button: OK (1)");
        back(m);
        shows("Menus");

        tap("Quick test");
        Activity qt = screen();
        assertEquals("Engine", cell(qt, 0, R.id.name));
        // Quick test results arrive over time; the fifth row's result is awaited before rows 0 and
        // 1 are read.
        waitFor(() -> "1 fault(s)".equals(cell(qt, 4, R.id.value)));
        assertEquals("2 fault(s)", cell(qt, 0, R.id.value));
        assertEquals("OK", cell(qt, 1, R.id.value));
        tapRow(qt, 0);
        ok("Engine: 2 fault(s)");
        // As with the active test, Back is refused and only abort leaves.
        qt.onBackPressed();
        assertEquals(qt.getString(R.string.invalidoperation), ShadowToast.getTextOfLatestToast());
        seen = l.getAdapter();
        Host.click(qt, R.id.abort);
        shows("Menus");
        waitFor(qt::isFinishing);

        tap("Progress bar");
        ok("Coding written");
        // progressbar is static on UIMenuActivity, so it can still be read after closing; its last
        // text shows 100%.
        TextView bar = (TextView) UIMenuActivity.progressbar.findViewById(R.id.id_tv_loadingmsg);
        assertEquals("Writing coding 100%", bar.getText().toString());
        assertFalse(UIMenuActivity.progressbar.isShowing());
        shows("Menus");
    }

    @Test
    public void activeTestAndCustomWindowOpenedWithoutRowsShowTheRowsThatFollow() throws Exception {
        start(false);
        tap("Active test, no rows yet");
        Activity at = screen();
        // Opened with no rows; btn4 brings in four rows, with the fourth On.
        assertEquals(0, rows(at));
        Host.click(at, R.id.btn4);
        waitFor(() -> rows(at) == 4 && "On".equals(cell(at, 3, R.id.value)));
        seen = l.getAdapter();
        Host.click(at, R.id.btn6);
        shows("Menus");

        tap("Custom window, no rows yet");
        Activity cw = screen();
        // The custom window fills in three rows by itself, the first being Idle speed.
        waitFor(() -> rows(cw) == 3 && "Idle speed".equals(cell(cw, 0, R.id.name)));
        seen = l.getAdapter();
        Host.click(cw, R.id.btn6);
        shows("Menus");
    }

    @Test
    public void menuScreenDestroyedByTheSystemStopsTakingVehicleScreens() throws Exception {
        start(false);
        // The receiver is kept before the destroy so its identity can be checked against every
        // receiver still registered.
        BroadcastReceiver r = m.receiver;
        // Destroys through instrumentation, as the system would, without pressing Back.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(m);
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertNotSame(r, w.broadcastReceiver);
    }
}
