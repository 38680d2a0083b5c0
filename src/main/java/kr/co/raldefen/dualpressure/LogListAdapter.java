/*
 * Binds the stored log files to list rows, each showing the title read through
 * LogListView.getLogTitle and the file name. The delete and edit buttons appear only while
 * LogListView's static mode flag is in edit mode. Delete removes the entry and its file, and edit
 * hands off to LogListView.startLogEditDialog. Tapping a row opens SampleViewController for that
 * file.
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

class LogListAdapter extends BaseAdapter {
    final LogListView logListView;
    ArrayList<LogListItemData> logList;
    int layout;
    LayoutInflater inflater;

    /**
     * The context is cast to LogListView, so any other activity throws ClassCastException here.
     */
    public LogListAdapter(Activity context, int resLayout, ArrayList<LogListItemData> data) {
        logList = data;
        layout = resLayout;
        logListView = (LogListView) context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Also guards the mode: an empty list in edit mode is switched back to view mode, and the
     * shared button is relabelled.
     */
    public int getCount() {
        if (logList.size() == 0 && LogListView.bViewMode == false) {
            LogListView.bViewMode = true;
            LogListView.viewEditButton.setText(logListView.getString(R.string.edit));
        }
        return logList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return logList.get(position).fileName;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        // Captured by the click listeners below, so each one acts on the file this row was bound
        // to.
        String fileName = logList.get(pos).fileName;

        if(convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }

        TextView titleTxt = convertView.findViewById(R.id.LogItemTitle);
        titleTxt.setText(logListView.getLogTitle(fileName));

        TextView fileNameTxt = convertView.findViewById(R.id.LogItemSubTitle);
        fileNameTxt.setText(logList.get(pos).fileName);

        Button deleteLogBtn = convertView.findViewById(R.id.LogItemDeleteBtn);
        Button editLogBtn = convertView.findViewById(R.id.LogItemEditBtn);
        // Visibility is set in both branches because convertView may be a recycled row left from
        // the other mode.
        if (LogListView.bViewMode) {
            deleteLogBtn.setVisibility(View.INVISIBLE);
            editLogBtn.setVisibility(View.INVISIBLE);
        }
        else {
            deleteLogBtn.setVisibility(View.VISIBLE);
            deleteLogBtn.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // Removes by the position captured at bind time; notifyDataSetChanged then
                    // rebinds the rows so their listeners match the shortened list.
                    logList.remove(pos);
                    v.getContext().deleteFile(fileName);
                    notifyDataSetChanged();
                }
            });

            editLogBtn.setVisibility(View.VISIBLE);
            editLogBtn.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    logListView.startLogEditDialog(logList.get(pos).fileName);
                }
            });
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sampleViewIntent = new Intent(v.getContext(), SampleViewController.class);
                sampleViewIntent.putExtra("File Name", fileName);
                v.getContext().startActivity(sampleViewIntent);
            }
        });

        return convertView;
    }
}
