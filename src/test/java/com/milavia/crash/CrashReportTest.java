/*
 * Checks how CrashReport handles files in FileUtil's crash directory. Dump files are renamed to
 * numbered log names, zipped, uploaded to a CrashLogServer and then removed. Uploads run off the
 * test thread, so tests poll the directory for about five seconds. The server stores each file
 * under the MAC address without colons, an underscore, and the log name plus .zip.
 */
package com.milavia.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import stubs.CrashLogServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CrashLogServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new CrashLogServer();
        // The directory comes from FileUtil, so files written here are the ones CrashReport scans.
        dir = new File(FileUtil.getCrashFileDirectory(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Gives the log name for an index: crash_bestv_, eight digits, an underscore, the index and
     * .log.
     */
    private String log(int index) {
        return FileUtil.logFileName(app, "crash_bestv_", index);
    }

    /**
     * Only the first entry of the archive is read and decoded as UTF-8.
     */
    private static String unzip(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            in.getNextEntry();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void uploadsEachDumpAsAZippedLogAndClearsTheFolder() throws Exception {
        write("native1.dmp", "dump one");
        new CrashReport(app).startReportCrashInfo(server.url());
        // Up to 500 polls of 10 ms give the upload thread about five seconds to empty the folder.
        for (int i = 0; i < 500 && dir.list().length > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, dir.list().length);
        String mac = FunDevice.Network.getMacAddress(app).replace(":", "");
        byte[] uploaded = server.files.get(mac + "_" + log(0) + ".zip");
        assertEquals("dump one", unzip(uploaded));
    }

    @Test
    public void withoutNetworkNothingMoves() throws Exception {
        File dump = write("native1.dmp", "dump");
        // With no active network, after 300 ms the dump is still there and nothing has been
        // uploaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new CrashReport(app).startReportCrashInfo(server.url());
        Thread.sleep(300);
        assertTrue(dump.exists());
        assertTrue(server.files.isEmpty());
    }

    @Test
    public void aTakenLogNameDeletesTheDumpAndAFailedUploadKeepsTheZip() throws Exception {
        // Index 0 is already taken by an older log. Since a.dmp and b.dmp have no fixed listing
        // order, either one may become index 1. The older log stays unchanged, and the other dump
        // is deleted, leaving no dumps.
        write(log(0), "older log");
        write("a.dmp", "dump a");
        write("b.dmp", "dump b");
        CrashReport report = new CrashReport(app);
        report.renameNativeCrashLog();
        assertEquals("older log", new String(Files.readAllBytes(new File(dir, log(0)).toPath())));
        String renamed = new String(Files.readAllBytes(new File(dir, log(1)).toPath()));
        assertTrue(renamed, renamed.equals("dump a") || renamed.equals("dump b"));
        assertEquals(0, FileUtil.searchForDumpFiles(dir.getPath()).length);

        String address = server.url();
        // Stopping the server first makes each upload fail, so both logs are expected to remain as
        // zips.
        server.stop();
        report.startReportCrashInfo(address);
        String[] expected = {log(0) + ".zip", log(1) + ".zip"};
        String[] left = dir.list();
        for (int i = 0; i < 500 && !Arrays.equals(expected, left); i++) {
            Thread.sleep(10);
            left = dir.list();
            // The listing order of dir.list is not fixed, so it is sorted before being compared
            // with the expected names.
            Arrays.sort(left);
        }
        assertArrayEquals(expected, left);
    }

    @Test
    public void fileHelpersZipAndRefuseWhatTheyCannotRead() throws Exception {
        // zipFile returns false for a missing source and creates no zip file.
        assertFalse(FileUtil.zipFile(new File(dir, "missing.log").getPath(), new File(dir, "m.zip").getPath()));
        assertFalse(new File(dir, "m.zip").exists());
        assertTrue(log(3).matches("crash_bestv_\\d{8}_3\\.log"));
        assertEquals(0, FileUtil.searchForDumpFiles(new File(dir, "none").getPath()).length);
        // Changing the type parameter in the URL is expected to make uploadFile return false, with
        // nothing stored on the server.
        assertFalse(FileUtil.uploadFile(write("x.zip", "x").getPath(), "x.zip",
                server.url().replace("type=crash", "type=other")));
        assertTrue(server.files.isEmpty());
        new File(dir, "x.zip").delete();
    }
}
