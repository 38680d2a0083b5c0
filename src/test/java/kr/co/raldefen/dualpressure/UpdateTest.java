/*
 * Runs MainActivity against a local UpdateServer that serves a version file and an apk, and checks
 * the update check the app makes at start. A served version newer than the build is offered in a
 * dialog. Accepting the offer downloads the apk behind a progress dialog, and a signature that
 * does not match the app's own stops the install. An equal version, a missing file and a
 * non-Chinese locale each end without an offer.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import kr.co.raldefen.dualpressure.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;
    private ActivityController<MainActivity> main;
    /**
     * These bytes cannot carry the app's signature, so the app must refuse the apk once the
     * download completes.
     */
    private final byte[] apk = "a newer build, not signed by this app's key".getBytes(StandardCharsets.UTF_8);

    @Before
    public void serve() throws Exception {
        // The download goes into the public Downloads folder, which must exist first.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        Files.write(new File(folder.getRoot(), "dpa1.apk").toPath(), apk);
        // start() routes the JVM's HTTP traffic through this server, so requests for the app's
        // fixed host reach the folder.
        server = new UpdateServer(folder.getRoot()).start();
    }

    @After
    public void stop() {
        // main is set by startWithServedVersion, which every test calls before this runs.
        main.pause().stop().destroy();
        server.stop();
    }

    private void startWithServedVersion(String version) throws Exception {
        // A null version writes no file, so the server answers 404.
        if (version != null) Files.write(new File(folder.getRoot(), "dpa1_ver.txt").toPath(), version.getBytes(StandardCharsets.UTF_8));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to five seconds for the first request, then half a second more for the app to
        // act on the answer.
        for (int wait = 0; wait < 50 && server.requests == 0; wait++) Screen.run(100);
        Screen.run(500);
    }

    @Test
    @Config(qualifiers = "zh")
    public void aNewerVersionIsOfferedDownloadedAndRefusedForItsSignature() throws Exception {
        assertEquals("zh", Locale.getDefault().getLanguage());
        startWithServedVersion("1.5.10\n");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getTitle().toString().endsWith("(1.5.10)"));

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "dpa1.apk");
        // Waits up to five seconds for the progress dialog to close.
        for (int wait = 0; wait < 50 && progress.isShowing(); wait++) Screen.run(100);
        assertFalse(progress.isShowing());
        // One request for the version file, one for the apk.
        assertEquals(2, server.requests);
        assertArrayEquals(apk, Files.readAllBytes(download.toPath()));
        assertTrue(ShadowLog.getLogsForTag("DownLoad Task").stream().anyMatch(log -> log.msg.contains("signature does not match")));
        Intent started;
        // Drains every started activity; none may be an install request.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction()));
        }
    }

    @Test
    @Config(qualifiers = "zh")
    public void theSameVersionIsNotOffered() throws Exception {
        startWithServedVersion(BuildConfig.VERSION_NAME + "\n");
        assertEquals(1, server.requests);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aFailedCheckSaysWhy() throws Exception {
        startWithServedVersion(null);
        // The 404 for the missing version file surfaces as a FileNotFoundException, named in the
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void outsideAChineseLocaleNoRequestIsMade() throws Exception {
        startWithServedVersion("1.6.0");
        // Without the zh qualifier the app makes no request at all.
        assertEquals(0, server.requests);
    }
}
