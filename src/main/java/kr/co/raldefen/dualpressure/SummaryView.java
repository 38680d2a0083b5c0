/*
 * Shows a read-only summary of the sample set held in SampleViewController.sampleData. The screen
 * shows its title, start time, sampling interval, sample count, unit, max, average and min values
 * and a graph of every sample, and a button shows the memo in a dialog. Everything is filled once
 * in onCreate. A configuration change only reapplies the font scale.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidplot.util.PixelUtils;

public class SummaryView extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MainActivity.adjustFontScale(this);
        setContentView(R.layout.summary_view);

        final Samples sampleData = SampleViewController.sampleData;

        TextView title = findViewById(R.id.titleValue);
        TextView date = findViewById(R.id.dataValue);
        TextView interval = findViewById(R.id.intervalValue);
        TextView numOfSamples = findViewById(R.id.numOfSamplesValue);
        TextView unit = findViewById(R.id.unitValue);

        title.setText(sampleData.title);
        date.setText(sampleData.getStartTimeString());
        interval.setText(sampleData.getSamplingIntervalString());
        // %d formats the count with the default locale's digits.
        numOfSamples.setText(String.format("%d", sampleData.count()));
        unit.setText(sampleData.unitString);

        Button memoBtn = findViewById(R.id.memoViewBtn);
        // Only the vertical padding is cleared; the left and right padding are kept.
        memoBtn.setPadding(
                memoBtn.getPaddingLeft(),
                0,
                memoBtn.getPaddingRight(),
                         0);
        memoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                // The dialog cannot be cancelled, so only OK closes it. An empty memo shows the
                // no_memo string instead of a blank message.
                alert.setCancelable(false).setTitle(getString(R.string.memo))
                        .setMessage((sampleData.memo.isEmpty()) ? getString(R.string.no_memo) : sampleData.memo)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alert.show();
            }
        });

        ((TextView) findViewById(R.id.maxValue)).setText(Protocol.makeFloatString(sampleData.maxValue));
        ((TextView) findViewById(R.id.avgValue)).setText(Protocol.makeFloatString(sampleData.sumValue / sampleData.count()));
        ((TextView) findViewById(R.id.minValue)).setText(Protocol.makeFloatString(sampleData.minValue));

        // initPlot must come first, because setRangeTitle and loadAllData use the inner graph it
        // looks up.
        SingleGraph graph = findViewById(R.id.graph);
        graph.initPlot();
        // 250 dp is converted to pixels so the graph keeps the same physical height on every
        // screen density.
        graph.getLayoutParams().height = (int) PixelUtils.dpToPix(250);
        graph.setRangeTitle(sampleData.unitString);
        graph.loadAllData(sampleData.sampleList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MainActivity.adjustFontScale(this);
    }
}
