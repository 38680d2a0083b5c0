/*
 * Shows the samples of the log opened by SampleViewController as a scrolling list.
 */
package kr.co.raldefen.dualpressure;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;

public class SampleListView extends ListActivity {
	SampleListAdapter sampleListAdapter = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        MainActivity.adjustFontScale(this);
        
        Configuration config = getResources().getConfiguration();  
  	    // The row layout is chosen by orientation when the activity is created. Both layouts bind
  	    // the same Samples object, which SampleViewController must already have loaded.
  	    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
  	    	sampleListAdapter = new SampleListAdapter(this, R.layout.sample_list_item_portrait, SampleViewController.sampleData);      		
  	    }else {
  	    	sampleListAdapter = new SampleListAdapter(this, R.layout.sample_list_item_landscape, SampleViewController.sampleData);
  	    }
        ListView sampleListView = getListView();
        sampleListView.setAdapter(sampleListAdapter);
	}

}
