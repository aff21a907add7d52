/*
 * Drives the settings screen from the home screen through its two lists. The left list picks a
 * category and the right list picks a value. Each choice is checked against what it writes to
 * shared preferences, the locale, static MainActivity flags and the Bluetooth sink's link. open
 * clicks the home tile, takes the next started activity and caches both lists in fields, so every
 * later pick acts on the most recently opened screen. pick clicks a row and then idles, so posted
 * work finishes before the assertions.
 */
package com.pt.autool;

import static com.pt.autool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.bluetooth.comm.BluetoothComm;
import com.peldatix.jni.BlueToothComm;
import com.peldatix.jni.BlueToothSink;
import com.pt.util.MySharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced on each open; picks always act on the latest settings screen.
     */
    private ListView left, right;

    private SettingActivity open(MainActivity home) throws Exception {
        click(home, R.id.setting);
        SettingActivity s = (SettingActivity) next(home, 2000);
        left = (ListView) s.findViewById(R.id.Shoplist_onelist1);
        right = (ListView) s.findViewById(R.id.Shoplist_twolist1);
        return s;
    }

    private static void pick(ListView lv, int pos) {
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        idle();
    }

    private static int pref(String key) {
        return MySharedPreferences.getIntValue(RuntimeEnvironment.getApplication(), key);
    }

    /** J7: language (stored, locale, back home), unit, version info from the package and Ver.ini, log on/off. */
    @Test
    public void settingsStoreLanguageUnitAndLogAndShowVersions() throws Exception {
        MainActivity home = home();
        // Ver.ini is written before the screen opens, so the version panel reads the serial from
        // its first line.
        Files.write(new File(root(), "Ver.ini").toPath(), "AT1234567\nx\n".getBytes("UTF-8"));
        SettingActivity s = open(home);
        // Left row 2 is the version category, whose right rows list the UI version and then the
        // serial.
        pick(left, 2);
        assertEquals(s.getString(R.string.uiversion) + ":2.3", right.getAdapter().getItem(0));
        assertEquals(s.getString(R.string.sn) + ":AT1234567", right.getAdapter().getItem(1));
        // With Ver.ini gone, the screen is opened again and the serial falls back to dashes.
        assertTrue(new File(root(), "Ver.ini").delete());
        s = open(home);
        pick(left, 2);
        assertEquals(s.getString(R.string.sn) + ":-----", right.getAdapter().getItem(1));

        pick(left, 0);
        // Right row 4 under language stores 4 and switches to German. It also starts MainActivity
        // with CLEAR_TOP, so the existing home is brought back instead of a new one being stacked.
        pick(right, 4);
        assertEquals(4, pref("language"));
        assertEquals(Locale.GERMAN, s.getResources().getConfiguration().locale);
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Row 0 stores 0 and English, leaving the default language for the rest of the test.
        pick(right, 0);
        assertEquals(0, pref("language"));
        assertEquals(Locale.ENGLISH, s.getResources().getConfiguration().locale);

        // Category 1 holds units; right row 1 stores conversion 1.
        pick(left, 1);
        pick(right, 1);
        assertEquals(1, pref("conversion"));

        // Category 4 is logging: right row 1 turns it on and row 0 turns it off.
        pick(left, 4);
        pick(right, 1);
        assertEquals(1, pref("Log"));
        pick(right, 0);
        assertEquals(0, pref("Log"));
    }

    /** J7 link mode: WiFi sets type 1; Bluetooth sets type 2 and connects to a bonded AUTOOL device, else the init error shows. */
    @Test
    public void linkModeSwitchesTheCommTypeAndConnectsBluetooth() throws Exception {
        MainActivity home = home();
        SettingActivity s = open(home);
        // MainActivity.bluetoothInit and the sink's socket are static, so the finally block
        // returns to WiFi and destroys any Bluetooth session before other tests run.
        try {
            // Category 3 is link mode. Right row 0 is WiFi, stored as Link 1 and mirrored into
            // MainActivity.ProductID.
            pick(left, 3);
            pick(right, 0);
            assertEquals(1, pref("Link"));
            assertEquals(1, MainActivity.ProductID);

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:01");
            BluetoothDevice vci = adapter.getRemoteDevice("00:11:22:33:44:02");
            shadowOf(phone).setName("Phone");
            shadowOf(vci).setName("Autool VCI");
            // At first only the device named Phone is bonded, so the Bluetooth choice finds
            // nothing to connect to. bluetoothInit stays false and the init error dialog appears.
            shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(phone)));
            pick(right, 1);
            assertEquals(2, pref("Link"));
            assertEquals(2, MainActivity.ProductID);
            assertFalse(MainActivity.bluetoothInit);
            assertEquals(s.getString(R.string.bluetoothInitError), text(dialog(), R.id.message));
            click(dialog(), R.id.positiveButton);

            // Bonding the second device makes the same pick succeed: the sink holds a connected
            // socket and no dialog shows.
            shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(phone, vci)));
            pick(right, 1);
            assertTrue(MainActivity.bluetoothInit);
            assertNull(dialog());
            assertTrue(BlueToothSink.socket.isConnected());

            // the VCI sends a byte and drops the link: the link is marked down, so the next write connects again
            final BluetoothSocket dropped = BlueToothSink.socket;
            // The byte is fed from another thread that is joined, so it is in the stream before
            // polling starts.
            Thread device = new Thread(() -> {
                try { shadowOf(dropped).getInputStreamFeeder().write(1); } catch (Exception e) { throw new RuntimeException(e); }
            });
            device.start();
            device.join();
            // Allows the reader up to five seconds to notice the drop; its thread reference must
            // also be cleared.
            assertTrue(waitFor(() -> !BlueToothSink.bConnected, 5000));
            assertNull(BlueToothSink.mConnectedThread);
        } finally {
            pick(right, 0);
            if (MainActivity.bluetoothInit) {
                MainActivity.bluetoothInit = false;
                BlueToothComm.Destroy();
            }
        }
        // After the WiFi pick in finally, Link is 1 again and no Bluetooth link remains.
        assertEquals(1, pref("Link"));
        assertFalse(BlueToothSink.bConnected);
    }

    /** BluetoothComm closed without a connect (no adapter, no socket) does nothing. */
    @Test
    public void bluetoothCommClosesWithoutAConnect() {
        // Passes if the call throws nothing.
        new BluetoothComm().closeBluetooth();
    }
}
