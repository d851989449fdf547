/*
 * Supplies a grid of sticker images from the array of drawable resource ids passed in. Each cell
 * is inflated anew and shows the resource at its position.
 */
package com.syteto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syteto.phototovideo.R;

public class StickersAdapter extends BaseAdapter {
	Context context;
	int[] sticker_list;
	public StickersAdapter(Context context,int[] sticker_list) {
		this.context = context;
		this.sticker_list = sticker_list;
	}
	
	@Override
	public int getCount() {
		return sticker_list.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id itself, boxed, so a clicked item can be used directly as a
		// drawable id.
		return sticker_list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
    	// With a null parent, the layout's root layout params are not applied.
    	View grid_view = inflater.inflate(R.layout.adapter_stickers_layout, null);
    	ImageView img_sticker = (ImageView) grid_view.findViewById(R.id.img_sticker);
    	img_sticker.setImageResource(sticker_list[position]);
		return grid_view;
	}

}
