/*
 * Puts one fragment in fragment_container, chosen once in onCreate by the intent's "isProfile"
 * extra: the profile when true, the purchases fragment when false or absent.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.fragments.ProfileFragment;
import com.zenvalin.magazine.fragments.PurchasesFragment;

/**
 * Holds the reader's profile, or the redeem code page when "isProfile" is false.
 */
public class UserActivity extends AppCompatActivity
{
    /**
     * Set on every onCreate so code outside this activity can reach the current instance.
     */
    public static UserActivity instance;

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        instance = this;

        if (getIntent().getBooleanExtra("isProfile", false))
            fragment = ProfileFragment.newInstance(1);
        else
            fragment = PurchasesFragment.newInstance(2);

        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.fragment_container, fragment)
                                   .commit();
    }
}
