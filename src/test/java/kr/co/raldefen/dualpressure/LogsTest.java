/*
 * Exercises the saved-log screens: the log list, its edit mode, the edit dialog, the three-tab
 * viewer and export. Logs are either recorded on the main screen with the stub Sensor or written
 * directly through Samples by saveLog. They are then found again through
 * Samples.getSampleFileList, which lists file names newest first. Each screen is built from the
 * intent the previous one started, and dialog results are fed back by hand with receiveResult. The
 * static flags LogListView.bViewMode and MainActivity.bWiredHeadSetOn outlive a single test, so
 * they are reset before each one.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import kr.co.raldefen.dualpressure.stubs.Sensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogsTest {

    @Before
    public void viewMode() {
        // Each test starts in view mode; editModeDeletesAndEditsLogs switches it off and checks
        // that it is back on after leaving.
        LogListView.bViewMode = true;
        MainActivity.bWiredHeadSetOn = false;
    }

    /** A log as Samples writes it: 1.0, 2.0 and 6.0 psi every 5 s. */
    private static String saveLog(Activity activity) {
        // The 5 here is the 5 s interval the viewer later reports, so the three samples end 10 s
        // after the start.
        Samples samples = new Samples(activity, 100, 5, false);
        samples.setUnitString("psi");
        samples.startWriteToFile();
        for (float value : new float[] {1f, 2f, 6f}) samples.addSample(value);
        samples.endWriteToFile();
        // The newest file comes first, so this is the log just written.
        return Samples.getSampleFileList(activity).get(0);
    }

    private static LogListView openLogs(Intent intent) {
        LogListView logs = Robolectric.buildActivity(LogListView.class, intent).setup().get();
        // Gives the list 100 simulated ms to load and lay out its rows, since row reads laid-out
        // children.
        Screen.run(100);
        return logs;
    }

    private static View row(Activity logs, int position) {
        // getChildAt counts laid-out rows, so position 0 is the first visible row.
        return ((ListView) logs.findViewById(R.id.logsList)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void logsListsTheRecordedLogsNewestFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new Sensor(1.0).plugIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the first reading, so the sensor is connected before recording starts.
        Screen.waitFor(main.get(), "1.000", 5000);
        // The first recording stops at 2 samples and the second at 1, so the counts tell the two
        // logs apart in the list.
        for (String count : new String[] {"2 samples", "1 samples"}) {
            Screen.click(main.get(), R.string.main_menu_record);
            Screen.waitFor(main.get(), count, 5000);
            Screen.click(main.get(), R.string.main_menu_record);
            // File names have one-second resolution. Waiting 1.1 s keeps the second recording from
            // taking the first one's name.
            Screen.run(1100);
        }
        Screen.click(main.get(), R.string.main_menu_logs);
        LogListView logs = openLogs(shadowOf(main.get()).getNextStartedActivity());
        main.pause().stop().destroy();

        List<String> files = Samples.getSampleFileList(logs);
        assertEquals(2, ((ListView) logs.findViewById(R.id.logsList)).getChildCount());
        assertEquals("psi - 1 samples", text(row(logs, 0), R.id.LogItemTitle));
        assertEquals("psi - 2 samples", text(row(logs, 1), R.id.LogItemTitle));
        // Subtitles are the time-stamped file names, which sort as text in time order, so the top
        // row holds the later log.
        assertTrue(text(row(logs, 0), R.id.LogItemSubTitle).compareTo(text(row(logs, 1), R.id.LogItemSubTitle)) > 0);
        assertEquals(files.get(0), text(row(logs, 0), R.id.LogItemSubTitle));
    }

    @Test
    public void editModeDeletesAndEditsLogs() {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        String first = saveLog(app);
        // A one-second gap gives the two logs different file names.
        Screen.run(1000);
        String second = saveLog(app);
        LogListView logs = openLogs(null);
        // In view mode a row's delete button is hidden.
        assertEquals(View.INVISIBLE, row(logs, 0).findViewById(R.id.LogItemDeleteBtn).getVisibility());

        logs.findViewById(R.id.LogEditBtn).performClick();
        Screen.run(100);
        assertEquals(View.VISIBLE, row(logs, 0).findViewById(R.id.LogItemEditBtn).getVisibility());
        // Row 0 is the newer log, second. After the delete, only first remains and the file for
        // second is gone from storage.
        row(logs, 0).findViewById(R.id.LogItemDeleteBtn).performClick();
        Screen.run(100);
        assertEquals(List.of(first), Samples.getSampleFileList(logs));
        assertEquals(1, ((ListView) logs.findViewById(R.id.logsList)).getChildCount());
        assertFalse(new File(logs.getFilesDir(), second).exists());

        // The first pass cancels and the second confirms. The title still reading psi - 3 samples
        // on the second pass shows that the cancel saved nothing.
        for (boolean done : new boolean[] {false, true}) {
            row(logs, 0).findViewById(R.id.LogItemEditBtn).performClick();
            ShadowActivity.IntentForResult request = shadowOf(logs).getNextStartedActivityForResult();
            LogEditDialog dialog = Robolectric.buildActivity(LogEditDialog.class, request.intent).setup().get();
            assertEquals("psi - 3 samples", text(dialog.getWindow().getDecorView(), R.id.titleEdit));
            ((TextView) dialog.findViewById(R.id.titleEdit)).setText("Boiler");
            ((TextView) dialog.findViewById(R.id.memoEdit)).setText("after repair");
            Screen.button(dialog.getWindow().getDecorView(), dialog.getString(done ? R.string.done : R.string.cancel)).performClick();
            // The dialog's result is delivered to the list by hand, because no real activity stack
            // runs here.
            shadowOf(logs).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            Screen.run(100);
        }
        Samples edited = Samples.readFromDiskWithFileName(logs, first);
        assertEquals("Boiler", edited.title);
        assertEquals("after repair", edited.memo);
        assertEquals("Boiler", text(row(logs, 0), R.id.LogItemTitle));

        // Leaving the list must switch the static flag back to view mode.
        logs.onBackPressed();
        assertTrue(LogListView.bViewMode);
    }

    private static TabHost openLog(Activity activity, String title, String memo) {
        String file = saveLog(activity);
        Samples log = Samples.readFromDiskWithFileName(activity, file);
        log.title = title;
        log.memo = memo;
        // Writes the changed title and memo back into the same file before the list reads it.
        log.saveToDiskWithFileName(file);
        LogListView logs = openLogs(null);
        row(logs, 0).performClick();
        // The viewer is built from the intent the row click started, so it opens the clicked log.
        SampleViewController viewer = Robolectric.buildActivity(SampleViewController.class, shadowOf(logs).getNextStartedActivity()).setup().get();
        Screen.run(100);
        return viewer.findViewById(android.R.id.tabhost);
    }

    @Test
    public void theViewerSummarisesAndListsTheSamples() {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        TabHost tabs = openLog(app, "Boiler", "after repair");
        // The three tabs are summary, sample list and export, with the summary current on opening.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        View summary = tabs.getCurrentView();
        // The viewer keeps the opened log in a static field, read here for its start time.
        Samples log = SampleViewController.sampleData;
        assertEquals("Boiler", text(summary, R.id.titleValue));
        assertEquals(log.getStartTimeString(), text(summary, R.id.dataValue));
        assertEquals("5 second", text(summary, R.id.intervalValue));
        assertEquals("3", text(summary, R.id.numOfSamplesValue));
        assertEquals("psi", text(summary, R.id.unitValue));
        assertEquals("6.000", text(summary, R.id.maxValue));
        // (1 + 2 + 6) / 3 = 3, shown with three decimals like the other values.
        assertEquals("3.000", text(summary, R.id.avgValue));
        assertEquals("1.000", text(summary, R.id.minValue));
        // The graph holds one point per sample.
        assertEquals(3, ((GraphView) summary.findViewById(R.id.graphView)).getSeriesSet().iterator().next().size());
        summary.findViewById(R.id.memoViewBtn).performClick();
        assertEquals("after repair", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tabs.setCurrentTab(1);
        Screen.run(100);
        ListView samples = tabs.getCurrentView().findViewById(android.R.id.list);
        // The third sample, at index 2, lies 2 x 5 s = 10 s after the start time, which is why the
        // clock is advanced by 10 s below.
        View third = samples.getChildAt(2);
        java.util.GregorianCalendar time = (java.util.GregorianCalendar) log.startTime.clone();
        time.add(java.util.Calendar.SECOND, 10);
        assertEquals(new java.text.SimpleDateFormat("[HH:mm:ss]", java.util.Locale.US).format(time.getTime()), text(third, R.id.SampleTime));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(time.getTime()), text(third, R.id.SampleDate));
        assertEquals("6.000 psi", text(third, R.id.Value));
    }

    @Test
    public void theMemoButtonSaysWhenThereIsNoMemo() {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        openLog(app, "Boiler", "").getCurrentView().findViewById(R.id.memoViewBtn).performClick();
        // An empty memo shows the no_memo text instead of a blank message.
        assertEquals(app.getString(R.string.no_memo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnreadableLogIsListedButNeitherEditedNorOpened() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // Writes a file named like a log but holding plain text that cannot be read as one.
        Files.write(new File(app.getFilesDir(), "2026-01-01(00:00:00)").toPath(), "no log".getBytes(StandardCharsets.UTF_8));
        LogListView logs = openLogs(null);
        // The file is still listed, by its file name.
        assertEquals("2026-01-01(00:00:00)", text(row(logs, 0), R.id.LogItemSubTitle));

        logs.findViewById(R.id.LogEditBtn).performClick();
        Screen.run(100);
        row(logs, 0).findViewById(R.id.LogItemEditBtn).performClick();
        // Its edit button starts no dialog.
        assertNull(shadowOf(logs).getNextStartedActivityForResult());
        // Edit mode is turned off again so that the row click opens the viewer.
        logs.findViewById(R.id.LogEditBtn).performClick();
        Screen.run(100);
        row(logs, 0).performClick();
        SampleViewController viewer = Robolectric.buildActivity(SampleViewController.class, shadowOf(logs).getNextStartedActivity()).setup().get();
        // The viewer finishes straight away rather than showing the unreadable log.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void exportSendsTheChosenFilesThroughTheFileProvider() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // CSV export is switched on in the stored settings before the viewer opens, so the export
        // tab must start with it checked.
        app.getSharedPreferences(MainActivity.SETTING_FILE_NAME, 0).edit().putBoolean(ExportView.CSV_VALUES, true).commit();
        TabHost tabs = openLog(app, "Boiler", "after repair");
        tabs.setCurrentTab(2);
        Screen.run(100);
        View export = tabs.getCurrentView();
        assertTrue(((Switch) export.findViewById(R.id.csv_format_switch)).isChecked());
        assertFalse(((Switch) export.findViewById(R.id.png_format_switch)).isChecked());
        ((Switch) export.findViewById(R.id.png_format_switch)).setChecked(true);
        ((Switch) export.findViewById(R.id.jpg_format_switch)).setChecked(true);
        export.findViewById(R.id.send_mail_btn).performClick();
        // Sending stores the switch states, here the JPEG choice.
        assertTrue(app.getSharedPreferences(MainActivity.SETTING_FILE_NAME, 0).getBoolean(ExportView.JPG_GRAPH, false));

        File folder = new File(app.getFilesDir(), "graph_and_csv");
        String csv = new String(Files.readAllBytes(new File(folder, "Boiler.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(csv.contains("Title: Boiler\n"));
        assertTrue(csv.contains("Average value: 3.000\n"));
        // The last CSV line is the sample at index 2, with value 6 and unit psi.
        assertTrue(csv.endsWith(",2,6.000000,psi\n"));
        for (String name : new String[] {"Boiler.png", "Boiler.jpg"}) {
            Bitmap image = null;
            // The images may appear only after the click returns, so each one is polled for up to
            // 50 x 100 ms = 5 s.
            for (int wait = 0; image == null && wait < 50; wait++) {
                Thread.sleep(100);
                image = BitmapFactory.decodeFile(new File(folder, name).getPath());
            }
            assertNotNull(name, image);
            // Each image is as wide as the graph view on screen.
            assertEquals(export.findViewById(R.id.graph).getWidth(), image.getWidth());
        }

        // The chooser is started from the application, so it is read from the application's shadow
        // rather than the viewer's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Three streams: the CSV plus the PNG and JPEG images, with the CSV first.
        assertEquals(3, uris.size());
        assertEquals("content://kr.co.raldefen.dualpressure.file.provider/graph_and_csv/Boiler.csv", uris.get(0).toString());
        try (InputStream in = app.getContentResolver().openInputStream(uris.get(0))) {
            // Reading through the content URI returns the same text as the file on disk.
            assertEquals(csv, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
