package com.pt.autool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pt.util.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.FtpStub;
import stubs.UpdateServer;

/** What the tests share: the phone's part (permissions, starting screens) and the servers. */
public final class Host {
    private static File serverDir, ftpDir;
    private static UpdateServer update;
    private static FtpStub ftp;

    /** The update server on port 80 and the FTP server on 21, started once for the test JVM. */
    public static synchronized File servers() throws Exception {
        if (serverDir == null) {
            serverDir = Files.createTempDirectory("update-server").toFile();
            ftpDir = Files.createTempDirectory("ftp-root").toFile();
            (update = new UpdateServer(serverDir)).start(80);
            ftp = new FtpStub(ftpDir, 21).start();
        }
        return serverDir;
    }

    /** Takes both servers off the network (down) or brings them back over the same folders. */
    public static synchronized void serversDown(boolean down) throws Exception {
        servers();
        if (down) { update.stop(); ftp.stop(); }
        else { update.start(80); ftp = new FtpStub(ftpDir, 21).start(); }
    }

    public static File ftpRoot() throws Exception {
        servers();
        return ftpDir;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.Local_SD_Path).toPath());
    }

    /** The app's root folder on the external storage. */
    public static File root() {
        return new File(Constant.Local_SD_Path, Constant.rootDir);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (condition.call()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Waits for the screen that the given one starts, and starts it. */
    public static Activity next(final Activity from, long ms) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
        if (next[0] == null) return null;
        Class<? extends Activity> c = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, next[0]).setup().get();
        idle();
        return a;
    }

    /** Starts the app as the launcher does, storage granted, and returns the home screen. */
    public static MainActivity home() throws Exception {
        grantStorage();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (MainActivity) next(splash, 60000);
    }

    public static Dialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** Writes the text as UTF-8, making the folder first. */
    public static void write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Deletes a file or a folder with all it holds. */
    public static void delete(File f) {
        File[] l = f.listFiles();
        if (l != null) for (File c : l) delete(c);
        f.delete();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }
}
