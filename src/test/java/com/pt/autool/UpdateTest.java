/*
 * Exercises the vehicle software update screen and the start-up data-pack download against a local
 * update server whose folder Host.servers returns. That folder is filled with 7z archives built by
 * pack, each holding one text entry whose path mirrors where it unpacks. open sets the static
 * hardware serial before building KeyToUpgradeActivity. assertRow reads one list row and its
 * adapter item into a single string, and awaitDialog polls for a dialog with a given message. Each
 * test deletes the files it created in finally.
 */
package com.pt.autool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.pt.adapter.KeyToUpgradeAdapter;
import com.pt.update.SoftUpdateDTO;
import com.pt.update.UpdataMain;
import com.pt.util.Constant;
import com.pt.util.MySharedPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /** J9 behind the licence: login, user info, rows, version popup, selection, download, unpack, all-done, language. */
    @Test
    public void updateDownloadsTheChosenVersion() throws Exception {
        // The three EN archives give two KIT versions and one ZED; the CN archive is only listed
        // after the language spinner changes.
        File srv = Host.servers(), vehicles = new File(Constant.vehicleDir);
        pack(new File(srv, "vehicles/EN/P_Europe_KIT_V10.00_365.7z"), "vehicles/Europe/KIT/V10.00/EN.txt");
        pack(new File(srv, "vehicles/EN/P_Europe_KIT_V11.00_366.7z"), "vehicles/Europe/KIT/V11.00/EN.txt");
        pack(new File(srv, "vehicles/EN/P_Asia_ZED_V9.00_367.7z"), "vehicles/Asia/ZED/V9.00/EN.txt");
        pack(new File(srv, "vehicles/CN/P_Europe_KIT_V12.00_400.7z"), "vehicles/Europe/KIT/V12.00/CN.txt");
        try {
            Host.home();
            // A local ZED V9.00 copy makes that row show as already downloaded, while KIT has no
            // local copy.
            Host.write(new File(vehicles, "Asia/ZED/V9.00/EN.txt"), "");
            // These user fields come back through getUserInfo for HW-1 further down.
            Host.write(new File(Host.root(), "Config.ini"), "[UserInfo]\nFirstName=Ann\nLastName=Lee\nTel=123\nEmail=a@b.c\nCountry=NZ\n");
            KeyToUpgradeActivity up = open("HW-1");
            ListView list = up.findViewById(R.id.upgradeListview);
            // Expects two rows, one per software name, with KIT at its newest version; the fetch
            // gets up to 30 seconds.
            assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 30000));
            // Ver.ini ends up holding the serial the server gives for HW-1, followed by a newline.
            assertEquals(UpdateServer.sn("HW-1") + "\n", Host.read(new File(Host.root(), "Ver.ini")));
            UpdataMain server = new UpdataMain();
            server.getUserInfo("HW-1");
            assertEquals("Ann Lee 123 a@b.c NZ", server.userInfo.szFirstName + " " + server.userInfo.szLastName + " "
                    + server.userInfo.szTelephone + " " + server.userInfo.szEmail + " " + server.userInfo.szCountry);
            // assertRow order is name, server version, local version, status, checkbox. ZED is
            // current and unchecked, while KIT at 11.0 with local 0.0 is pending and pre-checked.
            assertRow(up, 0, "ZED", "9.0", "9.0", R.string.STRID_X_DOWNLOADOK, false);
            assertRow(up, 1, "KIT", "11.0", "0.0", R.string.STRID_X_NODOWNLOAD, true);

            // Tapping the version cell opens a popup of the other versions; only 10.00 is listed
            // besides the shown 11.0.
            list.getChildAt(1).findViewById(R.id.editText1).performClick();
            Host.idle();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView versions = pop.getContentView().findViewById(R.id.lv_up);
            assertEquals(1, versions.getAdapter().getCount());
            versions.performItemClick(null, 0, 0);
            Host.idle();
            assertFalse(pop.isShowing());
            // Choosing it closes the popup and the row shows 10.00 as written, still pending.
            assertRow(up, 1, "KIT", "10.00", "0.0", R.string.STRID_X_NODOWNLOAD, true);

            // Select-all toggles: the first click checks every row and the second clears them. The
            // update click that follows then has nothing selected and asks for a selection.
            Host.click(up, R.id.selectall);
            assertRow(up, 0, "ZED", "9.0", "9.0", R.string.STRID_X_DOWNLOADOK, true);
            Host.click(up, R.id.selectall);
            assertRow(up, 1, "KIT", "10.00", "0.0", R.string.STRID_X_NODOWNLOAD, false);
            Host.click(up, R.id.lyupdate);
            Host.click(awaitDialog(up, R.string.STRID_X_SELECT, 1000), R.id.positiveButton);

            // With only KIT checked, update downloads and unpacks it; the dialog that closes the
            // run is matched by the STRID_B_MODIFYPWD text.
            list.performItemClick(list.getChildAt(1), 1, 1);
            Host.click(up, R.id.lyupdate);
            Host.click(awaitDialog(up, R.string.STRID_B_MODIFYPWD, 30000), R.id.positiveButton);
            // Afterwards progress is 100, only V10.00 is unpacked, no 7z remains in the download
            // folder, and the row's local version matches.
            assertEquals(100, (int) Constant.downloadProgressVal);
            assertTrue(new File(vehicles, "Europe/KIT/V10.00/EN.txt").isFile());
            assertFalse(new File(vehicles, "Europe/KIT/V11.00").exists());
            assertEquals(0, new File(Constant.downloadPath).list((d, n) -> n.endsWith(".7z")).length);
            assertRow(up, 1, "KIT", "10.00", "10.00", R.string.STRID_X_DOWNLOADOK, true);

            // New user info with an empty Tel. Moving the spinner to index 1 fetches the list
            // again, which now holds only the CN KIT archive.
            Host.write(new File(Host.root(), "Config.ini"), "[UserInfo]\nFirstName=Bob\nLastName=Lee\nTel=\nEmail=b@c.d\nCountry=NZ\n");
            System.setProperty("robolectric.useRealSpinnerSelection", "true"); // one selection event, as on a phone
            ((Spinner) up.findViewById(R.id.spinner)).setSelection(1);
            // Cleared again so later spinner use in the same JVM keeps the default behaviour.
            System.clearProperty("robolectric.useRealSpinnerSelection");
            assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 30000));
            assertRow(up, 0, "KIT", "12.0", "0.0", R.string.STRID_X_NODOWNLOAD, true);
            server.getUserInfo("HW-1");
            // The empty Tel leaves two spaces between the first name and the email.
            assertEquals("Bob  b@c.d", server.userInfo.szFirstName + " " + server.userInfo.szTelephone + " " + server.userInfo.szEmail);

            Host.serversDown(true); // a refresh that gets no list leaves no rows to tap or download
            try {
                Host.click(up, R.id.lyrefresh);
                Host.click(awaitDialog(up, R.string.get_data_fail, 60000), R.id.positiveButton);
            } finally {
                Host.serversDown(false);
            }
            // The failed refresh emptied the list, so update again reports that nothing is
            // selected.
            assertEquals(0, list.getChildCount());
            Host.click(up, R.id.lyupdate);
            awaitDialog(up, R.string.STRID_X_SELECT, 1000);
        } finally {
            // File.delete only removes the region folders once they are empty, after the unpacked
            // KIT and ZED trees are gone.
            Host.delete(new File(srv, "vehicles"));
            for (String v : new String[] {"DIAGNOSTIC/vehicles/Europe/KIT", "DIAGNOSTIC/vehicles/Asia/ZED", "Config.ini", "Ver.ini"}) Host.delete(new File(Host.root(), v));
            new File(vehicles, "Europe").delete();
            new File(vehicles, "Asia").delete();
        }
    }

    /** An empty serial is refused by the server, and no server at all: both end in the get-data-fail dialog. */
    @Test
    public void listFailuresShowGetDataFail() throws Exception {
        File srv = Host.servers();
        pack(new File(srv, "vehicles/EN/P_Europe_KIT_V10.00_365.7z"), "vehicles/Europe/KIT/V10.00/EN.txt");
        try {
            Host.home();
            // With an empty serial, Ver.ini holds just a newline.
            KeyToUpgradeActivity up = open("");
            Host.click(awaitDialog(up, R.string.get_data_fail, 30000), R.id.positiveButton);
            assertEquals("\n", Host.read(new File(Host.root(), "Ver.ini")));
            Host.serversDown(true);
            try {
                // With the servers down, a fresh screen for a valid serial also ends in the same
                // dialog, given up to 60 seconds.
                awaitDialog(open("HW-1"), R.string.get_data_fail, 60000);
            } finally {
                Host.serversDown(false);
            }
        } finally {
            Host.delete(new File(srv, "vehicles"));
            Host.delete(new File(Host.root(), "Ver.ini"));
        }
    }

    /** J2: the start fetches tasklist.xml, unpacks this CPU's pack once and records its version; no server still reaches home. */
    @Test
    public void startFetchesTheDataPackOnce() throws Exception {
        // dir holds the server's pack files, and got is where a pack unpacks.
        File dir = new File(Host.servers(), "ptdown/Android"), got = new File(Host.root(), "DIAGNOSTIC/pack");
        pack(new File(dir, "arm.7z"), "pack/arm64-v8a.txt");
        pack(new File(dir, "x86.7z"), "pack/x86_64.txt");
        // One task at version 3.2 names one archive per CPU type; only the one for
        // Constant.cpuType should be unpacked.
        Host.write(new File(dir, "tasklist.xml"), "<tasks><task id=\"1\"><ver>3.2</ver><type>full</type><ReleaseStatus>1</ReleaseStatus>"
                + "<arm64-v8a>arm.7z</arm64-v8a><x86_64>x86.7z</x86_64></task></tasks>");
        try {
            MainActivity home = Host.home();
            // The start works in the background, so the stored pack version is polled for.
            assertTrue(Host.waitFor(() -> "3.2".equals(MySharedPreferences.getStringValue(home, "UpdatePackVer")), 5000));
            assertEquals(2, MySharedPreferences.getIntValue(home, "needUpdate"));
            // Exactly one file, named after the CPU type, shows that the other archive was left
            // alone.
            assertEquals(Constant.cpuType + ".txt", String.join(",", got.list()));
            assertEquals(0, new File(Constant.downloadPath).list((d, n) -> n.endsWith(".7z")).length);
            // After the unpacked folder is deleted, a second start must not fetch again, since 3.2
            // is already recorded.
            Host.delete(got);
            assertNotNull(Host.home());
            assertFalse(got.exists());
            // With no server at all, the start still reaches home.
            Host.serversDown(true);
            try {
                assertNotNull(Host.home());
            } finally {
                Host.serversDown(false);
            }
        } finally {
            Host.delete(dir);
            Host.delete(got);
        }
    }

    /** A row without a server version draws as downloaded. */
    @Test
    public void rowWithoutAServerVersionShowsDownloaded() {
        Activity a = Robolectric.setupActivity(Activity.class);
        SoftUpdateDTO row = new SoftUpdateDTO();
        row.setSoftName("KIT");
        // An empty server version beside local 1.0 must draw the row as downloaded.
        row.setVersionNo("");
        row.setOldMaxVersion("1.0");
        row.setHistoryVers(new ArrayList<String>());
        // The adapter gets an empty selection map and item list; only the status text from getView
        // is checked.
        KeyToUpgradeAdapter ad = new KeyToUpgradeAdapter(Arrays.asList(row), a, new HashMap<Integer, Boolean>(), new Handler(), new ListView(a), new ArrayList<UpdataMain.VEHICLE_SOFTWARE_ITEM>());
        View v = ad.getView(0, null, null);
        assertEquals(a.getString(R.string.STRID_X_DOWNLOADOK), ((TextView) v.findViewById(R.id.updatestatus)).getText().toString());
    }

    private static KeyToUpgradeActivity open(String serial) {
        // The serial is static, so it must be set before the activity is built, and it stays set
        // for later opens.
        KeyToUpgradeActivity.hardwareSerial = serial;
        return Robolectric.buildActivity(KeyToUpgradeActivity.class).setup().get();
    }

    private static void assertRow(KeyToUpgradeActivity up, int i, String name, String server, String local, int status, boolean checked) {
        ListView list = up.findViewById(R.id.upgradeListview);
        // Idles first so pending list redraws are applied before the row views are read.
        Host.idle();
        SoftUpdateDTO row = (SoftUpdateDTO) list.getAdapter().getItem(i);
        // Joining all five fields into one string lets a failure show the whole row at once.
        assertEquals(name + " " + server + " " + local + " " + up.getString(status) + " " + checked,
                text(list, i, R.id.softwareName) + " " + text(list, i, R.id.editText1) + " " + row.getOldMaxVersion() + " "
                        + text(list, i, R.id.updatestatus) + " " + ((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static Dialog awaitDialog(Activity a, int message, long ms) throws Exception {
        String m = a.getString(message);
        // Polls until the top dialog has a message view with exactly this text; on timeout the
        // message string labels the failed assertion.
        assertTrue(m, Host.waitFor(() -> {
            Dialog d = Host.dialog();
            return d != null && d.findViewById(R.id.message) != null && m.equals(Host.text(d, R.id.message));
        }, ms));
        return Host.dialog();
    }

    static void pack(File f, String entry) throws Exception {
        // Parent folders are created first, since SevenZOutputFile only creates the file itself.
        f.getParentFile().mkdirs();
        try (SevenZOutputFile o = new SevenZOutputFile(f)) {
            SevenZArchiveEntry e = new SevenZArchiveEntry();
            e.setName(entry);
            o.putArchiveEntry(e);
            // The entry's content is its own path in UTF-8, so every archive holds distinct,
            // non-empty data.
            o.write(entry.getBytes(StandardCharsets.UTF_8));
            o.closeArchiveEntry();
        }
    }
}
