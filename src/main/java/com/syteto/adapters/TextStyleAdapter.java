/*
 * Feeds a grid of font previews, one cell per entry in the shared Constant.font_name array. Each
 * cell shows its sample text in the typeface loaded from that entry.
 */
package com.syteto.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syteto.classes.Constant;
import com.syteto.classes.Settings;
import com.syteto.phototovideo.R;

public class TextStyleAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	Settings setting;
    public TextStyleAdapter(Context context,Activity activity) {
        this.context = context;
        setting= Settings.getInstance(context);
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return Constant.font_name.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are the font names as stored; getView reads them as asset paths.
        return Constant.font_name[position];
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
    	View grid_view = inflater.inflate(R.layout.txt_style_layout, null);
    	TextView txt_name = (TextView) grid_view.findViewById(R.id.txt_style_sample);
    	// A new Typeface is created from the asset on every getView call, so each entry must be a
    	// path relative to the assets folder.
    	Typeface type = Typeface.createFromAsset(context.getAssets(),Constant.font_name[position]);
    	txt_name.setTypeface(type);
		return grid_view;
	}

}
