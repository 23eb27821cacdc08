/*
 * Holds the banner header at the top of the shelf list. update() sizes the banner pager to a third
 * of the screen width, attaches a BannerAdapter, and routes banner taps to ShelfActivity by the
 * banner's action_type. A url banner opens its action_value as a link, subscribe opens
 * subscription, and issue triggers the action button of visible cells whose product id matches
 * action_value. Any other type opens the info screen, and a long press opens the pin screen.
 * Auto-scroll and the page indicator are enabled only when there is more than one banner.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.views.adapters.BannerAdapter;
import com.zenvalin.magazine.views.viewpager.HeaderViewPager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfHeaderView extends RecyclerView.ViewHolder {

    private static final String TAG = "ShelfHeaderView";
    /**
     * Divisor applied to the screen width to get the banner height.
     */
    public static final int BANNER_HEIGHT_ASPECT_RATIO = 3;

    private final IssueCollection issueCollection;

    private Context context;
    /**
     * Taken from the static ShelfActivity.instance at construction; every banner action calls into
     * it, so it must be non-null before a tap arrives.
     */
    private ShelfActivity shelfActivity;

    @BindView(R.id.shelf_header_viewpager)
    HeaderViewPager mShelfHeaderViewPager;
    @BindView(R.id.shelf_header_pager)
    CirclePageIndicatorInfinite mIndicator;

    public ShelfHeaderView(View itemView, IssueCollection issueCollection) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.issueCollection = issueCollection;
        context = itemView.getContext();
        shelfActivity = ShelfActivity.instance;
    }

    // PRIVATE

    private int getBannerHeight() {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts to dp and back to px, which yields widthPixels / 3 before truncation. For
        // example, 1080 px at density 3.0 gives 120 dp, then 360 px.
        final float heightDp = metrics.widthPixels / metrics.density / BANNER_HEIGHT_ASPECT_RATIO;

        return (int)(heightDp * metrics.density);
    }

    // PUBLIC

    public void update() {
        // Only the height is fixed; the width stays WRAP_CONTENT, and these new params replace any
        // set on an earlier update().
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = getBannerHeight();
        mShelfHeaderViewPager.setLayoutParams(layoutParams);

        final BannerAdapter adapter = new BannerAdapter(context, mShelfHeaderViewPager);
        adapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, JSONObject banner) {

                String type = null;
                try {
                    // A banner without action_type leaves type null, so the tap does nothing.
                    type = banner.getString("action_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (type != null) {
                    if (type.equals("url")){
                        String url = null;
                        try {
                            url = banner.getString("action_value");
                            // Kept inside the try so a missing action_value skips opening the link
                            // rather than passing null.
                            shelfActivity.openLinkInModal(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("subscribe")) {
                        shelfActivity.openSubscribeActivity();
                    } else if (type.equals("issue")) {
                        String action = null;
                        try {
                            action = banner.getString("action_value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A missing action_value leaves action null, so no cell is scanned.
                        if (action!=null) {
                            RecyclerView recyclerView = shelfActivity.mRecyclerView;
                            if (recyclerView != null){
                                // Only cells currently attached to the RecyclerView are scanned,
                                // so an issue scrolled out of view is not triggered. Every visible
                                // cell whose product id matches gets actionButtonPressed(); 0 is this header.
                                for (int j = 1; j < recyclerView.getChildCount(); j++) {
                                    IssueCellView issueCellView = (IssueCellView) recyclerView.findViewHolderForLayoutPosition(j);
                                    String productId = issueCellView.getIssue().getProductId();
                                    if (productId.equals(action)) {
                                        issueCellView.actionButtonPressed();
                                    }
                                }
                            }
                        }
                    } else {
                        // Any non-null type other than url, subscribe and issue lands here,
                        // including unknown values.
                        shelfActivity.openInfoActivity();
                    }
                }
            }

            @Override
            public void onItemLongClick() {
                shelfActivity.openPinActivity();
            }
        });
        // contents.length() counts the banners; with one or none, the pager does not auto-scroll
        // and the indicator is made INVISIBLE, which still keeps its layout space.
        if (adapter.contents.length() > 1) {
            mShelfHeaderViewPager.setInterval(3000);
            mShelfHeaderViewPager.setAutoScrollDurationFactor(5);
            mShelfHeaderViewPager.startAutoScroll();
            // The indicator is linked to the pager only in this branch, so with a single banner it
            // is never attached.
            mIndicator.setViewPager(mShelfHeaderViewPager);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
