/*
 * Shows the subscription offers in a screen styled from the app's bundle settings. onCreate picks
 * the theme, inflates the layout and binds views. It then styles the action bar, sets the tablet
 * tap-to-close behaviour and loads the background image before filling the list. The list data
 * comes from the shared issue collection's subscription SKUs, and the colours and image name come
 * from the shared bundle, so the screen shows whatever ApplicationManager holds when it is
 * created.
 */
package com.zenvalin.magazine.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.adapters.SubscribeAdapter;

import java.util.List;

public class SubscribeActivity extends AppCompatActivity {

  private static final String TAG = "SubscribeActivity";

  @BindView(R.id.layout_container)
  RelativeLayout mLayoutContainer;
  @BindView(R.id.imageView)
  ImageView mImageView;
  @BindView(R.id.listView)
  ListView mListView;

  private IssueCollection issueCollection;

  /**
   * On tablets the whole container acts as a dismiss area that finishes with a fade; on phones no
   * such listener is set.
   */
  private void setupAction() {
    if (AppConfiguration.getDeviceType().equals("tablet")) {
      mLayoutContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
          overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
        }
      });
    }
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    // With no action bar, as under a theme without one, all of the bar styling below is skipped.
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.custom_action_bar);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);

      actionBar.setBackgroundDrawable(new ColorDrawable(ApplicationManager.getInstance().getBundle().getApp_nav_background_color()));
      ToolbarHelper.colorizeActionbar(actionBar, ApplicationManager.getInstance().getBundle().getApp_nav_button_color(), this); // Action bar color Icons

      // The title view exists only after setCustomView inflates custom_action_bar, so this lookup
      // has to follow that call.
      TextView title = (TextView) findViewById(R.id.action_bar_title);
      title.setText(getString(R.string.TITLE_ACTIVITY_SUBSCRIPTIONS));
      title.setTextColor(ApplicationManager.getInstance().getBundle().getApp_nav_title_color());
    }
  }

  private void setupImageView() {
    // The image file name from the bundle is appended to a fixed host prefix to form the address
    // Glide loads into mImageView.
    String imageUrl = "http://cdn.media-host.example/" + ApplicationManager.getInstance().getBundle().getApp_modal_background_image();
    Glide.with(this).load(imageUrl).into(mImageView);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is set before setContentView so the inflated views pick it up; tablets keep the
    // theme the activity starts with.
    if (AppConfiguration.getDeviceType().equals("phone")) setTheme(R.style.AppTheme);
    setContentView(R.layout.activity_subscribe);
    ButterKnife.bind(this);

    setupActionBar();
    setupAction();
    setupImageView();

    issueCollection = ApplicationManager.getInstance().getIssueCollection();
    final List<SkuDetails> subscriptions = issueCollection.getSubscriptionSkus();

    // A null or empty SKU list leaves the list view without an adapter, so it shows nothing.
    if (subscriptions != null && subscriptions.size() > 0) {
      SubscribeAdapter adapter = new SubscribeAdapter(this, this.getLayoutInflater(), subscriptions);
      mListView.setAdapter(adapter);
    }
  }
}
