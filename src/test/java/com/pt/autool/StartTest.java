/*
 * Covers app start in three cases. The first is the full launch to the home screen with its stored
 * defaults, created folders and copied raw files. The second is the splash screen's storage
 * permission flow, where a refusal at either step finishes the splash. The third is the Back key
 * on home, which raises an exit prompt; Host supplies the launched activities, the topmost dialog
 * and the clicks.
 */
package com.pt.autool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.pt.util.Constant;
import com.pt.util.MySharedPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** J1: the launcher start sets the defaults, makes the folders, copies the raw files and shows the six tiles. */
    @Test
    public void startReachesTheHomeScreen() throws Exception {
        MainActivity home = Host.home();
        assertNotNull(home);
        // All six home tiles must be visible.
        for (int id : new int[] {R.id.diagnosis, R.id.update, R.id.register, R.id.setting, R.id.help, R.id.sofatwaremanager})
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        // Fresh defaults: link mode 1 and logging off.
        assertEquals(1, MySharedPreferences.getIntValue(home, "Link"));
        assertEquals(0, MySharedPreferences.getIntValue(home, "Log"));
        String arch = System.getProperty("os.arch");
        // cpuType follows the JVM architecture. aarch64 maps to arm64-v8a and any other value to
        // x86_64, so an amd64 host expects x86_64.
        assertEquals(arch.equals("aarch64") ? "arm64-v8a" : "x86_64", Constant.cpuType);
        for (String dir : new String[] {Constant.vehicleDir, Constant.downloadPath, Constant.sysStringPath, Constant.logDir})
            assertTrue(dir, new File(dir).isDirectory());
        // Files are checked by non-zero length, so an empty copy fails just as a missing one does.
        for (String f : new String[] {"sigd.dat", "sigs.dat", "sigx.dat", "en.pdf", "link.bin"})
            assertTrue(f, new File(Host.root(), f).length() > 0);
    }

    /** Refusing storage, at the app's dialog or at the system's request, closes the splash. */
    @Test
    public void refusingStorageClosesTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog d = Host.dialog();
        assertEquals(splash.getString(R.string.sdCardPermiss), Host.text(d, R.id.message));
        // Accepting the app's own dialog leads on to the system request, checked by its first
        // requested permission.
        Host.click(d, R.id.positiveButton);
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Two denied results are passed back with PERMISSIONS_STORAGE, as the system would report
        // a refusal.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_EXTERNAL_STORAGE, SplashActivity.PERMISSIONS_STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second splash is refused at the app's dialog itself, without ever reaching the system
        // request.
        Host.click(Host.dialog(), R.id.negativeButton);
        assertTrue(splash.isFinishing());
    }

    /** J3: Back on home asks before leaving; Cancel keeps the app (OK ends the process, so it isn't pressed here). */
    @Test
    public void backOnHomeAsksToExit() throws Exception {
        MainActivity home = Host.home();
        // onKeyDown returning true means Back is consumed and the prompt shows instead of the
        // activity finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog d = Host.dialog();
        assertEquals(home.getString(R.string.exitBtn), Host.text(d, R.id.title));
        assertEquals(home.getString(R.string.exitApp), Host.text(d, R.id.message));
        Host.click(d, R.id.negativeButton);
        assertFalse(d.isShowing());
        assertFalse(home.isFinishing());
    }
}
