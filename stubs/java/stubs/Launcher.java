/*
 * Stand-in for the phone's launcher: Robolectric is the app's host here. It starts the update server
 * (port 80, folder target/server) and the FTP server (port 21, target/ftp-root), grants storage as a
 * user would, starts SplashActivity, follows each screen the app starts until the home screen
 * shows, and prints what that screen shows. Run it with the README's start command.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import com.pt.autool.MainActivity;
import com.pt.autool.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        File server = new File("target/server"), ftpRoot = new File("target/ftp-root");
        server.mkdirs();
        ftpRoot.mkdirs();
        UpdateServer update = new UpdateServer(server);
        update.start(80);
        FtpStub ftp = new FtpStub(ftpRoot, 21).start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 120000;
        while (!(screen instanceof MainActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = start(next);
            else Thread.sleep(100);
        }
        System.out.println("\n== " + screen.getClass().getSimpleName() + " ==");
        print(screen.getWindow().getDecorView());
        update.stop();
        ftp.stop();
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
