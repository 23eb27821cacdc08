/*
 * Pages through a list of image URLs, one ImageView per page, fitted to the page and loaded by
 * Glide, and reports a tap on any page to one optional listener. The constructor attaches the
 * adapter to the given pager at once, so the list must be ready before construction. The pager
 * creates and drops pages through instantiateItem and destroyItem, and the ImageView returned for
 * a page is also its key.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pager adapter showing an issue's cover and screenshots; it sets itself on the pager.
 */
public class CoverAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mImageUrls;
    private OnItemClickListener mOnItemClickListener;

    public CoverAdapter(Context context, ViewPager viewPager, List<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
        // The pager may ask for getCount during this call, which works because mImageUrls is
        // assigned just above.
        viewPager.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the pages exist still
                // applies.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick();
            }
        });
        Glide.with(mContext).load(mImageUrls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
