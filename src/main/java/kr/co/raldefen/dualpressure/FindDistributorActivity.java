package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows where to find a distributor; the text comes from the layout's string resource.
 */
public class FindDistributorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        MainActivity.adjustFontScale(this);
        setContentView(R.layout.find_distributor);
    }
}
