/*
 * Shows a grid of image thumbnails from a list of file paths, with a badge giving the count stored
 * for that path in the shared selection list Constant.mSelectedItems. Cells are recycled through a
 * ViewHolder kept in the view's tag. Each getView starts a new ImageLoadAsync for the row's path
 * on MediaAsync's executor.
 */
package com.syteto.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteto.classes.Constant;
import com.syteto.classes.ImageLoadAsync;
import com.syteto.classes.MediaAsync;
import com.syteto.phototovideo.R;

import java.util.ArrayList;

public class ImagesAdapter extends ArrayAdapter<String> {
	
	//variable declaration
	private ArrayList<String> mGalleryModelList;
	private Context mContext;
	LayoutInflater viewInflater;
	private int mWidth;
	
	public ImagesAdapter(
			Context c, int textViewResourceId, ArrayList<String> pathlist) {
		super(c, textViewResourceId, pathlist);
		this.mGalleryModelList = pathlist;
		this.mContext = c;
		this.viewInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mGalleryModelList.size();
	}

	public String getItem(int position) {
		return mGalleryModelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			DisplayMetrics metrics =mContext.getResources().getDisplayMetrics();
			// Screen width is read only when a new cell is inflated; thumbnails are requested at
			// half of it, so 1080 px wide gives 540.
			mWidth =metrics.widthPixels;
			convertView = viewInflater.inflate(R.layout.adapter_images_layout,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView =(ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
			viewHolder.txt_selected_sameitem_count = (TextView) convertView.findViewById(R.id.txt_selected_item_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoadAsync loadAsync = new ImageLoadAsync(mContext,viewHolder.imageView, mWidth / 2);
		loadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,mGalleryModelList.get(position));
		int count = getCountOnURL(mGalleryModelList.get(position));
		// A count of 0 means the path is not in the selection list, so the badge is hidden;
		// otherwise the number is shown.
		if(count == 0)
		{
			viewHolder.txt_selected_sameitem_count.setVisibility(View.GONE); 
		}else
		{
			viewHolder.txt_selected_sameitem_count.setVisibility(View.VISIBLE);
			viewHolder.txt_selected_sameitem_count.setText(count+"");
		}
		
		return convertView;
	}
	
	/**
	 * Searches the shared selection list in order and returns the count of the first entry whose
	 * url equals the path, or 0 when none matches.
	 */
	private int getCountOnURL(String URL){
		int index = 0;
		for(int i = 0; i<Constant.mSelectedItems.size(); i++)
		{
			if(Constant.mSelectedItems.get(i).url.equals(URL))
			{
				index = Constant.mSelectedItems.get(i).count;
				break;
			}
		}
		return index;
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView txt_selected_sameitem_count;
	}
}
