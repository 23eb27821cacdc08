package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.CirclePageIndicator;
import com.zenvalin.magazine.views.adapters.CoverAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an issue's cover and screenshots in a pager with title, date and description. It returns
 * RESULT_OK or RESULT_CANCELED to the caller depending on which button closes it.
 */
public class PreviewActivity extends AppCompatActivity implements CoverAdapter.OnItemClickListener {

  private static final String TAG = "PreviewActivity";

  @BindView(R.id.button_action)
  Button mButtonAction;
  @BindView(R.id.button_close)
  Button mButtonClose;

  @BindView(R.id.coverViewPager)
  ViewPager mCoverViewPager;
  @BindView(R.id.indicator)
  CirclePageIndicator mIndicator;
  @BindView(R.id.layoutIssueInfo)
  LinearLayout mLayoutIssueInfo;
  @BindView(R.id.issueTitle)
  TextView mIssueTitle;
  @BindView(R.id.issueDate)
  TextView mIssueDate;
  @BindView(R.id.issueDescription)
  TextView mIssueDescription;
  @BindView(R.id.layout_container)
  RelativeLayout mLayoutContainer;

  private Issue mIssue;

  private String mActionButtonTitle;

  public final Double COVER_HEIGHT_ASPECT_RATIO = 1.333; // Ratio is the height over width

  /**
   * Method to check the text views that are showing in the preview activity, if it's visible it will hide it and change the textview to single line
   * if it's hidden it will show it
   */
  private void checkVisibility() {
    if (mIssueDate.getVisibility() == View.VISIBLE) {
      mIssueDate.setVisibility(View.GONE);
      mIssueDescription.setSingleLine(true);
    } else {
      mIssueDate.setVisibility(View.VISIBLE);
      mIssueDescription.setSingleLine(false);
    }
  }

  /**
   * Method to get the height of the cover to be used in the ViewPager, base on the aspect ratio of the cover image
   *
   * @return the height required for the cover image container in pixels truncated to an integer
   */
  private int getCoverHeight() {
    // Example: widthPixels 1080 and density 3 give 360 dp wide, 479.88 dp high and 1439.64 px,
    // returned as 1439. The density divides out, so the result is the pixel width times the ratio.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    double dpWidth = metrics.widthPixels / metrics.density;
    double dpHeight = dpWidth * COVER_HEIGHT_ASPECT_RATIO;
    double pxHeight = dpHeight * metrics.density;
    return (int) pxHeight;
  }

  /**
   * Method to initialise the activity with the cover image and issue details
   */
  private void initialize() {
    if (AppConfiguration.getDeviceType().equals("phone")) {
      // Resize the cover view pager to scale well in portrait orientation
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.height = getCoverHeight();
      mCoverViewPager.setLayoutParams(layoutParams);
    }

    // Copied into a new list so inserting the cover does not change the issue's own screenshot
    // list.
    List<String> coverImages = new ArrayList<>(mIssue.getScreenShots());
    // The cover goes first so it is the opening page, with the screenshots after it.
    coverImages.add(0, mIssue.getCover());

    CoverAdapter adapter = new CoverAdapter(this, mCoverViewPager, coverImages);
    adapter.setOnItemClickListener(this);

    mIndicator.setViewPager(mCoverViewPager);

    mIssueTitle.setText(mIssue.getTitle());
    mIssueDate.setText(mIssue.getDate());
    mIssueDescription.setText(mIssue.getInfo());

    mButtonAction.setText(mActionButtonTitle);

    // On tablets setupAction runs after this and replaces the listener, since a view keeps only
    // one click listener. Only phones keep tap-to-toggle on the container.
    mLayoutContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkVisibility();
      }
    });
  }

  /**
   * Method to setup the action for the activity
   */
  private void setupAction() {
    if (AppConfiguration.getDeviceType().equals("tablet")) {
      mLayoutContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent i = new Intent();
          setResult(RESULT_CANCELED, i);
          finish();
          overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
        }
      });
    }
  }

  /**
   * Method to return to the calling activity with RESULT_OK so it performs the action
   */
  @OnClick(R.id.button_action)
  public void actionButtonPressed(View v) {
    setResult(RESULT_OK, new Intent());
    finish();
  }

  /**
   * Method to return to the calling activity without performing any action
   */
  @OnClick(R.id.button_close)
  public void closeButtonPressed(View v) {
    setResult(RESULT_CANCELED, new Intent());
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The theme must be set before setContentView to affect the inflated layout.
    if (AppConfiguration.getDeviceType().equals("phone")) setTheme(R.style.AppTheme_NoActionBar);

    setContentView(R.layout.activity_preview);
    ButterKnife.bind(this);

    // Null if the caller passed no title, and the button then shows no text.
    mActionButtonTitle = getIntent().getStringExtra("actionButtonTitle");

    // Requires the shelf to have set selectedIssueCellView before starting this activity,
    // otherwise this throws.
    mIssue = ShelfActivity.selectedIssueCellView.getIssue();

    initialize();
    setupAction();
  }

  @Override
  public void onItemClick() {
    checkVisibility();
  }
}
