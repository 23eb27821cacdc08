/*
 * Inflates the info layout and has ButterKnife fill mInfo and wire the close button. It then sets
 * the confirm-first text; pressing close removes this fragment through its fragment manager.
 */
package com.zenvalin.magazine.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;

/**
 * Tells the reader the account is not confirmed yet. Shown in SignInFragment.
 */
public class ViewInfoFragment extends Fragment
{
    @BindView(R.id.label_info) TextView mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_view_info, container, false);
        // Binding must come before setText, since mInfo is null until ButterKnife fills it from
        // rootView.
        ButterKnife.bind(this, rootView);
        mInfo.setText(R.string.account_info_confirm_first);
        return rootView;
    }

    @OnClick(R.id.button_close)
    public void closeButtonPressed(View view)
    {
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
