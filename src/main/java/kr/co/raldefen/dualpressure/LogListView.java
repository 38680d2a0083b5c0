/*
 * Lists the saved log files and switches the list between view and edit modes. bViewMode and
 * viewEditButton are static so LogListAdapter can read the mode and relabel the button. The mode
 * persists across visits to this screen until back is pressed. Editing reads the log, launches
 * LogEditDialog for a result and writes the returned title and memo into the same file.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class LogListView extends Activity {

    static final int LOG_EDIT_ACTIVITY = 1;

    ArrayList<LogListItemData> logItemDataList;
    LogListAdapter logListAdapter = null;
    /**
     * True means view mode, where the row buttons are hidden.
     */
    static boolean bViewMode = true;
    static Button viewEditButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.adjustFontScale(this);
        setContentView(R.layout.log_list);

        logItemDataList = new ArrayList<>();
        for(String fileName : Samples.getSampleFileList(this)) {
            logItemDataList.add(new LogListItemData(fileName));
        }

        logListAdapter = new LogListAdapter(this, R.layout.log_list_item, logItemDataList);
        ListView listView = findViewById(R.id.logsList);
        listView.setAdapter(logListAdapter);

        viewEditButton = findViewById(R.id.LogEditBtn);
        // The label follows the static mode, which may still be edit mode from an earlier visit.
        if (bViewMode) {
            viewEditButton.setText(getString(R.string.edit));
        } else {
            viewEditButton.setText(getString(R.string.done));
        }

        viewEditButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                bViewMode = !bViewMode;
                if (bViewMode) {
                    ((Button) v).setText(getString(R.string.edit));
                } else {
                    ((Button) v).setText(getString(R.string.done));
                }
                // Rebinds rows so their delete and edit buttons show or hide for the new mode.
                logListAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onBackPressed() {
        // Resets to view mode so the next visit starts there.
        bViewMode = true;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bViewMode) {
            viewEditButton.setText(getString(R.string.edit));
        } else {
            viewEditButton.setText(getString(R.string.done));
        }

        // Rebinding on return, for example from LogEditDialog, rereads every title from disk.
        logListAdapter.notifyDataSetChanged();
    }

    public void startLogEditDialog(String fileName) {
        // The file is read here only to prefill the dialog; the file name travels through the
        // dialog and comes back in its result.
        Samples samples = Samples.readFromDiskWithFileName(this, fileName);
        if (samples == null) return; // unreadable: nothing to edit
        Intent intent = new Intent(this, LogEditDialog.class);
        intent.putExtra(LogEditDialog.TITLE, samples.title);
        intent.putExtra(LogEditDialog.MEMO, samples.memo);
        intent.putExtra(LogEditDialog.FILE_NAME, fileName);
        startActivityForResult(intent, LOG_EDIT_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed edit is handled; a cancel leaves the file untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOG_EDIT_ACTIVITY: {
                    String fileName = data.getStringExtra(LogEditDialog.FILE_NAME);
                    String title = data.getStringExtra(LogEditDialog.TITLE);
                    String memo = data.getStringExtra(LogEditDialog.MEMO);
                    // Rereads the file, replaces only title and memo and saves under the same
                    // name; invalidating the list makes the rows show the new title.
                    Samples samples = Samples.readFromDiskWithFileName(this, fileName);
                    samples.title = title;
                    samples.memo = memo;
                    samples.saveToDiskWithFileName(fileName);
                    logListAdapter.notifyDataSetInvalidated();
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole log file from disk every time a row is bound; an unreadable file has no
     * title.
     */
    String getLogTitle(String fileName) {
        Samples samples = Samples.readFromDiskWithFileName(this, fileName);
        return (samples == null) ? "" : samples.title;
    }
}
