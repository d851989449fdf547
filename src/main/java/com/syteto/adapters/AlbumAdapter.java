/*
 * Binds each album entry to a recycled row: the name goes into the text view, and the thumbnail is
 * decoded from bucketUrl in the background.
 */
package com.syteto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteto.classes.BucketEntry;
import com.syteto.classes.ImageLoadAsync;
import com.syteto.classes.MediaAsync;
import com.syteto.phototovideo.R;

import java.util.ArrayList;

/**
 * One row per album: its name and the thumbnail of its newest image.
 */
public class AlbumAdapter extends ArrayAdapter<BucketEntry> {

	public AlbumAdapter(Context context, int resource, ArrayList<BucketEntry> albums) {
		super(context, resource, albums);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_album_layout, parent, false);
		}
		BucketEntry entry = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_album_name)).setText(entry.bucketName);
		ImageView img_album = (ImageView) convertView.findViewById(R.id.img_album);
		// The target width comes from the ImageView's layout params; the loader doubles
		// inSampleSize while the halved width still reaches it, so a 4000px image for a 200px view
		// decodes at 1/16, 250px wide. The pool executor lets rows decode in parallel.
		new ImageLoadAsync(getContext(), img_album, img_album.getLayoutParams().width)
				.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entry.bucketUrl);
		return convertView;
	}
}
