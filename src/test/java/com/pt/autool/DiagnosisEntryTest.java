/*
 * Drives diagnosis entry as a user would: home's Diagnosis tile opens GuideActivity, a vehicle row
 * opens the version list, and a version opens UIMenuActivity, using the DiagnosisEntry helpers and
 * Host's looper, dialog and next-screen helpers. The first test checks a full entry, in which the
 * interface is flashed from link.bin and the vehicle libraries load. The second checks the vehicle
 * list's sorting, side bar, filter and region buttons. The last two check the error dialog for
 * each failing step. The tests share files on the emulated storage, such as link.bin and the
 * vehicle folders, so a test that changes one puts it back before it ends.
 */
package com.pt.autool;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatix.jni.BlueToothSink;
import com.pt.bean.GroupMemberBean;
import com.pt.diagnosis.UIMenuActivity;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.SideBar;
import com.pt.util.Constant;
import com.pt.util.MySharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisEntryTest {
    /** The message of the next message dialog after d. */
    private static String msg(Dialog d) throws Exception {
        // Polls for up to 20 s for a showing dialog with a message view that is not d. Passing
        // null accepts any dialog, and passing the dialog just dismissed keeps it from being read
        // a second time.
        assertTrue(Host.waitFor(() -> Host.dialog() != d && Host.dialog() != null && Host.dialog().findViewById(R.id.message) != null, 20000));
        return Host.text(Host.dialog(), R.id.message);
    }

    /**
     * Gives the rows in list order, so it reflects the current filter and region.
     */
    private static List<String> names(ListView l) {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) n.add(((GroupMemberBean) l.getItemAtPosition(i)).getName());
        return n;
    }

    @Test
    public void versionFlashesTheInterfaceLoadsTheVehicleProgramAndShowsItsMenu() throws Exception {
        DiagnosisEntry.version("America", "DEMO", "V10.00", "libDEMO.so", "libDisplay.so");
        MainActivity home = Host.home();
        // A 600-byte firmware image: six header bytes, then 0x34 and 0x12 at bytes 6 and 7, which
        // the settings screen later shows as hardware version 1234, low byte first.
        byte[] img = new byte[600];
        System.arraycopy("LINKFW".getBytes(), 0, img, 0, 6);
        img[6] = 0x34;
        img[7] = 0x12;
        // link.bin in the app root is the file the flash step reads; without it the third test
        // gets the missing-file dialog.
        Files.write(new File(Host.root(), "link.bin").toPath(), img);
        GuideActivity g = DiagnosisEntry.guide(home);
        DiagnosisEntry.pick(g, "DEMO");
        DiagnosisEntry.pickVersion(g, "V10.00");
        UIMenuActivity m = DiagnosisEntry.menu(g);

        boolean flashed = false;
        // The flash ran to its end if some CustomProgressDialog was shown with the mcuupdating
        // text and has since closed.
        for (Dialog d : ShadowDialog.getShownDialogs())
            flashed |= d instanceof CustomProgressDialog && !d.isShowing()
                    && g.getString(R.string.mcuupdating).equals(((TextView) d.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        assertTrue(flashed);
        // Entry copies the version's libraries into the app's private libs folder before loading
        // them.
        File libs = g.getDir("libs", 0);
        assertTrue(new File(libs, "libDEMO.so").exists() && new File(libs, "libDisplay.so").exists());
        assertEquals(g.getString(R.string.menunoteinfo), ((TextView) m.findViewById(R.id.funcmenuid)).getText().toString());
        ListView menu = (ListView) m.findViewById(R.id.function_list);
        // mDiaginfo is static and filled by the vehicle program, so the list must mirror its first
        // menu item for item.
        assertEquals(UIMenuActivity.UI_MENU, UIMenuActivity.mDiaginfo.InfoType);
        assertEquals(UIMenuActivity.mDiaginfo.InfoList.length, menu.getCount());
        assertEquals(UIMenuActivity.mDiaginfo.InfoList[0], menu.getItemAtPosition(0));

        // Row 2 of the settings list fills the right list, whose row 2 must carry the hardware
        // version read from the flashed image.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DiagnosisEntry.tap((ListView) s.findViewById(R.id.Shoplist_onelist1), 2);
        ListView right = (ListView) s.findViewById(R.id.Shoplist_twolist1);
        String hw = s.getString(R.string.hardwareversion) + ":1234";
        assertTrue(Host.waitFor(() -> hw.equals(right.getItemAtPosition(2)), 5000));
    }

    @Test
    public void vehicleListRegionsLettersFilterAndVehiclesWithoutVersions() throws Exception {
        MainActivity home = Host.home();
        // With every region folder gone, the tile shows the no-vehicle dialog instead of opening
        // GuideActivity.
        for (File r : new File(Constant.vehicleDir).listFiles()) Host.delete(r);
        Host.click(home, R.id.diagnosis);
        assertEquals(home.getString(R.string.STRID_NOCAR_INFO), msg(null));
        Host.click(Host.dialog(), R.id.positiveButton);

        // Fourteen American vehicles, plus JEEP below, give the 15 rows expected, since JEEP is
        // listed from its old folder.
        String[] america = { "FORD", "CHRYSLER", "BUICK", "GM", "CADILLAC", "DODGE", "LINCOLN", "HUMMER", "SATURN",
                "PONTIAC", "TESLA", "RAM", "MERCURY", "CHEVROLET" };
        for (String v : america) DiagnosisEntry.version("America", v, "V1.00");
        DiagnosisEntry.version("Europe", "VW", "V1.00");
        DiagnosisEntry.version("Europe", "BENZ", "V2.00");
        new File(Constant.vehicleDir, "America/JEEP/old").mkdirs();
        Files.write(new File(Constant.vehicleDir, "America/JEEP/old/EN.txt").toPath(), new byte[0]);
        GuideActivity g = DiagnosisEntry.guide(home);
        ListView l = (ListView) g.findViewById(R.id.country_lvcountry);

        assertEquals("America", GuideActivity.areaDir);
        assertEquals(america.length + 1, l.getCount());
        // Sort letters must never decrease, and a row's letter header shows only where its letter
        // differs from the row above; for row 0 the previous letter is "", so its header always
        // shows.
        for (int i = 0; i < l.getCount(); i++) {
            String a = ((GroupMemberBean) l.getItemAtPosition(i)).getSortLetters();
            String b = i == 0 ? "" : ((GroupMemberBean) l.getItemAtPosition(i - 1)).getSortLetters();
            assertTrue(b.compareTo(a) <= 0);
            assertEquals(!a.equals(b), l.getAdapter().getView(i, null, l).findViewById(R.id.catalog).getVisibility() == View.VISIBLE);
        }

        SideBar bar = (SideBar) g.findViewById(R.id.sidrbar);
        // Touches the middle of P's slot: if P were index 15 of 27 letters on a 540 px bar, y =
        // 15.5 × 540 / 27 = 310.
        float y = (Arrays.asList(SideBar.letters).indexOf("P") + 0.5f) * bar.getHeight() / SideBar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        Host.idle();
        TextView letter = (TextView) g.findViewById(R.id.dialog);
        assertEquals("P", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // PONTIAC is the only P vehicle, so the jump puts it at the top of the list.
        assertEquals(names(l).indexOf("PONTIAC"), l.getFirstVisiblePosition());

        EditText filter = (EditText) g.findViewById(R.id.filter_edit);
        View hint = g.findViewById(R.id.title_layout_no_friends);
        // The test expects lowercase "fo" to leave FORD alone.
        filter.setText("fo");
        assertEquals(Arrays.asList("FORD"), names(l));
        // No match shows the no-vehicle hint; clearing the filter restores all 15 rows and hides
        // it.
        filter.setText("xyz");
        assertEquals(0, l.getCount());
        assertEquals(View.VISIBLE, hint.getVisibility());
        filter.setText("");
        assertEquals(america.length + 1, l.getCount());
        assertEquals(View.GONE, hint.getVisibility());

        // Europe's rows are sorted by folder name but shown with their own display names.
        Host.click(g, R.id.radio_europe);
        assertEquals("Europe", GuideActivity.areaDir);
        assertEquals(Arrays.asList("BENZ", "VW"), names(l));
        assertEquals("Mercedes-Benz", ((GroupMemberBean) l.getItemAtPosition(0)).getDisplayName());
        assertEquals("VOLKSWAGEN", ((GroupMemberBean) l.getItemAtPosition(1)).getDisplayName());
        // Asia has no folder here, so the list empties and a toast says so.
        Host.click(g, R.id.radio_asia);
        assertEquals(0, l.getCount());
        assertEquals(g.getString(R.string.novehiclemodel), ShadowToast.getTextOfLatestToast());

        Host.click(g, R.id.radio_american);
        // JEEP's only version folder, old, gets the redownload toast and opens no screen.
        DiagnosisEntry.pick(g, "JEEP");
        assertEquals(g.getString(R.string.redownload), ShadowToast.getTextOfLatestToast());
        assertNull(Host.next(g, 200));
    }

    @Test
    public void firmwareFileMissingNoVehicleLibraryAndALibraryThatDoesNotLoad() throws Exception {
        // DEMO is complete, EMPTY has no libraries, and BAD has the display library plus a
        // libBAD.so that is plain text.
        DiagnosisEntry.version("America", "DEMO", "V10.00", "libDEMO.so", "libDisplay.so");
        DiagnosisEntry.version("America", "EMPTY", "V1.00");
        File bad = DiagnosisEntry.version("America", "BAD", "V1.00", "libDisplay.so");
        Files.write(new File(bad, "libBAD.so").toPath(), "not a library".getBytes());
        MainActivity home = Host.home();
        File link = new File(Host.root(), "link.bin");
        // Keeps the image that starting the app left in place, so it can be restored after each
        // step.
        byte[] img = Files.readAllBytes(link.toPath());
        link.delete();
        GuideActivity g = DiagnosisEntry.guide(home);

        DiagnosisEntry.pick(g, "DEMO");
        DiagnosisEntry.pickVersion(g, "V10.00");
        assertEquals(g.getString(R.string.mcufilenotexist), msg(null));
        Dialog d = Host.dialog();
        Host.click(d, R.id.positiveButton);
        // Restored here so that the later failures come from the libraries and not from the
        // firmware file.
        Files.write(link.toPath(), img);

        DiagnosisEntry.pick(g, "EMPTY");
        DiagnosisEntry.pickVersion(g, "V1.00");
        // A version with no libraries fails initialisation with error code 255.
        assertTrue(msg(d).startsWith(g.getString(R.string.initerror) + g.getString(R.string.errorcode) + "255,"));
        d = Host.dialog();
        Host.click(d, R.id.positiveButton);

        // The test expects the BAD failure to set needUpdate from 2 to 1.
        MySharedPreferences.setInt(g, "needUpdate", 2);
        DiagnosisEntry.pick(g, "BAD");
        DiagnosisEntry.pickVersion(g, "V1.00");
        String m = msg(d);
        // A library that won't load gives code -1, names the file and ends with the missing-file
        // tip, and no menu screen opens.
        assertTrue(m, m.startsWith(g.getString(R.string.initerror) + g.getString(R.string.errorcode) + "-1,"));
        assertTrue(m, m.contains("libBAD.so") && m.endsWith(g.getString(R.string.missFileTip)));
        assertEquals(1, MySharedPreferences.getIntValue(g, "needUpdate"));
        assertNull(Host.next(g, 200));
        d = Host.dialog();
        Host.click(d, R.id.positiveButton);

        byte[] none = img.clone(); // flashed, the interface then reports no firmware version
        // Bytes 6 to 9 are cleared; bytes 6 and 7 are where the first test's hardware version came
        // from.
        Arrays.fill(none, 6, 10, (byte) 0);
        Files.write(link.toPath(), none);
        DiagnosisEntry.pick(g, "EMPTY");
        DiagnosisEntry.pickVersion(g, "V1.00");
        assertTrue(msg(d).startsWith(g.getString(R.string.initerror)));
        d = Host.dialog();
        Host.click(d, R.id.positiveButton);
        int product = MainActivity.ProductID;
        // With product 2 and a connected flag, the failure becomes a communication error and the
        // flag is cleared; finally restores the product and the image.
        MainActivity.ProductID = 2;
        BlueToothSink.bConnected = true;
        try {
            DiagnosisEntry.pick(g, "EMPTY");
            DiagnosisEntry.pickVersion(g, "V1.00");
            assertEquals(g.getString(R.string.mcucommerror), msg(d));
            assertFalse(BlueToothSink.bConnected);
        } finally {
            MainActivity.ProductID = product;
            Files.write(link.toPath(), img);
        }
    }

    /** A version without its display library: the menu screen shows the display init error. */
    @Test
    public void displayLibraryMissingShowsItsDialog() throws Exception {
        // Only libDEMO.so is copied, so the menu screen opens (within 30 s) and then shows the
        // display library's init error.
        DiagnosisEntry.version("America", "NODISPLAY", "V1.00", "libDEMO.so");
        GuideActivity g = DiagnosisEntry.guide(Host.home());
        DiagnosisEntry.pick(g, "NODISPLAY");
        DiagnosisEntry.pickVersion(g, "V1.00");
        assertNotNull(Host.next(g, 30000));
        String m = msg(null);
        assertTrue(m, m.startsWith("libDisplay.so can not init!") && m.contains("libDisplay.so"));
    }
}
