/*
 * Shows a full-screen exit dialog: OK dismisses it and finishes the host activity, and No only
 * dismisses it. When StartActivity.list_ads has entries, onCreate shuffles them, puts the first
 * five into a horizontally scrolling banner row and puts the rest into a three-column grid. Three
 * handlers share the scroll fields. Arrow taps and the 10 s auto cycle both post mAction, which
 * moves the row step by step, and a single 5 s task rebuilds both lists unless isUpdated is set.
 * onStop removes every pending task from all three handlers.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.json.JSONExitApps;
import com.syteto.classes.CommonMethods;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ExitScreenDialog extends Dialog {
    /**
     * Runs mAutoAction, the repeating bounce cycle of the banner row.
     */
    Handler mAutoHandler;
    /**
     * Runs mAction, the step-by-step scroll started by arrow taps and by the auto cycle.
     */
    Handler mHandler;
    /**
     * Runs mRestartAction, posted once 5 s after onCreate.
     */
    Handler mRestartHandler;
    ImageView img_pre, img_next, img_image;
    ArrayList<JSONExitApps> list_app_tmp;
    ArrayList<JSONExitApps> list_banner_app_tmp;
    LinearLayout ll_ad_imagewView;
    HorizontalScrollView hsv_theme_list;
    RecyclerView lv_app;
    Context mContext;
    /**
     * Counts the banner slots still free; onCreate counts it down to zero as it fills the banner
     * row.
     */
    int BannerCnt = 5;
    Random randDialog = new Random();
    Activity mActivity;
    NestedScrollView sv_adservices;
    int theme_index = 0;
    /**
     * Display size in pixels, filled by setDimansion; size.x sets both the step length and how far
     * one scroll run moves.
     */
    Point size;
    /**
     * Sum of the heights reported to HeightChange, which is applied as the grid's height.
     */
    long sumHeight;

    /**
     * Sets no activity, but onCreate reads mActivity for the display size and the OK button
     * finishes it, so showing the dialog needs the three-argument constructor.
     */
    public ExitScreenDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The activity given here is the one OK finishes and whose window manager supplies the display
     * size.
     */
    public ExitScreenDialog(@NonNull Context context, Activity activity, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView, because the window rejects feature
        // requests once content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_exit);
        // Stretches the window to full screen after the content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final Window w = getWindow();
        TextView txt_ok = (TextView) w.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) w.findViewById(R.id.txt_no);
        ll_ad_imagewView = (LinearLayout) w.findViewById(R.id.ll_ad_imagewView);

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitScreenDialog.this.dismiss();
                mActivity.finish();
            }
        });

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitScreenDialog.this.dismiss();
            }
        });

        sv_adservices = (NestedScrollView) findViewById(R.id.sv_adservices);
        mHandler = new Handler();
        mAutoHandler = new Handler();
        mRestartHandler = new Handler();
        size = new Point();

        // setDimansion must run before the step is computed, because the step depends on size.x.
        setDimansion();

        // Sets the step to one fifteenth of the display width: a 720 px display gives 48 px, and a
        // 1000 px display gives 66 px after integer division.
        stepToScroll = (int) (size.x / stepCounter);

        img_next = (ImageView) findViewById(R.id.img_next);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting scrollFactor makes mAction move about one screen width forward from
                // the current position.
                isNext = true;
                scrollFactor = 0;
                mHandler.postDelayed(mAction, mInitialDelay);
            }
        });
        img_pre = (ImageView) findViewById(R.id.img_pre);
        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNext = false;
                scrollFactor = 0;
                mHandler.postDelayed(mAction, mInitialDelay);
            }
        });

        hsv_theme_list = (HorizontalScrollView) findViewById(R.id.hsv_ad_list);
        // View.OnScrollChangeListener exists only from API 23. Older devices use the tree observer
        // instead, which fires for scrolls anywhere in the window, so both versions recompute the
        // state from the row's own scrollX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hsv_theme_list.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // MAXPoint is the largest useful scroll: content width minus display width,
                    // e.g. 1800 − 720 = 1080. At or past it the next arrow hides, and at 0 or
                    // below the previous arrow hides.
                    int MAXPoint = (hsv_theme_list.getChildAt(0).getMeasuredWidth() - (mActivity.getWindowManager().getDefaultDisplay().getWidth()));
                    int MINPoint = 0;

                    if (hsv_theme_list.getScrollX() <= MINPoint) {
                        img_pre.setVisibility(View.GONE);
                    } else {
                        img_pre.setVisibility(View.VISIBLE);
                    }
                    if (hsv_theme_list.getScrollX() >= MAXPoint) {
                        img_next.setVisibility(View.GONE);
                    } else {
                        img_next.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            hsv_theme_list.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {

                        @Override
                        public void onScrollChanged() {
                            int MAXPoint = (hsv_theme_list.getChildAt(0).getMeasuredWidth() - (mActivity.getWindowManager().getDefaultDisplay().getWidth()));
                            int MINPoint = 0;

                            if (hsv_theme_list.getScrollX() <= MINPoint) {
                                img_pre.setVisibility(View.GONE);

                            } else {
                                img_pre.setVisibility(View.VISIBLE);

                            }
                            if (hsv_theme_list.getScrollX() >= MAXPoint) {
                                img_next.setVisibility(View.GONE);
                            } else {
                                img_next.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        lv_app = (RecyclerView) w.findViewById(R.id.lv_app);
        // Without ads, the ad section keeps its layout visibility and no timers are posted.
        if (StartActivity.list_ads != null && StartActivity.list_ads.size() > 0) {
            w.findViewById(R.id.ll_ad_list).setVisibility(View.VISIBLE);
            // Shuffles the shared list in place, so each opening picks different banners and the
            // new order stays in StartActivity.list_ads.
            Collections.shuffle(StartActivity.list_ads);

            list_banner_app_tmp = new ArrayList<>();
            list_app_tmp = new ArrayList<>();
            // Splits the list: 8 ads give 5 banners and 3 grid items, and 3 ads give 3 banners and
            // an empty grid.
            for (int i = 0; i < StartActivity.list_ads.size(); i++) {
                if (BannerCnt > 0) {
                    list_banner_app_tmp.add(StartActivity.list_ads.get(i));
                    BannerCnt--;
                } else {
                    list_app_tmp.add(StartActivity.list_ads.get(i));
                }
            }

            if (list_banner_app_tmp.size() > 0) {
                fillBannerAd(list_banner_app_tmp);
            }

            RecyclerView.LayoutManager lm = new GridLayoutManager(mContext, 3);
            lv_app.setLayoutManager(lm);

            LocalExitAdAdapter adapter = new LocalExitAdAdapter(mContext, list_app_tmp);
            lv_app.setAdapter(adapter);

            // isUpdated starts false, so by default the rebuild is scheduled once, 5 s after the
            // dialog opens.
            if (!isUpdated) {
                mRestartHandler.postDelayed(mRestartAction, 5000);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog is not shown again, so its scroll and rebuild chains end with it.
        mAutoHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mRestartHandler.removeCallbacksAndMessages(null);
    }

    private void setDimansion() {
        // Writes the display width and height in pixels into size; mActivity must already be set.
        final Display display = mActivity.getWindowManager().getDefaultDisplay();
        display.getSize(size);
    }

    private void fillBannerAd(ArrayList<JSONExitApps> list_banner_app_tmp) {
        // Clears the old items first, so a rebuild from mRestartAction replaces the row instead of
        // adding to it.
        ll_ad_imagewView.removeAllViewsInLayout();

        for (int i = 0; i < list_banner_app_tmp.size(); i++) {
            View lst_item_view = getLayoutInflater().inflate(R.layout.dialog_exit_banner_ad_item, null);
            TextView txt_first_app_desc = (TextView) lst_item_view.findViewById(R.id.txt_first_app_desc);
            TextView txt_first_app_name = (TextView) lst_item_view.findViewById(R.id.txt_first_app_name);
            ImageView img_first_app_icon = (ImageView) lst_item_view.findViewById(R.id.img_first_app_icon);
            ImageView img_first_app_banner = (ImageView) lst_item_view.findViewById(R.id.img_first_app_banner);

            txt_first_app_name.setText(list_banner_app_tmp.get(i).getName());
            String sDesc = list_banner_app_tmp.get(i).getShortDescription();
            // Cuts descriptions longer than 40 characters to 40 and adds an ellipsis, so a
            // 50-character text shows as 43 characters.
            if (sDesc.length() > 40) {
                sDesc = sDesc.substring(0, 40) + "...";
            }
            txt_first_app_desc.setText(sDesc);
            // The icon and the banner come from the same image endpoint, keyed by the ad's image
            // name and the Exit type.
            String IconPath = "http://images.example/APICall/GetImageData.aspx?ImageName=" + list_banner_app_tmp.get(i).getIcon() + "&Type=Exit";

            Target iconTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (bitmap != null) {
                        // The bitmap passes through CommonMethods.getResize with the activity and
                        // 1620 before it is shown; a failed load changes nothing.
                        img_first_app_icon.setImageBitmap(CommonMethods.getResize(bitmap, mActivity, 1620));
                    }
                }

                @Override
                public void onBitmapFailed() {
                }
            };
            // Picasso holds a target only weakly, so each view keeps its own until the image comes.
            img_first_app_icon.setTag(iconTarget);
            Picasso.with(mContext).load(IconPath).into(iconTarget);

            IconPath = "http://images.example/APICall/GetImageData.aspx?ImageName=" + list_banner_app_tmp.get(i).getBanner() + "&Type=Exit";

            Target bannerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (bitmap != null) {
                        // The banner image takes the same path, with 720 as the getResize
                        // argument.
                        img_first_app_banner.setImageBitmap(CommonMethods.getResize(bitmap, mActivity, 720));
                    }
                }

                @Override
                public void onBitmapFailed() {
                }
            };
            img_first_app_banner.setTag(bannerTarget);
            Picasso.with(mContext).load(IconPath).into(bannerTarget);

            FrameLayout ll_first_ad = (FrameLayout) lst_item_view.findViewById(R.id.ll_first_ad);
            // Stores the index as the tag; on click it is parsed back to find the ad in
            // list_banner_app_tmp.
            ll_first_ad.setTag(i);
            ll_first_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    String Package = list_banner_app_tmp.get(pos).getPackage();
                    try {
                        // Opens the package's page in the store app, and opens the web store page
                        // if no app handles the market scheme.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package)));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Package)));
                    }
                }
            });
            ll_ad_imagewView.addView(lst_item_view);
        }

        // Starts the automatic scrolling 10 s after the row is built. A rebuild replaces the
        // pending cycle, so only one chain runs.
        mAutoHandler.removeCallbacks(mAutoAction);
        mAutoHandler.postDelayed(mAutoAction, mAutoRepeatDelay);
    }

    /**
     * The delay before the automatic scroll starts and between its repetitions.
     */
    private long mAutoRepeatDelay = 10000;

    /**
     * The delay before the scroll action runs the first time.
     */
    private long mInitialDelay = 100;

    /**
     * The delay between consecutive scroll steps.
     */
    private long mRepeatDelay = 10;

    /**
     * Number of steps in one scroll run; onCreate divides the display width by it.
     */
    private long stepCounter = 15;
    /**
     * Pixels per step; onCreate replaces this 48 with the display width divided by stepCounter.
     */
    private int stepToScroll = 48;
    /**
     * Pixels moved in the current run; mAction stops once this reaches size.x.
     */
    private int scrollFactor = 0;
    /**
     * Direction of the current run: true scrolls right, false scrolls left.
     */
    private boolean isNext = true;
    /**
     * When true, onCreate skips scheduling the rebuild, and a rebuild that is already pending does
     * nothing.
     */
    boolean isUpdated = false;

    /**
     * Runs once. It rebuilds the banner row, which also restarts the auto cycle, gives the grid a
     * new layout manager and adapter over the same lists, and scrolls the page back to the top.
     */
    Runnable mRestartAction = new Runnable() {

        @Override
        public void run() {
            if (isUpdated) {
                mRestartHandler.removeCallbacks(mRestartAction);
            } else {
                if (list_banner_app_tmp.size() > 0) {
                    fillBannerAd(list_banner_app_tmp);
                }
                RecyclerView.LayoutManager lm = new GridLayoutManager(mContext, 3);
                lv_app.setLayoutManager(lm);

                LocalExitAdAdapter adapter = new LocalExitAdAdapter(mContext, list_app_tmp);
                lv_app.setAdapter(adapter);

                sv_adservices.scrollTo(0, 0);
            }
        }
    };

    /**
     * Each run moves the row stepToScroll pixels and posts itself again after 10 ms until
     * scrollFactor reaches size.x. On a 720 px display that is 15 steps of 48 px, about 150 ms
     * after the 100 ms start delay. On a 1000 px display the 66 px step needs 16 runs and moves
     * 1056 px. HorizontalScrollView keeps scrollTo within its content, so runs past an end leave
     * the row at that edge.
     */
    Runnable mAction = new Runnable() {
        @Override
        public void run() {
            scrollFactor = scrollFactor + stepToScroll;
            if (isNext) {
                hsv_theme_list.scrollTo(hsv_theme_list.getScrollX() + stepToScroll, hsv_theme_list.getScrollY());
            } else {
                hsv_theme_list.scrollTo(hsv_theme_list.getScrollX() - stepToScroll, hsv_theme_list.getScrollY());
            }
            if (scrollFactor >= size.x) {
                mHandler.removeCallbacks(mAction);
            } else {
                // continue to make triggering
                mHandler.postDelayed(mAction, mRepeatDelay);
            }

            // Runs the same edge check as the scroll listeners after every step, so the arrows
            // match the new position.
            int MAXPoint = (hsv_theme_list.getChildAt(0).getMeasuredWidth() - (mActivity.getWindowManager().getDefaultDisplay().getWidth()));
            int MINPoint = 0;

            if (hsv_theme_list.getScrollX() <= MINPoint) {
                img_pre.setVisibility(View.GONE);

            } else {
                img_pre.setVisibility(View.VISIBLE);

            }
            if (hsv_theme_list.getScrollX() >= MAXPoint) {
                img_next.setVisibility(View.GONE);

            } else {
                img_next.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Direction of the auto cycle. It is kept between runs, so a row stopped in the middle keeps
     * going the way it was going.
     */
    boolean isAutoDirectionNext = true;

    /**
     * Bounces the banner row: it heads forward from the start and backward from the end, keeping
     * the last direction in between. It reposts itself every 10 s until the dialog stops.
     */
    Runnable mAutoAction = new Runnable() {
        @Override
        public void run() {
            int MAXPoint = (hsv_theme_list.getChildAt(0).getMeasuredWidth() - (mActivity.getWindowManager().getDefaultDisplay().getWidth()));
            int MINPoint = 0;

            // When the content is no wider than the screen, MAXPoint is zero or less, so at 0 both
            // checks match and the second one sets the direction to backward.
            if (hsv_theme_list.getScrollX() <= MINPoint) {
                isAutoDirectionNext = true;
            }
            if (hsv_theme_list.getScrollX() >= MAXPoint) {
                isAutoDirectionNext = false;
            }

            // Both branches start a run of mAction that is one screen width long, in the chosen
            // direction.
            if (isAutoDirectionNext) {
                isNext = true;
                scrollFactor = 0;
                mHandler.postDelayed(mAction, mInitialDelay);
            } else {
                isNext = false;
                scrollFactor = 0;
                mHandler.postDelayed(mAction, mInitialDelay);
            }

            mAutoHandler.postDelayed(mAutoAction, mAutoRepeatDelay);
        }
    };

    /**
     * Heights reported through HeightChange, one entry for each call.
     */
    ArrayList<Integer> rvsize = new ArrayList<>();

    /**
     * Adds the reported height and sets the grid's height to the sum of all heights so far;
     * reports of 200, 200 and 180 give 580, and a row reported twice counts twice.
     */
    public void HeightChange(int position, int height) {
        rvsize.add(height);
        sumHeight = calSum();
        lv_app.getLayoutParams().height = (int) sumHeight;
    }

    /**
     * Adds the heights into a long, which HeightChange then casts to int.
     */
    private long calSum() {
        long tot = 0;
        for (int i = 0; i < rvsize.size(); i++) {
            tot += rvsize.get(i);
        }
        return tot;
    }

    /**
     * Binds the entries of the list it is given to single-item views in the three-column grid; the
     * constructor keeps the reference and does not copy the list.
     */
    public class LocalExitAdAdapter extends RecyclerView.Adapter<LocalExitAdAdapter.ViewHolder> {
        ArrayList<JSONExitApps> list_app_tmp;

        LocalExitAdAdapter(Context context, ArrayList<JSONExitApps> list_apps_tmp) {
            this.list_app_tmp = list_apps_tmp;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Replaces the dialog's mContext with the RecyclerView's context, which later Picasso
            // loads and store intents then use.
            mContext = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_exit_ad_single_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return list_app_tmp.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the adapter position as the item id.
            return position;
        }

        @Override

        public void onBindViewHolder(final ViewHolder holder, int position) {
            JSONExitApps item = list_app_tmp.get(position);

            String IconPath = "http://images.example/APICall/GetImageData.aspx?ImageName=" + item.getIcon() + "&Type=Exit";

            Target iconTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (bitmap != null) {
                        // Grid icons go through getResize with 1080 before they are shown.
                        Bitmap mBitmapModified = CommonMethods.getResize(bitmap, mActivity, 1080);
                        holder.img_icon.setImageBitmap(mBitmapModified);
                    }

                }

                @Override
                public void onBitmapFailed() {

                }
            };
            // The view holds the target, which Picasso holds only weakly.
            holder.img_icon.setTag(iconTarget);
            Picasso.with(mContext).load(IconPath).into(iconTarget);

            holder.txt_name.setText(item.getName());
            // The position goes into the tag and is parsed back on click to find the tapped entry.
            holder.ll_app_item.setTag(position);
            holder.ll_app_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());

                    String HAppId = list_app_tmp.get(pos).getAppId();
                    // Before the store opens, reports the tap through StartActivity.objLASCall
                    // with the las_app_id string resource, this ad's app id and Exit.
                    StartActivity.objLASCall.callHitAdsAPI(mContext.getResources().getString(R.string.las_app_id), HAppId, "Exit");

                    String Package = list_app_tmp.get(pos).getPackage();
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package)));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Package)));
                    }
                }
            });
        }

        /**
         * Looks up the icon, the clickable container and the name label once per inflated item.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;
            LinearLayout ll_app_item;
            TextView txt_name;

            public ViewHolder(View itemView) {
                super(itemView);
                img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
                ll_app_item = (LinearLayout) itemView.findViewById(R.id.ll_app_item);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            }
        }
    }
}
