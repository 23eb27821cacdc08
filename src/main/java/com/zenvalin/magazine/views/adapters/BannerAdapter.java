/*
 * Feeds banner cells to a pager, taking banner JSON objects from the shared bundle and repeating
 * them so paging seems endless. The constructor loads the banners and settings, attaches itself to
 * the pager and moves to a middle start page. The pager then calls instantiateItem and destroyItem
 * as pages come and go. Each new cell rebinds the shared mImageView field, so the image, colour
 * and scale code must follow that bind.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.views.PageIndicatorInfinite;
import com.zenvalin.magazine.views.viewpager.HeaderViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter showing the app's image banners
 */
public class BannerAdapter extends PagerAdapter implements PageIndicatorInfinite {
    private static final String TAG = "BannerAdapter";

    @BindView(R.id.shelf_header_image_view)
    ImageView mImageView;

    /**
     * Never null after setData: a null input leaves an empty array here.
     */
    public JSONArray contents;

    private Context mContext;

    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    private HeaderViewPager mViewPager;

    private Bundle bundle;

    private Settings settings;

    /**
     * Must run before setAdapter, because the pager calls getCount, which reads contents.
     */
    private void setup() {
        // Read bundle
        bundle = ApplicationManager.getInstance().getBundle();
        setData(bundle.getApp_banners());
    }

    public void setData(JSONArray contents) {

        this.contents = new JSONArray();
        if (contents != null) this.contents = contents;
    }


    public BannerAdapter(Context context, HeaderViewPager viewPager) {
        setup();

        // Read application settings before setAdapter, as a laid-out pager builds its cells at once
        settings = ApplicationManager.getInstance().getSettings();

        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mViewPager = viewPager;
        mViewPager.setAdapter(this);
        // Starting at the banner count maps to the first banner and leaves pages to the left: with
        // 3 banners, item 3 gives 3 % 3 = 0.
        mViewPager.setCurrentItem(contents.length());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the cell view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With two or more banners the count is Integer.MAX_VALUE so paging wraps; a single banner
        // or none gives a plain count of 1 or 0.
        return contents.length() > 1 ? Integer.MAX_VALUE : contents.length();
    }

    @Override
    public int getRealCount() {
        // Number of distinct banners, unlike getCount, which may be Integer.MAX_VALUE.
        return contents.length();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, JSONObject banner);

        public void onItemLongClick();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.view_banner_cell, container, false);
        // Binds mImageView to this new cell, replacing the previous cell's view in the field.
        ButterKnife.bind(this, view);

        // Get correct position in case of repeated content
        final int indexPosition = position % contents.length();

        // Define contents
        JSONObject banner = null;
        String url = null;
        // If reading fails, banner and url stay null: the click then passes a null banner and the
        // colour step is skipped.
        try {
            banner = contents.getJSONObject(indexPosition);
            url = "http://cdn.publisher.example/" + banner.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set click listener on the cell
        final JSONObject finalBanner = banner;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BannerAdapter.this.mOnItemClickListener != null) {
                    // Passes the wrapped banner index, not the pager position.
                    BannerAdapter.this.mOnItemClickListener.onItemClick(indexPosition, finalBanner);
                }
            }
        });

        // Enable PreviewMode if necessary
        if(settings.enablePreviewMode) {
            view.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View v) {
                    if (BannerAdapter.this.mOnItemClickListener != null) {
                        BannerAdapter.this.mOnItemClickListener.onItemLongClick();
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }

        // Set background color
        if(banner != null) {
            try {
                mImageView.setBackgroundColor(bundle.intColor(banner.getString("background_color")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Glide.with(mContext)
                .load(url)
                .into(mImageView);
        // "cover" crops to fill; any other value stretches the image to the cell.
        if (bundle.getApp_shelf_header_image_size().equals("cover")) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        container.addView(view);
        // Cells showing the same banner get the same id.
        view.setId(indexPosition);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as its key, so identity comparison suffices.
        return view == o;
    }

}
