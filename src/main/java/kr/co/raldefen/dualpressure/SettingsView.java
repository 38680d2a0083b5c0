/*
 * Lets the user edit four logging settings (the continuous-recording flag, the refresh rate, the
 * maximum number of records per file and the sampling interval in seconds), starting from the
 * values passed in the launching intent. The switch, seek bars and buttons update these fields. A
 * single seek bar listener tells the bars apart by the tag each one gets in onCreate, compared by
 * identity with the same constant strings. The sampling interval is shown on a minute bar and a
 * second bar, and the listener rebuilds it from both bars whenever either moves. On back press the
 * fields are written to SharedPreferences and returned as result extras under the same keys.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

public class SettingsView extends Activity {
    /**
     * Working copies of the settings; onBackPressed saves and returns these exact values.
     */
    private boolean bContinuousRecording;
    private int refreshRate;
    private int maxSamples;
    private int samplingInterval;

    private TextView refreshRateText;
    private TextView samplingIntervalText;
    private TextView maxSamplesText;
    private SeekBar refreshRateBar;
    private SeekBar minuteBar;
    private SeekBar secondBar;
    private SeekBar maxSamplesBar;
    private Switch continuousSwitch;

    final static String SECOND_RATE = "second rate";
    final static String MINUTE_RATE = "minute rate";
    final static String CONTINUOUS_LOGGING = "continuous logging";
    final static String REFRESH_RATE = "refresh rate";
    final static String MAX_NUM_OF_REC_IN_FILE = "max number of records in a file";
    final static String SAMPLING_INTERVAL = "sampling interval";

    /**
     * The result is set before super.onBackPressed because that call finishes the activity, and a
     * result set afterwards would not reach the caller.
     */
    @Override
    public void onBackPressed() {

        // 1. SharedPreferences 에 저장
        SharedPreferences.Editor editor = getSharedPreferences("DualPressureTracker_Setting", MODE_PRIVATE).edit();
        editor.putBoolean(CONTINUOUS_LOGGING, bContinuousRecording);
        editor.putInt(REFRESH_RATE, refreshRate);
        editor.putInt(MAX_NUM_OF_REC_IN_FILE, maxSamples);
        editor.putInt(SAMPLING_INTERVAL, samplingInterval);
        // apply() writes the preferences in the background, so the result intent below does not
        // wait for the disk.
        editor.apply();

        // 2. Activity 리턴
        Intent intent = new Intent();
        intent.putExtra(CONTINUOUS_LOGGING, bContinuousRecording);
        intent.putExtra(REFRESH_RATE, refreshRate);
        intent.putExtra(MAX_NUM_OF_REC_IN_FILE, maxSamples);
        intent.putExtra(SAMPLING_INTERVAL, samplingInterval);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.adjustFontScale(this);
        setContentView(R.layout.settings_view);
        Intent intent = getIntent();

        // These defaults apply when the caller passes no extra: not continuous, 100 ms refresh,
        // 100 records per file, a 1 second interval.
        bContinuousRecording = intent.getBooleanExtra(CONTINUOUS_LOGGING, false);
        refreshRate = intent.getIntExtra(REFRESH_RATE, 100);
        maxSamples = intent.getIntExtra(MAX_NUM_OF_REC_IN_FILE, 100);
        samplingInterval = intent.getIntExtra(SAMPLING_INTERVAL, 1);

        continuousSwitch = findViewById(R.id.continuous_rec_switch);
        // The checked state is set before the listener is attached, so this initial value does not
        // fire a callback.
        continuousSwitch.setChecked(bContinuousRecording);
        continuousSwitch.setTag(CONTINUOUS_LOGGING);
        continuousSwitch.setOnCheckedChangeListener(switchChangeListener);

        refreshRateText = findViewById(R.id.pref_refresh_rate_text);
        refreshRateText.setText(String.format(getString(R.string.settings_refresh_rate) + " (%d ms)", refreshRate));

        samplingIntervalText = findViewById(R.id.sampling_interval_text);
        setSampleIntervalText();

        maxSamplesText = findViewById(R.id.max_samples_text);
        maxSamplesText.setText(String.format(getString(R.string.settings_max_num_of_samples) + " (%d)", maxSamples));

        refreshRateBar = findViewById(R.id.pref_refresh_rate_seekBar);
        refreshRateBar.setTag(REFRESH_RATE);
        // The progress is set before the listener is attached, so the initial value does not run
        // the listener's rounding code.
        refreshRateBar.setProgress(refreshRate);
        refreshRateBar.setOnSeekBarChangeListener(refreshRateChangeListener);

        maxSamplesBar = findViewById(R.id.max_num_of_samples_seekBar);
        maxSamplesBar.setTag(MAX_NUM_OF_REC_IN_FILE);
        maxSamplesBar.setProgress(maxSamples);
        maxSamplesBar.setOnSeekBarChangeListener(refreshRateChangeListener);

        minuteBar = findViewById(R.id.minute_seek_bar);
        minuteBar.setTag(MINUTE_RATE);
        // The interval is split across two bars, e.g. 125 s gives minute 2 and second 5.
        minuteBar.setProgress(samplingInterval/60);
        minuteBar.setOnSeekBarChangeListener(refreshRateChangeListener);

        secondBar = findViewById(R.id.second_seek_bar);
        secondBar.setTag(SECOND_RATE);
        secondBar.setProgress(samplingInterval%60);
        secondBar.setOnSeekBarChangeListener(refreshRateChangeListener);

        Button minusBtn = findViewById(R.id.minute_minus_btn);
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below one minute there is no whole minute to remove, e.g. 59 s stays 59 s, while
                // 90 s becomes 30 s.
                if (samplingInterval < 60) return;
                samplingInterval -= 60;
                minuteBar.setProgress(samplingInterval/60);
                // Going from 1:00 to 0:00 would give a zero interval. Setting the second bar to 1
                // makes the listener rebuild the interval as 0*60+1 = 1 s.
                if (samplingInterval == 0) secondBar.setProgress(1);
                setSampleIntervalText();
            }
        });

        Button plusBtn = findViewById(R.id.minute_plus_btn);
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cap keeps the interval at or below 3599 s (59:59), e.g. 3539 + 60 = 3599,
                // while 3540 + 60 would reach 3600.
                if (samplingInterval >= 3540) return;
                samplingInterval += 60;
                minuteBar.setProgress(samplingInterval/60);
                setSampleIntervalText();
            }
        });

        Button sMinusBtn = findViewById(R.id.second_minus_btn);
        sMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (samplingInterval == 1) return;
                samplingInterval -= 1;
                // Both bars are set, minutes last: each change makes the listener rebuild the
                // interval from the bars, e.g. 1:00 goes to 0:59, not 1:59.
                int minutes = samplingInterval/60;
                secondBar.setProgress(samplingInterval%60);
                minuteBar.setProgress(minutes);
                setSampleIntervalText();
            }
        });

        Button sPlusBtn = findViewById(R.id.second_plus_btn);
        sPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3599 s (59 min 59 s) is the largest interval the two bars represent.
                if (samplingInterval == 3599) return;
                samplingInterval += 1;
                // As above: 0:59 goes to 1:00, not 0:00.
                int minutes = samplingInterval/60;
                secondBar.setProgress(samplingInterval%60);
                minuteBar.setProgress(minutes);
                setSampleIntervalText();
            }
        });

    }


    /**
     * Shared by all four seek bars; the tag decides which setting a change belongs to. Calls to
     * setProgress from code come back here with fromUser false.
     */
    SeekBar.OnSeekBarChangeListener refreshRateChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (seekBar.getTag() == REFRESH_RATE) { //select SeekBar

                if (fromUser) {
                    // User input is clamped to at least 100 and rounded down to a multiple of 100,
                    // e.g. 50 becomes 100 and 250 becomes 200. setProgress then re-enters this
                    // listener with fromUser false, and that pass stores the value.
                    progress = (progress < 100) ? 100 : progress;
                    progress = 100 * (progress / 100);
                    refreshRateBar.setProgress(progress);
                }
                refreshRate = progress;
                refreshRateText.setText(String.format(getString(R.string.settings_refresh_rate) + " (%d ms)", refreshRate));
            } else if (seekBar.getTag() == MAX_NUM_OF_REC_IN_FILE) {
                if (fromUser) {
                    progress = (progress < 100) ? 100 : progress;
                    progress = 100 * (progress / 100);
                    maxSamplesBar.setProgress(progress);
                }
                maxSamples = progress;
                maxSamplesText.setText(String.format(getString(R.string.settings_max_num_of_samples) + " (%d)", maxSamples));
            } else if (seekBar.getTag() == MINUTE_RATE) {
                if (fromUser) {
                    // A minute value of 0 together with 0 seconds would make a zero interval, so
                    // the second bar is raised to 1.
                    if (progress == 0) {
                        if (secondBar.getProgress() == 0) {
                            secondBar.setProgress(1);
                        }
                    }
                    minuteBar.setProgress(progress);
                }
                // The interval is always recomputed from both bars rather than from progress, so
                // moves made by code and by the user give the same result.
                samplingInterval = minuteBar.getProgress()*60 + secondBar.getProgress();
                setSampleIntervalText();
            } else if (seekBar.getTag() == SECOND_RATE) {
                if (fromUser) {
                    // A seconds value of 0 is allowed only when the minute bar is nonzero, e.g.
                    // 1:00 is kept, but 0:00 becomes 0:01.
                    progress = (progress == 0) ? ((minuteBar.getProgress()==0)?1:progress) : progress;
                    secondBar.setProgress(progress);
                }
                samplingInterval = minuteBar.getProgress()*60 + secondBar.getProgress();
                setSampleIntervalText();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    /** Event Handler : Switch Change *****************************************/
    CompoundButton.OnCheckedChangeListener switchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the continuous-logging switch carries this tag; other buttons are ignored.
            if (buttonView.getTag() == CONTINUOUS_LOGGING) {
                bContinuousRecording = isChecked;
            }
        }

    };

    private void setSampleIntervalText() {
        // Shows the interval as minutes and seconds, e.g. 125 s as 2 and 5.
        samplingIntervalText.setText(String.format(getString(R.string.settings_logging_interval) + " (%d " + getString(R.string.minute) + " %d" + getString(R.string.second) + ")", samplingInterval/60, samplingInterval%60));
    }
}
