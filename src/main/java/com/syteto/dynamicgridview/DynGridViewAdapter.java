package com.syteto.dynamicgridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter showing each DynGridViewItemData as an ImageView cell of the item's size.
 */
public class DynGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<DynGridViewItemData> items;

    public DynGridViewAdapter(Context context, ArrayList<DynGridViewItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DynGridViewItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynGridViewItemData item = items.get(position);
        // GridView measures with a cell that it never attaches to the window and may later put in
        // the grid as it is, so only cells that have a window are reused.
        ImageView cell = convertView instanceof ImageView && convertView.getWindowToken() != null
                ? (ImageView) convertView : new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(item.width, item.height));
        cell.setPadding(item.padding, item.padding, item.padding, item.padding);
        cell.setBackgroundResource(item.backgroundRes);
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.setImageBitmap(item.bitmap);
        return cell;
    }

    /** Swaps two items and refreshes the grid. */
    void swapItems(int positionOne, int positionTwo) {
        Collections.swap(items, positionOne, positionTwo);
        notifyDataSetChanged();
    }

    /** Removes an item and refreshes the grid. */
    DynGridViewItemData removeItem(int position) {
        DynGridViewItemData removed = items.remove(position);
        notifyDataSetChanged();
        return removed;
    }
}
