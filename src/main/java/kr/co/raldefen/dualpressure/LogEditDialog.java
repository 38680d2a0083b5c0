/*
 * Lets the user edit a log's title and memo. onCreate fills two text fields from the launching
 * intent's extras. doneClick returns the edited text with the unchanged file name as RESULT_OK,
 * and cancelClick returns RESULT_CANCELED with no data.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class LogEditDialog extends Activity {

    final static String TITLE = "title";
    final static String MEMO = "memo";
    final static String FILE_NAME = "file name";

    private EditText titleEdit;
    private EditText memoEdit;
    private String fileName;
    private String memo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.adjustFontScale(this);
        setContentView(R.layout.log_edit_dialog);
        Intent intent = getIntent();

        String title = intent.getStringExtra(TITLE);
        memo = intent.getStringExtra(MEMO);
        // Kept only to be echoed back, so the caller knows which file to rewrite.
        fileName = intent.getStringExtra(FILE_NAME);

        titleEdit = findViewById(R.id.titleEdit);
        titleEdit.setText(title);

        memoEdit = findViewById(R.id.memoEdit);
        memoEdit.setText(memo);
    }

    public void doneClick(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(TITLE, titleEdit.getText().toString());
        resultIntent.putExtra(MEMO, memoEdit.getText().toString());
        resultIntent.putExtra(FILE_NAME, fileName);
        setResult(RESULT_OK, resultIntent);

        // Closes this screen once the result is set, the same way back navigation does.
        super.onBackPressed();
    }

    public void cancelClick(View view) {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
