/*
 * Shows the installed package's version name and opens other screens from buttons. onCreate calls
 * MainActivity.adjustFontScale before inflating the layout, then reads versionName from the
 * PackageManager entry for this package into the version text view. onClick, presumably wired from
 * the layout, starts the activity that matches the clicked view's id.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class InfoView extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MainActivity.adjustFontScale(this);
        setContentView(R.layout.info_view_layout);

        // 버전 이름 표시.
        TextView tvVersionText = findViewById(R.id.version);
        PackageInfo pInfo = null;
		try {
			// Flags 0 requests no extra package details; only versionName is read.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ContentValues", e.getMessage());
		}
        tvVersionText.setText(pInfo.versionName);


    }
    
    /** Called when the user touches the button */
    public void onClick(View view) {

        // Views whose id matches neither case are ignored.
        switch (view.getId()) {
            case R.id.find_distributor: {
                Intent intent = new Intent(view.getContext(), FindDistributorActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.manual: {
                Intent intent = new Intent(view.getContext(), ManualView.class);
                startActivity(intent);
                break;
            }
        }
    }
}
