/*
 * Builds one list row per subscription SKU, showing its title, description, and either its price
 * with a subscribe button or the subscribed text. Each getView binds the row's views into the
 * adapter's shared fields, then fills them, so the fields always point at the row built last.
 * Subscribed state comes from the issue collection's transaction details for the SKU, and a button
 * press hands the SKU to the shelf activity.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;

import java.util.List;

/**
 * Adapter used to display subscription cell inside the ListView
 */
public class SubscribeAdapter extends ArrayAdapter<SkuDetails> {
    private static final String TAG = "SubscribeAdapter";

    /**
     * Read from the static instance when the adapter is created, not when a button is pressed.
     */
    private ShelfActivity shelfActivity = ShelfActivity.instance;

    private LayoutInflater mInflater;
    /**
     * Same list as handed to the superclass, so both read the same items.
     */
    private List<SkuDetails> mSubsriptions;

    @BindView(R.id.subscribe_title)
    TextView mSubscribeTitle;
    @BindView(R.id.subscribe_description)
    TextView mSubscribeDescription;
    @BindView(R.id.subscribe_price)
    TextView mSubscribePrice;
    @BindView(R.id.button_subscribe)
    Button mSubscribeButton;

    @BindString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT)
    String sSubscribed;

    public SubscribeAdapter(Context context, LayoutInflater inflater, List<SkuDetails> skuDetailList) {
        super(context, R.layout.view_subscribe_cell, skuDetailList);
        mInflater = inflater;
        mSubsriptions = skuDetailList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.view_subscribe_cell, parent, false);
        }
        // Bind fields to this row, also when the row is recycled
        ButterKnife.bind(this, rowView);

        final SkuDetails sku = mSubsriptions.get(position);

        final TransactionDetails transactionDetails = ApplicationManager.getInstance().getIssueCollection().getSubscriptionTransactionDetails(sku.productId);

        mSubscribeTitle.setText(sku.title);
        mSubscribeDescription.setText(sku.description);
        // Check if we are already subscribed
        if(transactionDetails != null) {
            mSubscribePrice.setText(sSubscribed);
            mSubscribeButton.setVisibility(View.GONE);
        } else { // Default subscribe behavior
            mSubscribePrice.setText(sku.priceText);
            mSubscribeButton.setVisibility(View.VISIBLE);
        }

        // Define subscribe button behavior
        mSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfActivity.subscribe(sku.productId);
            }
        });

        return rowView;
    }
}
