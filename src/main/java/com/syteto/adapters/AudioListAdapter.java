/*
 * Lists audio file paths as rows that show the file name, a duration read from the file's metadata
 * as HH:MM:SS, and a radio button for the chosen row. The chosen index lives in mSelectedVariation
 * and also in the shared static Constant.AUDIO_POSITION, so a new adapter starts on the same
 * choice. A row click writes both, redraws the list, then opens a dialog to cut the file, save its
 * path, or cancel.
 */
package com.syteto.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syteto.classes.Constant;
import com.syteto.phototovideo.R;
import com.ringdroid.RingdroidEditActivity;

import java.io.IOException;

public class AudioListAdapter extends ArrayAdapter<String> {

	Context context;
	private LayoutInflater mInflater;
	/**
	 * Full file paths, indexed by row position, so row i always shows listOfValues[i].
	 */
	private String listOfValues[];
	int mSelectedVariation = 0;
	
	public AudioListAdapter(Context ctx, String[] listOfValues) {
		super(ctx, R.layout.item_rington_detail, listOfValues);
		this.context = ctx;
		this.listOfValues = listOfValues;
		// An AUDIO_POSITION of -1 means nothing was chosen before, so the first row starts
		// checked and is stored as the choice.
		if(Constant.AUDIO_POSITION == -1){
			mSelectedVariation = 0;
			Constant.AUDIO_POSITION = mSelectedVariation;
		}else{
			mSelectedVariation = Constant.AUDIO_POSITION;
		}
	}
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// The context is cast to Activity here and in the dialog buttons, so the adapter must be
		// built with an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rowView = inflater.inflate(R.layout.item_rington_detail, arg2, false);
		
		TextView textView1 = (TextView) rowView.findViewById(R.id.text_audio_name);		
		TextView textView2 = (TextView) rowView.findViewById(R.id.audio_size);
		
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(listOfValues[position]);
		String durationStr = mmr.
				extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// Each row makes its own retriever, so it is released as soon as the duration is read.
		try {
			mmr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int millSecond = Integer.parseInt(durationStr);
		
		textView2.setText(MilliToFormat(millSecond));
		
		// Keeps the text after the last slash; a path with no slash gives lastIndexOf -1, so the
		// whole string is used.
		String filename=listOfValues[position].substring(listOfValues[position].
					lastIndexOf("/")+1);
		
		textView1.setText(filename);
		
		RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radiobutton);
	
		if (position == mSelectedVariation) {
			 radioButton.setChecked(true);
		 }else{
			 radioButton.setChecked(false);
		 }
		
		LinearLayout ll_audio = (LinearLayout) rowView.findViewById(R.id.ll_audio);
		
		// The tag carries the row's position so the click listener can read back which row was
		// tapped.
		ll_audio.setTag(position);
		
		ll_audio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelectedVariation = Integer.parseInt(v.getTag().toString());
				Constant.AUDIO_POSITION = mSelectedVariation;
	            // Redrawing every row clears the old radio button, since getView checks only the
	            // row equal to mSelectedVariation.
	            notifyDataSetChanged();
	            ShowDialog(listOfValues[mSelectedVariation]);
			}
		});
		

		return rowView;
	}
	
	/**
	 * Splits milliseconds into clock fields: 3,725,000 ms gives 5 s, 2 min and 1 h, shown as
	 * 01:02:05; hours wrap at 24, so 25 hours would show as 01.
	 */
	private String MilliToFormat(int milli)
	{
		int seconds = (milli / 1000) % 60 ;		
		int minutes = ((milli / (1000*60)) % 60);
		int hours   = ((milli / (1000*60*60)) % 24);				
		
		String time = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
		
		return time;
	}
	private void ShowDialog(final String path)
	{
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(context);
			
			adBuilder.setTitle("Cut Audio File?");
			adBuilder.setMessage("Do you want to cut Audio file?");
			// Back or a touch outside cannot close the dialog, so one of the three buttons must be
			// chosen.
			adBuilder.setCancelable(false);
			adBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {					
					dialog.dismiss();
				}
			});

			adBuilder.setPositiveButton("Cut", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					 // Cut hands the path to the editing screen under the key "path" and then
					 // finishes the hosting activity.
					 Intent in = new Intent(context, RingdroidEditActivity.class);
			         in.putExtra("path", path);
			         context.startActivity(in);
			         ((Activity) context).finish();
				}
			});
			adBuilder.setNeutralButton("Save", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					
					dialogInterface.dismiss();
					// Save stores the path in shared static fields, marks it saved, and closes the
					// hosting activity without opening the editor.
					Constant.AudioPath = path;
					Constant.IsAudioPathSaved = true;
					((Activity) context).finish();
				}
			});
			adBuilder.show();
	}
}
