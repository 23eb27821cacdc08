/*
 * Shows either the sign-in or the sign-up fragment in fragment_container, and one button swaps
 * them. onCreate builds both fragments once. showForm then replaces the container's content with
 * the chosen one and labels the button with the other form, so each press flips isSignup. The
 * intent's "isSignup" extra picks the first form, sign-in when absent, and its "isRedeemCode"
 * extra is copied to a static flag.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.fragments.SignInFragment;
import com.zenvalin.magazine.fragments.SignUpFragment;

/**
 * Holds the sign-in or the sign-up form; the button below the form switches between them.
 */
public class AccountActivity extends AppCompatActivity
{
    /**
     * Set on every onCreate so fragments shown here can reach this screen, for example to finish
     * it after a confirmed sign-up.
     */
    public static AccountActivity instance;
    public static boolean isRedeemCode;

    private SignInFragment signInFragment;
    private SignUpFragment signUpFragment;
    private boolean isSignup;
    private Button mSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        instance = this;
        isRedeemCode = getIntent().getBooleanExtra("isRedeemCode", false);

        signInFragment = SignInFragment.newInstance(1);
        signUpFragment = SignUpFragment.newInstance(2);

        mSwitchButton = (Button) findViewById(R.id.button_switch);
        mSwitchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showForm(!isSignup);
            }
        });

        // Must come after the button lookup above, since showForm sets the button's text.
        showForm(getIntent().getBooleanExtra("isSignup", false));
    }

    public void showForm(boolean signup)
    {
        isSignup = signup;
        Fragment fragment = signup ? signUpFragment : signInFragment;
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.fragment_container, fragment)
                                   .commit();
        mSwitchButton.setText(signup ? R.string.account_switch_to_signin : R.string.account_switch_to_signup);
    }
}
