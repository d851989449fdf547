/*
 * Shows the images in the shared Constant.all_final_imgs list as a three-column draggable grid
 * with a delete zone in the title bar. Drag reorders and deletions reported by DynGridView are
 * written straight back into that shared list, so later screens read the user's new order. An ad
 * banner is loaded or hidden depending on the build and a stored preference.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syteto.classes.CommonMethods;
import com.syteto.classes.Constant;
import com.syteto.classes.LASPrefbs;
import com.syteto.dynamicgridview.DeleteZone;
import com.syteto.dynamicgridview.DragController;
import com.syteto.dynamicgridview.DynGridView;
import com.syteto.dynamicgridview.DynGridViewAdapter;
import com.syteto.dynamicgridview.DynGridViewItemData;

import java.util.ArrayList;
import java.util.Collections;

public class ChangePositionsActivity extends Activity implements View.OnClickListener, DynGridView.DynGridViewListener
{
	RelativeLayout main_title;
	LinearLayout ll_main;
	BitmapFactory.Options options;
	ArrayList<DynGridViewItemData> itemList = null;
	DynGridViewAdapter m_gridviewAdapter = null;
	DynGridView grid_view_dynamic;
	DeleteZone mDeleteZone = null;

	/**
	 * Converts a dimension resource from pixels back to dp by dividing by display density,
	 * truncating; e.g. 8dp at density 2.0 gives 16px / 2 = 8.
	 */
	private int GetDimenValue(int dimenId) 
	{
		return (int)(getResources().getDimension(dimenId) / getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_position);
		
		options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 2;
		
		main_title = (RelativeLayout) findViewById(R.id.main_title);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		mDeleteZone = new DeleteZone(this);
		// The level ranges 0–1 and 1–2 select the deselected and selected images, depending on the
		// level set on the zone.
		LevelListDrawable levelDrawable = new LevelListDrawable();
		levelDrawable.addLevel(0, 1, getResources().getDrawable(R.drawable.delete_list_item_deselected));
		levelDrawable.addLevel(1, 2, getResources().getDrawable(R.drawable.delete_list_item_selected));
		mDeleteZone.setImageDrawable(levelDrawable);
		// RelativeLayout.LayoutParams sizes are raw pixels, so the zone's on-screen size varies
		// with density.
		RelativeLayout.LayoutParams lpbDel = new RelativeLayout.LayoutParams(50, 50);
		lpbDel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpbDel.addRule(RelativeLayout.CENTER_VERTICAL);
		main_title.addView(mDeleteZone, lpbDel);
		findViewById(R.id.btn_main_back).setOnClickListener(this);
		
		grid_view_dynamic = new DynGridView(this);
		RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		midParams.addRule(RelativeLayout.BELOW, R.id.adView);
		
		ll_main.addView(grid_view_dynamic, midParams);
		
		itemList = new ArrayList<DynGridViewItemData>();
		for(int i = 0; i < Constant.all_final_imgs.size(); i++)
		{
			// Passes one third of the screen width twice, matching the three columns set below,
			// along with each entry's bitmap, url and its index i.
			DynGridViewItemData item = new DynGridViewItemData(" ", CommonMethods.GetScreenWidth(this)/3, CommonMethods.GetScreenWidth(this)/3, GetDimenValue(R.dimen.dp_8), R.drawable.trans, R.drawable.trans, R.drawable.trans, true, true, Constant.all_final_imgs.get(i).bitmap, i, Constant.all_final_imgs.get(i).url);
			
			itemList.add(item);
		}
		
		m_gridviewAdapter = new DynGridViewAdapter(this, itemList);
		grid_view_dynamic.setAdapter(m_gridviewAdapter);
		grid_view_dynamic.setNumColumns(3);
		
		grid_view_dynamic.setDeleteView(mDeleteZone);
		grid_view_dynamic.setDynGridViewListener(this);
		DragController dragController = new DragController(this);
		grid_view_dynamic.setDragController(dragController);
		
		// Runs after setContentView because it looks up the adView from that layout.
		loadAds();
	}
	
	private void loadAds()
	{
		LASPrefbs prefs = LASPrefbs.getInstance(this);
		
		// Both checks must pass. Otherwise the banner is set GONE so it takes no layout space.
		if(CommonMethods.isStoreVersion(this) && prefs.getIsRevenewAd()) 
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		else
		{
			findViewById(R.id.adView).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is registered here, and it closes the screen.
		switch (v.getId()) 
		{
			case R.id.btn_main_back:
				finish();
				break;
		}
	}

	/**
	 * The empty callbacks below are required by DynGridViewListener and leave the shared list
	 * untouched.
	 */
	@Override
	public void onItemClick(View v, int position, int id)
	{
		
	}

	@Override
	public void onItemFavClick(View v, int positionForView, int id)
	{
		
	}

	@Override
	public void onDragStart()
	{
		
	}

	@Override
	public void onDragStop()
	{
		
	}

	@Override
	public void onItemsChanged(int positionOne, int positionTwo)
	{
		// A positionTwo of -1 means there is no target slot, so nothing moves. Swapping exchanges
		// just two entries; e.g. swapping 0 and 2 in [a,b,c] gives [c,b,a].
		if (positionTwo != -1)
		{
			Collections.swap(Constant.all_final_imgs, positionOne, positionTwo);
		}
	}

	@Override
	public void onItemDeleted(int position, int id)
	{
		Log.e("delete", position + " , " + id);
		// Removes by index from the shared list, so the position must be within its current size
		// or an IndexOutOfBoundsException is thrown.
		Constant.all_final_imgs.remove(position);
	}

	@Override
	public void onSwipeLeft()
	{
		
	}

	@Override
	public void onSwipeRight()
	{
		
	}

	@Override
	public void onSwipeUp() 
	{
		
	}

	@Override
	public void onSwipeDown() 
	{
		
	}
}
