/*
 * Feeds a grid of gradient samples, one cell per drawable resource id in the shared
 * Constant.gradient array. Each id's drawable is set as the background of the cell's image.
 */
package com.syteto.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syteto.classes.Constant;
import com.syteto.classes.Settings;
import com.syteto.phototovideo.R;

public class TextGradientAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	Settings setting;
    public TextGradientAdapter(Context context,Activity activity) {
        this.context = context;
        setting= Settings.getInstance(context);
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // Cells map one to one onto Constant.gradient, and getItem returns the resource id at that
        // position.
        return Constant.gradient.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.gradient[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    

    @Override
	public View getView(int position, View arg1, ViewGroup arg2) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
    	// Each call inflates a new cell rather than reusing the recycled one.
    	View grid_view = inflater.inflate(R.layout.sticker_icon_scroll_layout, null);
    	ImageView img_sample = (ImageView) grid_view.findViewById(R.id.img_scroll_sticker_icon);
    	// setBackground exists only from API 16, so older devices take the setBackgroundDrawable
    	// path; both apply the same drawable.
    	if(Build.VERSION.SDK_INT < 16){
    		img_sample.setBackgroundDrawable(context.getResources().getDrawable(Constant.gradient[position]));
    	}
    	else{
    		img_sample.setBackground(context.getResources().getDrawable(Constant.gradient[position]));	
    	}
		return grid_view;
	}

}
