/*
 * Feeds a grid of color swatches, one cell per entry of the shared Constant.color array, painting
 * each cell's box with that color as its background.
 */
package com.syteto.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syteto.classes.Constant;
import com.syteto.classes.Settings;
import com.syteto.phototovideo.R;

public class ColorAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	Settings setting;
    public ColorAdapter(Context context,Activity activity) {
        this.context = context;
        setting= Settings.getInstance(context);
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // Count, items and cell colors all index Constant.color, so a position always matches an
        // entry there.
        return Constant.color.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the color int boxed as an Integer; getItemId just echoes the position.
        return Constant.color[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    

    @Override
	public View getView(int position, View arg1, ViewGroup arg2) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
    	// Every call inflates a fresh cell and ignores the recycled view.
    	View grid_view = inflater.inflate(R.layout.single_color_item, null);
    	ImageView img_sample = (ImageView) grid_view.findViewById(R.id.img_color_box);
    	// The entry is used as an ARGB color value, not a resource id, because setBackgroundColor
    	// takes a color.
    	img_sample.setBackgroundColor(Constant.color[position]);
		return grid_view;
	}

}
