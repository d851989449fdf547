/*
 * Binds each video path to a recycled row that shows only the file name and, on a tap, starts
 * ShareActivity with the full path under the "path" extra.
 */
package com.syteto.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syteto.phototovideo.R;
import com.syteto.phototovideo.ShareActivity;

import java.io.File;
import java.util.List;

/**
 * One row per rendered video, showing its file name; a tap opens it in ShareActivity.
 */
public class MyWorkAdapter extends ArrayAdapter<String> {

	/**
	 * Used to start ShareActivity from a row's click.
	 */
	Activity activity;

	public MyWorkAdapter(Context context, Activity activity, List<String> videos) {
		super(context, R.layout.adapter_my_work, videos);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_my_work, parent, false);
		}
		// Final so the click listener can capture it; the listener is replaced on each bind, so a
		// recycled row opens its current video, not the one it showed before.
		final String path = getItem(position);
		TextView txt_video_name = (TextView) convertView.findViewById(R.id.txt_video_name);
		txt_video_name.setText(new File(path).getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("path", path));
			}
		});
		return convertView;
	}
}
