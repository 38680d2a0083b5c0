/*
 * Drives the main screen end to end against the stub Sensor: pressure readout, microphone
 * permission, zero, max/min, live graph, units, settings, recording, full files and rotation. Most
 * tests go through start, which grants RECORD_AUDIO, sets and plugs in the sensor, launches
 * MainActivity and waits until the reading is on screen. Waits and clicks run through Screen in
 * simulated time. Dialogs opened for a result are built from the request and answered with
 * returnResult. The activity is torn down after each test unless the test has already destroyed
 * it.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidplot.xy.XYSeries;

import kr.co.raldefen.dualpressure.stubs.Sensor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each test gets a fresh stub that reads 1.0 psi until setPressure changes it.
     */
    private final Sensor sensor = new Sensor(1.0);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void unplugged() {
        // The static headset flag outlives a test, so it is cleared before each one.
        MainActivity.bWiredHeadSetOn = false;
    }

    @After
    public void stop() {
        // Some tests destroy the activity themselves, so it is only destroyed here if it is still
        // alive.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the app with the microphone granted and the sensor sending psi, until it shows. */
    private void start(double psi) {
        grant();
        sensor.setPressure(psi);
        sensor.plugIn();
        launch();
        // The reading is shown in the format Protocol.makeFloatString gives, so waiting for that
        // text confirms the sensor is being read.
        Screen.waitFor(activity, Protocol.makeFloatString(psi), 5000);
    }

    private List<String> texts() {
        return Screen.texts(activity);
    }

    private ShadowActivity.IntentForResult clickForResult(int button) {
        Screen.click(activity, button);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void returnResult(ShadowActivity.IntentForResult request, Activity from) {
        shadowOf(activity).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Idling the main looper runs whatever the result handler posted, before the test checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSensorsPressureOnceItIsPluggedIn() {
        grant();
        launch();
        // With the microphone granted but no sensor plugged in, the screen asks for the device to
        // be identified.
        Screen.run(1500);
        assertTrue(texts().contains(activity.getString(R.string.main_identify_device)));

        sensor.plugIn();
        Screen.waitFor(activity, "1.000", 5000);
        assertTrue(texts().contains("psi"));
        assertFalse(texts().contains(activity.getString(R.string.main_identify_device)));

        // Negative pressures are shown with their sign and three decimals.
        sensor.setPressure(-5.678);
        Screen.waitFor(activity, "-5.678", 5000);
    }

    @Test
    public void measuringStartsOnceTheMicrophoneIsGranted() {
        sensor.plugIn();
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        Screen.run(500);
        // Without the permission, a bar of > characters is shown. Its length now is compared with
        // its length half a second later to see it grow.
        String bar = texts().stream().filter(text -> text.matches(">+")).findFirst().get();
        Screen.run(500);
        // The connect-device prompt is shown while the permission is still missing.
        assertTrue(texts().contains(activity.getString(R.string.main_connect_device)));
        assertTrue(texts().stream().anyMatch(text -> text.matches(">+") && text.length() > bar.length()));

        grant();
        // Delivers the grant by hand, as the system dialog would, after which readings start.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Screen.waitFor(activity, "1.000", 5000);
    }

    @Test
    public void zeroShowsReadingsRelativeToThePointItWasSetAt() {
        start(2.5);
        Screen.click(activity, R.string.main_menu_zero);
        // Zeroing at 2.5 psi makes the display show 0.000 together with the zero message.
        Screen.waitFor(activity, "0.000", 5000);
        assertTrue(texts().contains(activity.getString(R.string.main_zero_msg)));

        sensor.setPressure(3.0);
        // 3.0 - 2.5 = 0.5, shown relative to the zero point.
        Screen.waitFor(activity, "0.500", 5000);

        Screen.click(activity, R.string.main_menu_zero);
        // A second click turns zero off, showing the raw 3.000 and hiding the message.
        Screen.waitFor(activity, "3.000", 5000);
        assertFalse(texts().contains(activity.getString(R.string.main_zero_msg)));
    }

    @Test
    public void maxMinShowsTheExtremesSinceItWasTurnedOn() {
        start(1.0);
        Screen.click(activity, R.string.main_menu_maxmin);
        for (double psi : new double[] {3.0, -2.0, 1.5}) {
            sensor.setPressure(psi);
            // Waiting for each value to show makes sure it was read before the next one replaces
            // it.
            Screen.waitFor(activity, Protocol.makeFloatString(psi), 5000);
        }
        // These are the extremes of 1.0, 3.0, -2.0 and 1.5 since max/min was turned on.
        assertTrue(texts().contains("Max: 3.000"));
        assertTrue(texts().contains("Min: -2.000"));

        Screen.click(activity, R.string.main_menu_maxmin);
        Screen.run(200);
        // Turning max/min off removes both lines.
        assertFalse(texts().stream().anyMatch(text -> text.startsWith("Max") || text.startsWith("Min")));
    }

    private static XYSeries series(GraphView plot) {
        return plot.getSeriesSet().iterator().next();
    }

    @Test
    public void graphCollectsLivePointsAndScrollsBackOverThem() {
        start(1.0);
        SingleGraph graph = activity.findViewById(R.id.graph);
        GraphView plot = activity.findViewById(R.id.graphView);
        Screen.click(activity, R.string.main_menu_graph);
        assertEquals(View.VISIBLE, graph.getVisibility());
        Screen.run(2000);
        // After two simulated seconds the graph must have gathered at least 15 points.
        assertTrue(graph.countData() >= 15);

        sensor.setPressure(2.0);
        Screen.waitFor(activity, "2.000", 5000);
        Screen.run(1500);
        XYSeries shown = series(plot);
        // After 1.5 s at 2.0 psi, both the newest and the oldest shown points are 2.0, so the view
        // covers only recent points.
        assertEquals(2.0, shown.getY(shown.size() - 1).doubleValue(), 1e-9);
        assertEquals(2.0, shown.getY(0).doubleValue(), 1e-9);

        long now = SystemClock.uptimeMillis();
        graph.onTouch(graph, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // Dragging right from x 10 to x 2000 scrolls back to the older 1.0 psi points.
        graph.onTouch(graph, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2000, 50, 0));
        assertEquals(1.0, series(plot).getY(0).doubleValue(), 1e-9);

        Screen.click(activity, R.string.main_menu_graph);
        assertEquals(View.INVISIBLE, graph.getVisibility());
        // Turning the graph off hides it and clears its data.
        assertEquals(0, graph.countData());
    }

    @Test
    public void unitsConvertReadingsToThePickedUnit() {
        start(10.0);
        // Max/min is turned on first so the test can check that the extremes are converted too.
        Screen.click(activity, R.string.main_menu_maxmin);
        ShadowActivity.IntentForResult request = clickForResult(R.string.main_menu_units);
        UnitSelectDialog dialog = Robolectric.buildActivity(UnitSelectDialog.class, request.intent).setup().get();
        // The dialog marks the current unit, psi, in green.
        assertEquals(Color.GREEN, ((Button) dialog.findViewById(R.id.psi)).getCurrentTextColor());

        dialog.findViewById(R.id.kpa).performClick();
        returnResult(request, dialog);
        // 10 psi is about 68.948 kPa, shown as 68.95.
        Screen.waitFor(activity, "68.95", 5000);
        assertTrue(texts().contains("kPa"));
        assertTrue(texts().contains("Max: 68.95"));
        assertTrue(texts().contains("Min: 68.95"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void drag(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // Calls the listener directly, as a user drag would, with fromUser true.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void settingsAreStoredAndUsed() {
        start(1.0);
        ShadowActivity.IntentForResult request = clickForResult(R.string.main_menu_settings);
        SettingsView settings = Robolectric.buildActivity(SettingsView.class, request.intent).setup().get();
        // The defaults are 100 ms refresh, 100 records per file and a 1 s sampling interval.
        assertEquals("Refresh rate (100 ms)", text(settings, R.id.pref_refresh_rate_text));
        assertEquals("Records per file (100)", text(settings, R.id.max_samples_text));
        assertEquals("Sampling interval (0 minute 1second)", text(settings, R.id.sampling_interval_text));

        drag(settings, R.id.pref_refresh_rate_seekBar, 257);
        // The shown refresh rate is derived from the bar position, not equal to it: 257 gives 200
        // ms and 40 gives 100 ms.
        assertEquals("Refresh rate (200 ms)", text(settings, R.id.pref_refresh_rate_text));
        drag(settings, R.id.pref_refresh_rate_seekBar, 40);
        assertEquals("Refresh rate (100 ms)", text(settings, R.id.pref_refresh_rate_text));
        // Minus at 1 s leaves 1 s, and a zero minute bar still keeps the interval at 0 minute 1
        // second.
        settings.findViewById(R.id.second_minus_btn).performClick();
        drag(settings, R.id.minute_seek_bar, 0);
        assertEquals("Sampling interval (0 minute 1second)", text(settings, R.id.sampling_interval_text));
        drag(settings, R.id.second_seek_bar, 59);
        settings.findViewById(R.id.second_plus_btn).performClick();
        // 59 s plus one carries into the minute, giving 1 minute 0 seconds. Minus then borrows
        // back to 0 minute 59 seconds.
        assertEquals("Sampling interval (1 minute 0second)", text(settings, R.id.sampling_interval_text));
        settings.findViewById(R.id.second_minus_btn).performClick();
        assertEquals("Sampling interval (0 minute 59second)", text(settings, R.id.sampling_interval_text));
        drag(settings, R.id.second_seek_bar, 1);
        // 1 s plus one gives 2 s, which leaving the screen stores as SAMPLING_INTERVAL.
        settings.findViewById(R.id.second_plus_btn).performClick();
        settings.onBackPressed();
        assertEquals(2, settings.getSharedPreferences(MainActivity.SETTING_FILE_NAME, 0).getInt(SettingsView.SAMPLING_INTERVAL, 0));

        returnResult(request, settings);
        Screen.click(activity, R.string.main_menu_record);
        long second = Screen.waitFor(activity, "2 samples", 5000);
        // With a 2 s interval, the second and third samples arrive 2000 ms apart, within 150 ms.
        assertEquals(2000, Screen.waitFor(activity, "3 samples", 5000) - second, 150);
        Screen.click(activity, R.string.main_menu_record);

        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.click(next.get(), R.string.main_menu_settings);
        // A new main screen passes the stored interval of 2 to the settings screen it opens.
        assertEquals(2, shadowOf(next.get()).getNextStartedActivityForResult().intent.getIntExtra(SettingsView.SAMPLING_INTERVAL, 0));
        next.pause().stop().destroy();
    }

    @Test
    public void recordSavesALogNamedByItsStartTime() {
        start(1.5);
        Screen.click(activity, R.string.main_menu_record);
        // At the 1 s default interval, four samples arrive within the 6 s wait.
        Screen.waitFor(activity, "4 samples", 6000);
        Screen.click(activity, R.string.main_menu_record);

        List<String> files = Samples.getSampleFileList(activity);
        assertEquals(1, files.size());
        Samples log = Samples.readFromDiskWithFileName(activity, files.get(0));
        // The file name is the log's start time in yyyy-MM-dd(HH:mm:ss) form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd(HH:mm:ss)", Locale.US).format(log.startTime.getTime()), files.get(0));
        assertEquals(4, log.count());
        assertEquals(1.5, log.sampleList.get(3).doubleValue(), 1e-6);
        // The default title is the unit, a dash and the sample count.
        assertEquals("psi - 4 samples", log.title);
    }

    @Test
    public void aRestartedRecordingKeepsItsIntervalAndClosingTheAppSavesIt() {
        start(1.0);
        Screen.click(activity, R.string.main_menu_record);
        Screen.run(200);
        // Stops and at once restarts the recording; 1.5 s later the screen must report 2 samples.
        Screen.click(activity, R.string.main_menu_record);
        Screen.click(activity, R.string.main_menu_record);
        Screen.run(1500);
        assertTrue(texts().contains("2 samples"));

        controller.pause().stop().destroy();
        // Destroying the activity leaves no pending messages on the display or calibrate handlers.
        assertFalse(activity.displayTimerHandler.hasMessages(0));
        assertFalse(activity.calibrateTimerHandler.hasMessages(0));
        // Closing also saves the running recording with its 2 samples.
        assertEquals(2, Samples.readFromDiskWithFileName(activity, Samples.getSampleFileList(activity).get(0)).count());
    }

    private void recordPastAFullFile() {
        start(1.0);
        Screen.click(activity, R.string.main_menu_record);
        // 101 simulated seconds at the 1 s default interval are more than the 100 records one file
        // holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
    }

    @Test
    public void aFullFileEndsTheRecording() {
        recordPastAFullFile();
        List<String> files = Samples.getSampleFileList(activity);
        assertEquals(1, files.size());
        assertEquals(100, Samples.readFromDiskWithFileName(activity, files.get(0)).count());
        // A white record button means recording stopped when the file filled.
        assertEquals(Color.WHITE, Screen.button(activity, R.string.main_menu_record).getCurrentTextColor());
    }

    @Test
    public void continuousLoggingGoesOnInANewFile() {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTING_FILE_NAME, 0).edit()
                .putBoolean(SettingsView.CONTINUOUS_LOGGING, true).commit();
        recordPastAFullFile();
        // With continuous logging the button stays green, because recording goes on in a new file.
        assertEquals(Color.GREEN, Screen.button(activity, R.string.main_menu_record).getCurrentTextColor());
        Screen.click(activity, R.string.main_menu_record);
        List<String> files = Samples.getSampleFileList(activity);
        assertEquals(2, files.size());
        // Files are listed newest first, so index 1 is the older, full file of 100 samples.
        assertEquals(100, Samples.readFromDiskWithFileName(activity, files.get(1)).count());
    }

    @Test
    public void rotationMovesTheButtonsToOneRowAndHidesInfo() {
        RuntimeEnvironment.setQualifiers("+land");
        start(2.5);
        Button info = Screen.button(activity, R.string.main_menu_info);
        Button logs = Screen.button(activity, R.string.main_menu_logs);
        Button record = Screen.button(activity, R.string.main_menu_record);
        // In landscape, the logs and record buttons share a row and info is hidden.
        assertEquals(logs.getY(), record.getY(), 0);
        assertEquals(View.INVISIBLE, info.getVisibility());
        Screen.click(activity, R.string.main_menu_zero);
        Screen.waitFor(activity, "0.000", 5000);
        assertTrue(texts().contains(activity.getString(R.string.main_zero_msg)));

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // The configuration change keeps the same activity instance, so the buttons fetched
        // earlier are still the ones on screen.
        assertSame(activity, controller.get());
        // Back in portrait, the two buttons sit on different rows, more than 1 px apart, and info
        // is visible.
        assertNotEquals(logs.getY(), record.getY(), 1);
        assertEquals(View.VISIBLE, info.getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Turning back to landscape restores the single row and hides info again.
        assertEquals(logs.getY(), record.getY(), 0);
        assertEquals(View.INVISIBLE, info.getVisibility());
    }
}
