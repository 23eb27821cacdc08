/*
 * Collects a five-digit PIN through a hidden EditText and mirrors it into five single-character
 * text views. Focus sits on the hidden field and the keyboard is kept open, so every keystroke
 * reaches pinChanged through the text watcher. Once five characters are typed, the app-wide bundle
 * from ApplicationManager downloads for that PIN with this activity as its listener. Success
 * closes the screen with RESULT_OK. Failure shows the error and clears the field, which empties
 * the boxes again.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;

/**
 * Takes a five-digit preview PIN and loads the preview bundle for it. Returns RESULT_OK once the
 * bundle has loaded; the close button returns RESULT_CANCELED.
 */
public class PinActivity extends AppCompatActivity implements com.zenvalin.magazine.models.Bundle.onBundleUpdatedListener {

    /**
     * Equals the number of boxes in mPins, and pinChanged starts the download only at exactly this
     * length.
     */
    private static final int PIN_LENGTH = 5;

    @BindView(R.id.layoutContainer)
    RelativeLayout mLayoutContainer;
    @BindView(R.id.button_close)
    Button mButtonClose;
    @BindView(R.id.tPin0)
    TextView mPin0;
    @BindView(R.id.tPin1)
    TextView mPin1;
    @BindView(R.id.tPin2)
    TextView mPin2;
    @BindView(R.id.tPin3)
    TextView mPin3;
    @BindView(R.id.tPin4)
    TextView mPin4;
    @BindView(R.id.tErrorLabel)
    TextView mErrorLabel;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tHiddenField)
    EditText mHiddenField;

    private TextView[] mPins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);
        setTitle(R.string.screens_pin_title);

        // Order matters: pinChanged indexes this array, so box i shows character i of the PIN.
        mPins = new TextView[]{mPin0, mPin1, mPin2, mPin3, mPin4};
        mHiddenField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pinChanged(s.toString());
            }
        });
        mHiddenField.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void pinChanged(String pin) {
        for (int i = 0; i < mPins.length; i++) {
            // For "123", boxes 0 to 2 show "1", "2" and "3", and boxes 3 and 4 are blank.
            mPins[i].setText(i < pin.length() ? pin.substring(i, i + 1) : "");
        }
        if (pin.length() == PIN_LENGTH) {
            mErrorLabel.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            // Written out in full because android.os.Bundle holds the short name in this file.
            com.zenvalin.magazine.models.Bundle bundle = ApplicationManager.getInstance().getBundle();
            bundle.setBundleUpdatedListener(this);
            bundle.downloadBundle(pin);
        }
    }

    @OnClick(R.id.button_close)
    public void closeButtonPressed(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBundleDownloaded() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBundlePropertiesUpdated() {
    }

    @Override
    public void onBundleDownloadFailed() {
        mProgressBar.setVisibility(View.GONE);
        mErrorLabel.setVisibility(View.VISIBLE);
        // Clearing fires the text watcher with an empty string, so pinChanged blanks every box
        // without starting another download.
        mHiddenField.setText("");
    }
}
