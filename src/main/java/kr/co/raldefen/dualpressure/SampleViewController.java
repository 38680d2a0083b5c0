/*
 * Opens a saved log, named by the K_FILENAME_EXTRA intent extra, and shows it in three tabs:
 * summary, sample list and export. Each tab is its own activity and reads the log through the
 * static sampleData. That field must therefore be loaded before the tabs are added.
 */
package kr.co.raldefen.dualpressure;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class SampleViewController extends TabActivity {
    static final String K_FILENAME_EXTRA = "File Name";
	private TabHost tabHost;
    /**
     * Static so the tab activities can reach the loaded data; it is null if reading the file
     * failed, and then no tab opens.
     */
    public static Samples sampleData;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.adjustFontScale(this);

        
        setContentView(R.layout.sample_tab_view);
        
        
        String fileName = getIntent().getStringExtra(K_FILENAME_EXTRA);
        sampleData = Samples.readFromDiskWithFileName(this, fileName);
        if (sampleData == null) {
            finish();
            return;
        }
        
         tabHost = findViewById(android.R.id.tabhost);
         tabHost.addTab(tabHost.newTabSpec("sumaryTab")
        		 .setIndicator(getString(R.string.sample_view_controller_summary))
        		 .setContent(new Intent(this, SummaryView.class)));
         tabHost.addTab(tabHost.newTabSpec("sampleTab")
        		 .setIndicator(getString(R.string.sample_view_controller_sample))
        		 .setContent(new Intent(this, SampleListView.class)));
         tabHost.addTab(tabHost.newTabSpec("exportTab")
        		 .setIndicator(getString(R.string.sample_view_controller_export))
        		 .setContent(new Intent(this, ExportView.class)));
        
        // Tab widths follow the weights 4, 5 and 4, which gives the middle sample tab 5/13 of the
        // row. The indices follow the order in which the tabs were added.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(0).getLayoutParams();
        params.weight = 4.0f;
        params = (LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(1).getLayoutParams();
        params.weight = 5.0f;
        params = (LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(2).getLayoutParams();
        params.weight = 4.0f;
    }


}
