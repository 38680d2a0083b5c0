/*
 * Lets the user pick any of three export formats for the current sample, draws that sample's
 * graph, and on the send button shares the chosen files through a chooser. The switch states live
 * in three boolean fields that the listener updates; they are written back to preferences only
 * when sending. sendMail() empties the export directory, writes one file per chosen format named
 * after the sample title, collects content URIs for them and picks one MIME type that covers them
 * all.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.io.File;
import java.util.ArrayList;

public class ExportView extends Activity {

    static final String CSV_VALUES = "csv values";
    static final String PNG_GRAPH = "png graph";
    static final String JPG_GRAPH = "jpg graph";
    static final String PNG_FILE_NAME = "graph.png";
    static final String JPG_FILE_NAME = "graph.jpg";
    static final String CSV_FILE_NAME = "data.csv";
    private SingleGraph graph;
    private boolean bCSV, bPNG, bJPG;
    private Switch csvSwitch, pngSwitch, jpgSwitch;
    private SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.adjustFontScale(this);

        setContentView(R.layout.export_view);

        // The switches start from the same preferences file that the send button writes back to,
        // so format choices carry over between visits.
        settings = getSharedPreferences("DualPressureTracker_Setting", MODE_PRIVATE);
        bCSV = settings.getBoolean(CSV_VALUES, false);
        bPNG = settings.getBoolean(PNG_GRAPH, false);
        bJPG = settings.getBoolean(JPG_GRAPH, false);

        csvSwitch = findViewById(R.id.csv_format_switch);
        csvSwitch.setChecked(bCSV);
        // The tags are the same constant strings the listener compares against by reference.
        csvSwitch.setTag(CSV_VALUES);
        csvSwitch.setOnCheckedChangeListener(switchChangeListener);
        pngSwitch = findViewById(R.id.png_format_switch);
        pngSwitch.setChecked(bPNG);
        pngSwitch.setTag(PNG_GRAPH);
        pngSwitch.setOnCheckedChangeListener(switchChangeListener);
        jpgSwitch = findViewById(R.id.jpg_format_switch);
        jpgSwitch.setChecked(bJPG);
        jpgSwitch.setTag(JPG_GRAPH);
        jpgSwitch.setOnCheckedChangeListener(switchChangeListener);

        findViewById(R.id.send_mail_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(CSV_VALUES, bCSV);
                editor.putBoolean(PNG_GRAPH, bPNG);
                editor.putBoolean(JPG_GRAPH, bJPG);
                // commit() writes synchronously, so the choices are stored before the share sheet
                // opens.
                editor.commit();

				sendMail();
			}
		});
        // Reads the sample held in SampleViewController, which must already be set before this
        // activity opens.
        Samples sample = SampleViewController.sampleData;
        graph = findViewById(R.id.graph);
        graph.initPlot();
        graph.setRangeTitle(sample.unitString);
        graph.loadAllDataWithFullWidth(sample.sampleList);
    }

    /**
     * Toggling only updates the fields; leaving the screen without sending discards the change.
     */
    CompoundButton.OnCheckedChangeListener switchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() == CSV_VALUES) {
                bCSV = isChecked;
            } else if (buttonView.getTag() == PNG_GRAPH) {
                bPNG = isChecked;
            } else if (buttonView.getTag() == JPG_GRAPH) {
                bJPG = isChecked;
            }
        }
    };

    private void sendMail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        ArrayList<Uri> uris = new ArrayList<Uri> ();
        String title = SampleViewController.sampleData.title;
        String mimeType = "";
        // Emptying the export directory first leaves only the files made by this send.
        FileContentProvider.clearDirectory(this);

        if (bCSV)
        {
            mimeType += "text/csv";
            File outputFile = FileContentProvider.createFile(this, title + ".csv");
            SampleViewController.sampleData.saveCSVValue(this, outputFile);
            Uri uri = FileContentProvider.getUri(this, outputFile);
            uris.add(uri);
        }
        if (bPNG)
        {
            // Several files take the type that covers them all: "image/*" for both images, "*/*"
            // once the CSV is among them.
            mimeType = mimeType.isEmpty() ? "image/png" : "*/*";
            File outputFile = FileContentProvider.createFile(this, title + ".png");
            graph.saveGraphIntoFile(outputFile, SingleGraph.K_PNG_FORMAT);
            Uri uri = FileContentProvider.getUri(this, outputFile);
            uris.add(uri);
        }
        if (bJPG)
        {
            File outputFile = FileContentProvider.createFile(this, title + ".jpg");
            mimeType = mimeType.isEmpty() ? "image/jpeg" : mimeType.equals("image/png") ? "image/*" : "*/*";
            graph.saveGraphIntoFile(outputFile, SingleGraph.K_JPG_FORMAT);
            Uri uri = FileContentProvider.getUri(this, outputFile);
            uris.add(uri);
        }

        emailIntent.setType(mimeType);
        // Receivers get content URIs from FileContentProvider, not raw file paths.
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        this.startActivity(Intent.createChooser(emailIntent, getString(R.string.export_files)));
        return;
    }
}
