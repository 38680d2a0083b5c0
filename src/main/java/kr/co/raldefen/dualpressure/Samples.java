/*
 * Holds one recording log: the samples, their running sum, minimum and maximum, a start time and
 * interval, and the unit and title. While recording is on, addSample appends values. When the list
 * fills, the unit or settings change, or recording ends, the log is serialized to an app-private
 * file named by its start time, and a fresh log begins. The same class reads such files back,
 * lists them and exports one as CSV.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Samples implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<Number> sampleList;
	String title;
	String unitString;
	double sumValue;
    double minValue;
    double maxValue;
    String memo;
    GregorianCalendar startTime;
    Integer samplingInterval; // seconds

	/**
	 * Transient, so a deserialized object has no activity until readFromDiskWithFileName sets it.
	 */
	private transient Activity mainActivity;
	
	private int listCapacity;
	private boolean bWriteToFile;
	private boolean bContinuousSaving;
	
	/**
	 * startTime stays null until reset runs through startWriteToFile, setUnitString or
	 * setRecordingEnv, so one of these must come before any date or file name is made.
	 */
	public Samples(Activity activity, int listSize, int samplingInterval, boolean bContinuousSaving) {
		mainActivity = activity;
		this.samplingInterval = samplingInterval;
		this.bContinuousSaving = bContinuousSaving;
		
		listCapacity = listSize;
		sampleList = new ArrayList<Number>(listSize);
		startTime = null;
		
		bWriteToFile = false;
		sumValue = 0;
	    // Start values that the first sample inside ±10000 replaces in both bounds.
	    minValue = 10000;
	    maxValue = -10000;
	    unitString = "";
		
	}
	
	int count(){
		return sampleList.size();
	}

	/**
	 * Returns false while not recording. When the list is full, the log is saved and reset first.
	 * The value then goes into the new log only if saving is continuous; otherwise recording stops
	 * and the value is dropped. Example: with capacity 3, the fourth call saves three samples.
	 */
	boolean addSample(float value){
		if (bWriteToFile == false) {
			return false;
		}
		
		if (count() >= listCapacity) {
			memo = "";
        	title = unitString + " - " + count() + " " + mainActivity.getString(R.string.samples_samples);
			saveToDiskWithFileName(makeFileName());
			reset();
			if (bContinuousSaving == false) {
				bWriteToFile = false;
				return false;
			}			
		}

		sampleList.add(value);
		
	    sumValue += value;
            
        if( minValue > value ) {
            minValue = value;
        }
        
        if( maxValue < value ) {
            maxValue = value;
        }
		return true;
	}
	
	private void reset(){
        sumValue = 0;
        minValue = 10000;
        maxValue = -10000;
        
		// A new list and a new start time, so the next saved file gets its own name.
		sampleList = new ArrayList<Number>(listCapacity);
		startTime = new GregorianCalendar();
	}

	public void setUnitString(String unitString) {
		
		// The current log is saved under the old unit before the switch, so one file never mixes
		// units. The log is reset either way, and the new unit has its HTML markup removed.
		if (count() > 0 && bWriteToFile) {
    		memo = "";
        	title = this.unitString + " - " + count() + " " + mainActivity.getString(R.string.samples_log_title);
        	saveToDiskWithFileName(makeFileName());
    		reset();			
		}else {
			reset();
		}
		this.unitString = Html.fromHtml(unitString).toString();
		
	}

	public GregorianCalendar sampleDateAtIndex(int index) {
		// Cloned so that adding the offset does not move startTime.
		GregorianCalendar date = (GregorianCalendar) startTime.clone();
		date.add(GregorianCalendar.SECOND, samplingInterval * index);
		
		return date;
	}
	
	String sampleValueStringAtIndex(int index) {
		return Protocol.makeFloatString(sampleList.get(index).doubleValue()) + " " + unitString; 
	}

	static ArrayList<String> getSampleFileList(Context context) {
		ArrayList<String> fileList = new ArrayList<String>();
		File fileAry[] = context.getFilesDir().listFiles();
		Arrays.sort(fileAry); // by name, which is the start time
		
		for (int i = 0; i < fileAry.length; i++) {
			String fileName = fileAry[i].getName();
			// Only names starting with four digits count as logs, excluding the fixed export
			// files; adding at the front lists the newest first.
			if (isCorrectFile(fileName) && fileName.equals("graph.jpg") == false
					&& fileName.equals("graph.png") == false
					&& fileName.equals("data.csv") == false) {
				// insert reverse order
				fileList.add(0, fileName);
			}
		}
		
		return fileList;
	}
	
	private String makeFileName() {
  	    // Names start with the four-digit year, which isCorrectFile requires, and sort in time
  	    // order.
  	    SimpleDateFormat   dateFormatter = new SimpleDateFormat("yyyy-MM-dd(HH:mm:ss)", Locale.US);
  	    return dateFormatter.format(startTime.getTime());
	}

	
	static boolean isCorrectFile(String name) {
		// File name examples 2013-01-31
		// 첫 4글자가 년도인지 체크
		if (name.length() < 4) {
			return false;
		}
		char year[] = name.substring(0, 4).toCharArray();
		
		for (char ch : year) {
			if (Character.isDigit(ch) == false) {
				return false;
			}
		}
		
		
		return true;
	}
	
	public String getStartTimeString(){
		SimpleDateFormat   dateFormatter = new SimpleDateFormat("yyyy-MM-dd  [HH:mm:ss]", Locale.US);
		return dateFormatter.format(startTime.getTime());         	
	}
	
	
	/**
	 * Serializes the whole object; the activity field is transient and left out. The toast is
	 * shown before writing, and any failure is only printed.
	 */
	public void saveToDiskWithFileName(String fileName ) {
		Toast.makeText(this.mainActivity, this.mainActivity.getString(R.string.samples_saved_log), Toast.LENGTH_SHORT).show();
		sampleList.trimToSize();
		
        try{
            FileOutputStream fileOutputStream = this.mainActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }    	
	}
	
	/**
	 * Returns null on any failure, including a missing file or a class mismatch. On success it
	 * restores the activity, which getString and saving need.
	 */
	static Samples readFromDiskWithFileName(Activity activity, String fileName){
        Samples sample = null;

        try(FileInputStream  fileInputStream = activity.openFileInput(fileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)){
            sample = (Samples)objectInputStream.readObject();
            sample.mainActivity = activity;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return sample;
    }

	static void deleteSampleFile(Context context, String fileName) {
		context.deleteFile(fileName);
		
	}
	
	/**
	 * Saves the running log with its old settings before applying the new ones, then starts a
	 * fresh log. The recording flag is left as it is.
	 */
	void setRecordingEnv(int interval, int listSize, boolean bContinuousSaving) {
		if (count() > 0 && bWriteToFile) {
    		memo = "";
        	title = this.unitString + " - " + count() + " " + mainActivity.getString(R.string.samples_log_title);
			saveToDiskWithFileName(makeFileName());
		}
		samplingInterval = interval;
		listCapacity = listSize;
		this.bContinuousSaving = bContinuousSaving;
		
		reset();

	}

	void startWriteToFile() {
		bWriteToFile = true;
		
		// 로그 데이터 초기화
		reset();
	}
	
	/**
	 * Does nothing unless recording; when recording, the log is saved even if it is empty.
	 */
	void endWriteToFile() {
		if (bWriteToFile) {
			bWriteToFile = false;
			memo = "";
        	title = this.unitString + " - " + count() + " " + mainActivity.getString(R.string.samples_log_title);
			saveToDiskWithFileName(makeFileName());
		}
	}
	
	/**
	 * Example: 125 seconds gives 2 minutes 5 seconds; below 60 only seconds are shown.
	 */
	public String getSamplingIntervalString() {
		String str;
		if (samplingInterval < 60) {
			str = String.format("%d "+ mainActivity.getString(R.string.second), samplingInterval);
		}else {
			str = String.format("%d "+ mainActivity.getString(R.string.minute) + " %d "+ mainActivity.getString(R.string.second), samplingInterval / 60, samplingInterval % 60);
		}
        return str;
	}
	
	
	public void saveCSVValue(Activity activity, File CSVFile) {
	    FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(CSVFile);
			// Marks the file as UTF-8 so the localized labels are read in that encoding.
			byte[] bom = new byte[3];
			bom[0]=(byte)0xEF;
			bom[1]=(byte)0xBB;
			bom[2]=(byte)0xBF;

			outputStream.write(bom,0,3);
			PrintWriter writer = new PrintWriter(outputStream);
			// The doubled percent sign yields the format %.3f.
			String strFormat = String.format("%%.3f");

			writer.printf(activity.getString(R.string.samples_title) + " %s\n", this.title);
			writer.printf(activity.getString(R.string.samples_measured_date) + " %s\n", this.getStartTimeString());
			writer.printf(activity.getString(R.string.samples_recording_interval) + " %s\n", this.getSamplingIntervalString());
			writer.printf(activity.getString(R.string.samples_unit) +":" + this.unitString +"\n");
			writer.printf(activity.getString(R.string.samples_summary_information) +"\n");
			writer.printf(activity.getString(R.string.samples_max_value) + " %s\n", String.format(Locale.US, strFormat, maxValue));
			// With no samples this divides 0 by 0 and writes NaN.
			writer.printf(activity.getString(R.string.samples_avg_value) + " %s\n", String.format(Locale.US, strFormat, sumValue / this.count()));
			writer.printf(activity.getString(R.string.samples_min_value) + " %s\n", String.format(Locale.US, strFormat, minValue));
			writer.printf(activity.getString(R.string.samples_memo) + " %s\n", this.memo);

			// Each data row starts with an empty column, followed by the index from 0, the value
			// and the unit.
			writer.printf("\n,"+ activity.getString(R.string.samples_no) + "," + activity.getString(R.string.samples_Value) +"," + activity.getString(R.string.samples_unit) +"\n");
			int i = 0;
			for (Number value : sampleList) {
				writer.printf(Locale.US, ",%d,%f,%s\n", i++, value.floatValue(), this.unitString);
			}
			
			writer.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
