/*
 * Covers home's register, update, help and software manager tiles, each reached from a freshly
 * started home screen through Host's statically imported click, dialog, next and waitFor. Register
 * reads and rewrites Config.ini in the app root, help serves en.pdf through a FileProvider, and
 * the software manager lists and deletes version folders under the vehicle root. The last test
 * replaces the vehicle root with a plain file and restores the folder afterwards.
 */
package com.pt.autool;

import static com.pt.autool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pt.util.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static String str(Activity a, int id) {
        return a.getString(id);
    }

    /** J4: confirm, fields from Config.ini, empty field refused, then Config.ini written and License.Init refused. */
    @Test
    public void registerTileWritesConfigAndShowsTheLicenceRefusal() throws Exception {
        MainActivity home = home();
        File config = new File(root(), "Config.ini");
        // The key is written lowercase as lastname, yet the screen fills the last name and the
        // rewritten file uses LastName.
        byte[] old = "[UserInfo]\nFirstName=Ann\nlastname=Lee\nTel=123\nEmail=a@b.c\nCountry=\n".getBytes("UTF-8");
        Files.write(config.toPath(), old);
        click(home, R.id.register);
        // The tile first asks for confirmation with the vdmlink message, and OK opens
        // RegistActivity.
        Dialog d = dialog();
        assertEquals(str(home, R.string.vdmlink), text(d, R.id.message));
        click(d, R.id.positiveButton);
        Activity reg = next(home, 2000);
        assertTrue(reg instanceof RegistActivity);
        EditText[] f = new EditText[5];
        int[] ids = { R.id.reg_firstname, R.id.reg_lastname, R.id.reg_tel, R.id.reg_email, R.id.reg_country };
        for (int i = 0; i < 5; i++) f[i] = (EditText) reg.findViewById(ids[i]);
        assertEquals(Arrays.asList("Ann", "Lee", "123", "a@b.c", ""), Arrays.asList(f[0].getText().toString(),
                f[1].getText().toString(), f[2].getText().toString(), f[3].getText().toString(), f[4].getText().toString()));

        // Country is empty, so registering is refused, and Config.ini stays byte for byte as it
        // was.
        click(reg, R.id.btnRegister);
        assertEquals(str(reg, R.string.registererror), text(dialog(), R.id.message));
        click(dialog(), R.id.positiveButton);
        assertArrayEquals(old, Files.readAllBytes(config.toPath()));

        f[4].setText("NZ");
        click(reg, R.id.btnRegister);
        // The refusal joins vdmlink, a newline, registerfail, errorcode and code 1; it arrives
        // later, so it is polled for up to 5 s after the file is rewritten.
        final String fail = str(reg, R.string.vdmlink) + "\n" + str(reg, R.string.registerfail) + str(reg, R.string.errorcode) + "1";
        assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.message) != null && fail.equals(text(dialog(), R.id.message)), 5000));
        assertEquals("[UserInfo]\nFirstName=Ann\nLastName=Lee\nTel=123\nEmail=a@b.c\nCountry=NZ\n",
                new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        click(dialog(), R.id.positiveButton);
        // Dismissing the refusal leaves the registration screen open.
        assertFalse(reg.isFinishing());
    }

    /** J9's gate: License.GetPermit gives no serial, so the licence-fail dialog shows and the update screen stays shut. */
    @Test
    public void updateTileIsRefusedByTheLicence() throws Exception {
        MainActivity home = home();
        click(home, R.id.update);
        // With no serial from the licence, the tile starts no screen and hardwareSerial stays
        // empty.
        assertEquals(str(home, R.string.licensefail), text(dialog(), R.id.message));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", KeyToUpgradeActivity.hardwareSerial);
    }

    /** J5: en.pdf copied from raw is offered through the FileProvider; without it the help error shows. */
    @Test
    public void helpTileOpensThePdfThroughTheProvider() throws Exception {
        MainActivity home = home();
        File pdf = new File(root(), "en.pdf");
        click(home, R.id.help);
        // The view intent is started through the application, so it is read from the application's
        // shadow and not the activity's.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/pdf", i.getType());
        Uri uri = i.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.pt.autool.provider", uri.getAuthority());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider's URI must report the copied file's name and size, proving the URI
        // maps to that file.
        try (Cursor c = home.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("en.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(home.getResources().openRawResource(R.raw.en).readAllBytes(), Files.readAllBytes(pdf.toPath()));

        // With the copy deleted the tile shows helpinfoerror and starts nothing, so the tap
        // doesn't copy the file back.
        assertTrue(pdf.delete());
        click(home, R.id.help);
        assertEquals(str(home, R.string.helpinfoerror), text(dialog(), R.id.message));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static List<String> rows(ListView lv) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            String p = (String) lv.getAdapter().getItem(i);
            // Strips the vehicle root and its separator: "<vehicleDir>/Europe/VW/V10.00" gives
            // "Europe/VW/V10.00".
            r.add(p.substring(Constant.vehicleDir.length() + 1));
        }
        return r;
    }

    private static void version(String path, boolean withText) throws Exception {
        File v = new File(Constant.vehicleDir, path);
        v.mkdirs();
        // A folder without EN.txt doesn't count as a version.
        if (withText) Files.write(new File(v, "EN.txt").toPath(), "x".getBytes());
    }

    /** J6: versions listed by region and letter, single and all select, delete after confirm, rescan, buttons off. */
    @Test
    public void softwareManagerListsSelectsAndDeletesVersions() throws Exception {
        MainActivity home = home();
        Host.delete(new File(Constant.vehicleDir));
        for (String p : new String[] { "Europe/VW/V10.00", "Asia/TOYOTA/V20.10", "America/FORD/V12.00",
                "Europe/BMW/V11.00", "Europe/AUDI/V10.50", "Mars/X/V1.00" })
            version(p, true);
        version("Europe/OPEL/V1.00", false);
        click(home, R.id.sofatwaremanager);
        VerManagerActivity vm = (VerManagerActivity) next(home, 2000);
        ListView lv = (ListView) vm.findViewById(R.id.soft_list);
        // Regions go America, Europe, then Asia, with vehicles by name within each; Mars and
        // OPEL's text-less folder are left out.
        assertEquals(Arrays.asList("America/FORD/V12.00", "Europe/AUDI/V10.50", "Europe/BMW/V11.00",
                "Europe/VW/V10.00", "Asia/TOYOTA/V20.10"), rows(lv));
        Button all = (Button) vm.findViewById(R.id.btnAll), del = (Button) vm.findViewById(R.id.btnDelete);
        assertTrue(all.isEnabled() && del.isEnabled());

        // one row chosen by touching it, cancel keeps everything, OK deletes it and rescans with nothing chosen
        VerManagerActivity.VerAdapter ad = (VerManagerActivity.VerAdapter) lv.getAdapter();
        // Row 4 is Asia/TOYOTA/V20.10; the click toggles its selection.
        lv.performItemClick(lv.getChildAt(4), 4, 4);
        idle();
        assertEquals(Arrays.asList(4), ad.getSelectPosition());
        click(vm, R.id.btnDelete);
        assertEquals(str(vm, R.string.deletefordir), text(dialog(), R.id.message));
        // Cancel leaves the folder in place.
        click(dialog(), R.id.negativeButton);
        assertTrue(new File(Constant.vehicleDir, "Asia/TOYOTA/V20.10").exists());
        click(vm, R.id.btnDelete);
        // OK deletes the folder, shows deletesucc, rescans the list and clears the selection.
        click(dialog(), R.id.positiveButton);
        assertEquals(str(vm, R.string.deletesucc), text(dialog(), R.id.message));
        assertFalse(new File(Constant.vehicleDir, "Asia/TOYOTA/V20.10").exists());
        assertEquals(Arrays.asList("America/FORD/V12.00", "Europe/AUDI/V10.50", "Europe/BMW/V11.00", "Europe/VW/V10.00"), rows(lv));
        assertEquals(Arrays.asList(), ad.getSelectPosition());
        click(dialog(), R.id.positiveButton);

        click(vm, R.id.btnAll);
        // All selects every row that is currently listed.
        assertEquals(Arrays.asList(0, 1, 2, 3), ad.getSelectPosition());
        click(vm, R.id.btnDelete);
        click(dialog(), R.id.positiveButton);
        assertEquals(0, lv.getAdapter().getCount());
        // With nothing left, both buttons turn off; version folders go but their vehicle folders
        // stay, and Mars is untouched because it was never listed.
        assertFalse(all.isEnabled() || del.isEnabled());
        assertEquals(0, new File(Constant.vehicleDir, "Europe/VW").list().length);
        assertTrue(new File(Constant.vehicleDir, "Mars/X/V1.00/EN.txt").exists());
    }

    /** A vehicle root that can't be listed (a plain file): the manager lists nothing and the diagnosis tile finds no vehicle. */
    @Test
    public void vehicleRootThatIsAFileHasNoVehicles() throws Exception {
        MainActivity home = home();
        File vehicles = new File(Constant.vehicleDir);
        Host.delete(vehicles);
        try {
            // An empty file where the vehicle root should be; finally puts the folder back for the
            // other tests.
            Host.write(vehicles, "");
            click(home, R.id.sofatwaremanager);
            VerManagerActivity vm = (VerManagerActivity) next(home, 2000);
            assertEquals(0, ((ListView) vm.findViewById(R.id.soft_list)).getAdapter().getCount());
            assertFalse(vm.findViewById(R.id.btnDelete).isEnabled());
            click(home, R.id.diagnosis);
            // The diagnosis tile reports no vehicle, polled for up to 10 s.
            assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.message) != null
                    && str(home, R.string.STRID_NOCAR_INFO).equals(text(dialog(), R.id.message)), 10000));
        } finally {
            vehicles.delete();
            vehicles.mkdirs();
        }
    }
}
