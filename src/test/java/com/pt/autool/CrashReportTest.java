/*
 * Runs the app under Robolectric and crashes the main looper. It checks that CrashHandler writes
 * one report to Constant.logDir and hands the same throwable to the handler installed before it.
 */
package com.pt.autool;

import static com.pt.autool.Host.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.pt.util.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /** J12: a crash on the main thread is written into Log/ and then handed to the handler that was there before. */
    @Test
    public void uncaughtExceptionIsReportedThenPassedOn() throws Exception {
        // The application's startup must already have made CrashHandler the default handler.
        assertSame(CrashHandler.getCrashHandlerInstanse(), Thread.getDefaultUncaughtExceptionHandler());
        // the app starts again with a handler already in place
        final List<Throwable> before = new ArrayList<>();
        // A recording handler; running onCreate again makes init store it as the previous handler
        // to chain to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.add(e));
        ((CrashApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertSame(CrashHandler.getCrashHandlerInstanse(), Thread.getDefaultUncaughtExceptionHandler());
        try {
            home();
            File log = new File(Constant.logDir);
            // Deletes earlier reports so the count below sees only this crash.
            for (File f : log.listFiles()) f.delete();
            new Handler(Looper.getMainLooper()).post(() -> {
                throw new IllegalStateException("tile broke");
            });
            Throwable crash = null;
            try {
                // The test relies on idle surfacing the exception thrown by the posted task.
                idle();
            } catch (IllegalStateException e) {
                crash = e;
            }
            assertNotNull(crash);
            Thread main = Thread.currentThread();
            // Unless the thread has its own handler, this returns its thread group, which passes
            // the exception to the default handler as a real crash would.
            main.getUncaughtExceptionHandler().uncaughtException(main, crash);

            File[] reports = log.listFiles();
            assertEquals(1, reports.length);
            assertTrue(reports[0].getName().matches("crash_\\d{4}(_\\d\\d){5}\\.txt"));
            String r = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
            // 2.3 is the version name that getDiagVersion reports in this environment.
            assertTrue(r.contains("DIAG_VERSION=2.3\n"));
            assertTrue(r.contains("THREAD=" + main.getName() + "\n"));
            assertTrue(r.contains("java.lang.IllegalStateException: tile broke"));
            assertEquals(1, before.size());
            assertSame(crash, before.get(0));
        } finally {
            // Clearing the default first makes the re-init below store null as the previous
            // handler, so the recording handler is not chained into later tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getCrashHandlerInstanse().init(RuntimeEnvironment.getApplication());
        }
    }
}
