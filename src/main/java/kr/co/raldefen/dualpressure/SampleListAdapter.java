/*
 * Supplies a list view with one row per stored sample, reading everything from a Samples object.
 * Each row shows the sample's date, its time in brackets, and its formatted value with the unit.
 */
package kr.co.raldefen.dualpressure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

class SampleListAdapter extends BaseAdapter {
	Samples sampleData;
	int layout;
	LayoutInflater inflater;
	
	public SampleListAdapter(Context context, int layout, Samples sampleData) {
		this.sampleData = sampleData;
		this.layout = layout;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.sampleData.count();
	}

	/**
	 * Returns the Number's own text, not the formatted value shown in the row.
	 */
	@Override
	public String getItem(int position) {
		return this.sampleData.sampleList.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String sampleDate;
		String sampleTime;

		// Recycled rows are reused and only their text is reset.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		
		// The time is derived, not stored: startTime plus samplingInterval times position, so row
		// 3 with a 10-second interval is 30 seconds after the start.
		GregorianCalendar   date = this.sampleData.sampleDateAtIndex(position);
		
		SimpleDateFormat   dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		sampleDate =  dateFormatter.format(date.getTime());
		dateFormatter = new SimpleDateFormat("[HH:mm:ss]", Locale.US);
		sampleTime = dateFormatter.format(date.getTime());

		
		TextView textSampleDate = convertView.findViewById(R.id.SampleDate);
		textSampleDate.setText(sampleDate);
		TextView textSampleTime = convertView.findViewById(R.id.SampleTime);
		textSampleTime.setText(sampleTime);
		
		TextView textValue = convertView.findViewById(R.id.Value);
		textValue.setText(this.sampleData.sampleValueStringAtIndex(position));
		
		
		return convertView;
	}
	
}
