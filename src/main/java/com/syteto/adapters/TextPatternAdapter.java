/*
 * Feeds a grid of text pattern previews, one cell per drawable resource id in the shared
 * Constant.txt_pattern array. Each resource is decoded into a bitmap for the cell's image.
 */
package com.syteto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syteto.classes.Constant;
import com.syteto.phototovideo.R;

public class TextPatternAdapter extends BaseAdapter {
	Context context;
    public TextPatternAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Constant.txt_pattern.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the pattern's resource id, boxed.
        return Constant.txt_pattern[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    

    @Override
	public View getView(int position, View arg1, ViewGroup arg2) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
    	// Each call inflates a new cell and ignores the recycled view.
    	View grid_view = inflater.inflate(R.layout.txt_pattern_layout, null);
    	ImageView img_sticker = (ImageView) grid_view.findViewById(R.id.img_txt_pattern);
    	// The resource is decoded at full size on every getView call with no caching, so scrolling
    	// back to a cell decodes it again.
    	Bitmap sticker = BitmapFactory.decodeResource(context.getResources(), Constant.txt_pattern[position]);
    	img_sticker.setImageBitmap(sticker);		
		return grid_view;
	}

}
