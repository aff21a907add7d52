/*
 * Tests the settings screen's feedback row, which zips the log folder and sends it to the FTP
 * server under the device's SN. settings() starts home, writes the SN into Ver.ini, empties the
 * log folder and opens settings; upload() taps row 5, confirms, and returns the message of the
 * CustomerDialog that follows.
 */
package com.pt.autool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.peldatix.jni.MyLog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.util.Constant;

import java.io.File;
import java.nio.file.Files;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    /** J8: the feedback row uploads the logs (the Log stand-in's file among them) as SN_time.zip with AES into /SN; OK deletes them. */
    @Test
    public void feedbackUploadsTheLogs() throws Exception {
        File ftp = Host.ftpRoot(), log = new File(Constant.logDir);
        SettingActivity s = settings();
        // The log file is named from the SN, brand and time set here, and it only receives lines
        // written while logging is on.
        MyLog.SetLogFilePath(Constant.logDir);
        MyLog.SetSN("SN2024");
        MyLog.SetCarBrandName("KIT_V10.00");
        MyLog.SetDateTime("2024_01_02_03_04_05");
        MyLog.LogOn();
        MyLog.WriteLog("enter KIT", 0);
        MyLog.LogOff();
        MyLog.WriteLog("after off", 0);
        Host.write(new File(log, "crash.dmp"), "dump");
        // crash.dmp is sent with the logs, while notes.ini isn't a log and is neither sent nor
        // deleted.
        Host.write(new File(log, "notes.ini"), "not a log");
        assertEquals(s.getString(R.string.logupdated), upload(s));
        File[] sent = new File(ftp, "SN2024").listFiles();
        assertEquals(1, sent.length);
        // The archive is named SN, underscore, a four-digit group, then five two-digit groups.
        assertTrue(sent[0].getName(), sent[0].getName().matches("SN2024_\\d{4}(_\\d\\d){5}\\.zip"));
        ZipFile zip = new ZipFile(sent[0]);
        assertTrue(zip.isEncrypted());
        zip.setPassword("<zip-password>");
        File out = Files.createTempDirectory("logs").toFile();
        zip.extractAll(out.getPath());
        assertEquals("enter KIT\n", Host.read(new File(out, "SN2024_KIT_V10.00_2024_01_02_03_04_05.txt")));
        assertEquals("dump", Host.read(new File(out, "crash.dmp")));
        assertFalse(new File(out, "notes.ini").exists());
        // OK on the success dialog deletes the sent files, leaving only notes.ini.
        Host.click(Host.dialog(), R.id.positiveButton);
        assertEquals("notes.ini", String.join(",", log.list()));
        Host.delete(new File(Host.root(), "Ver.ini"));
    }

    /** No SN, no log files, or a server that doesn't answer: the no-file dialog, and the logs stay. */
    @Test
    public void failedUploadsShowNoFile() throws Exception {
        Host.servers();
        SettingActivity s = settings();
        File txt = new File(Constant.logDir, "a.txt");
        // The log folder is empty at this point, so there is nothing to send.
        assertEquals(s.getString(R.string.nofile), upload(s));
        Host.click(Host.dialog(), R.id.positiveButton);
        Host.write(txt, "x");
        // A Ver.ini holding only a newline gives no SN, and the upload fails again.
        Host.write(new File(Host.root(), "Ver.ini"), "\n");
        assertEquals(s.getString(R.string.nofile), upload(s));
        Host.click(Host.dialog(), R.id.positiveButton);
        Host.write(new File(Host.root(), "Ver.ini"), "SN2024\n");
        // With the servers off, the upload fails; finally brings them back for later tests.
        Host.serversDown(true);
        try {
            assertEquals(s.getString(R.string.nofile), upload(s));
        } finally {
            Host.serversDown(false);
        }
        Host.click(Host.dialog(), R.id.positiveButton);
        // A failed upload keeps the log file.
        assertTrue(txt.isFile());
        Host.delete(new File(Host.root(), "Ver.ini"));
        for (File f : new File(Constant.logDir).listFiles()) f.delete();
    }

    /** Home, then the settings tile, with an SN in Ver.ini and an empty Log folder. */
    private static SettingActivity settings() throws Exception {
        MainActivity home = Host.home();
        Host.write(new File(Host.root(), "Ver.ini"), "SN2024\n");
        Host.delete(new File(Constant.logDir));
        new File(Constant.logDir).mkdirs();
        Host.click(home, R.id.setting);
        return (SettingActivity) Host.next(home, 5000);
    }

    /** The feedback row, OK on its confirm dialog; returns the message of the dialog that follows. */
    private static String upload(SettingActivity s) throws Exception {
        ListView rows = s.findViewById(R.id.Shoplist_onelist1);
        // Row 5 of the settings list is the feedback row.
        rows.performItemClick(rows.getChildAt(5), 5, 5);
        Dialog confirm = Host.dialog();
        assertEquals(s.getString(R.string.logupdatenote), Host.text(confirm, R.id.message));
        Host.click(confirm, R.id.positiveButton);
        // Polls up to 20 s for a result dialog other than the confirm one.
        assertTrue(Host.waitFor(() -> Host.dialog() instanceof CustomerDialog && Host.dialog() != confirm, 20000));
        return Host.text(Host.dialog(), R.id.message);
    }
}
