/*
 * Sends the sign-up confirmation to the server: the name, email and password that newInstance
 * stores in the arguments, together with the code the reader types and the app's user id. The
 * request runs as an ApiRequestJob on the application's job manager. Its outcome comes back
 * through EventBus as a complete or error event on the main thread. Every registered subscriber
 * receives every such event, so both handlers act only on the confirmation request type. On
 * success the returned reader is saved, a session change is posted and AccountActivity is closed.
 */
package com.zenvalin.magazine.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.AccountActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.events.ApiRequestErrorEvent;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.jobs.ApiRequestJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Sends the confirmation code the server mailed after sign-up. Shown in SignUpFragment.
 */
public class ConfirmRegisterFragment extends Fragment
{
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_NAME = "name";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_PASSWORD = "password";

    @BindView(R.id.input_code) EditText mCode;

    /**
     * Registers as soon as the fragment is built, before it has a view, and unregisters in
     * onDestroy. The check keeps the same object from being registered twice.
     */
    public ConfirmRegisterFragment()
    {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static ConfirmRegisterFragment newInstance(int sectionNumber, String name, String email, String password)
    {
        ConfirmRegisterFragment fragment = new ConfirmRegisterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_NAME, name);
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_confirm_register, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.button_confirm)
    public void confirmButtonPressed(View view)
    {
        String code = mCode.getText().toString();
        // An empty field stops here with a toast, but a code made of spaces is still sent.
        if (code.length() == 0)
        {
            Toast.makeText(getContext(), MessageManager.messageCheckField("Code"), Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = getArguments();
        ConfirmParameters params = new ConfirmParameters(args.getString(ARG_NAME), args.getString(ARG_EMAIL),
                args.getString(ARG_PASSWORD), code);
        // request type 3 identifies the sign-up confirmation
        ApiRequestJob job = new ApiRequestJob(AppConfiguration.getReaderConfirmationUrl(), params, ApiRequestJob.REQUEST_TYPE_CONFIRMATION, ApiRequestJob.REQUEST_METHOD_POST);
        ApplicationManager.getInstance().getJobManager().addJob(job);
    }

    public void onEventMainThread(ApiRequestCompleteEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_CONFIRMATION)
        {
            Reader.saveToLocal(event.getResponseObject());
            EventBus.getDefault().post(new UserSessionChangedEvent());
            // Closes the screen holding the sign-up forms through the static reference that
            // AccountActivity sets in onCreate.
            AccountActivity.instance.finish();
        }
    }

    public void onEventMainThread(ApiRequestErrorEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_CONFIRMATION)
        {
            try
            {
                // The error's message is read as JSON and its "error" value is shown, so
                // {"error":"Wrong code"} shows Wrong code. A message that is not JSON, or JSON
                // without an "error" key, makes the JSONObject constructor or getString throw, and
                // the catch shows the raw message instead.
                JSONObject json = new JSONObject(event.getThrowable().getMessage());
                Toast.makeText(getContext(), json.getString("error"), Toast.LENGTH_LONG).show();
            }
            catch (JSONException e)
            {
                // not the server's JSON error: show the message itself
                Toast.makeText(getContext(), event.getThrowable().getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Values handed to ApiRequestJob for the confirmation. user_id is read from AppConfiguration
     * when the button is pressed; the rest come from the arguments and the code field.
     */
    private class ConfirmParameters
    {
        public String name;
        public String email;
        public String password;
        public String code;
        public String user_id;

        public ConfirmParameters(String name_, String email_, String password_, String code_)
        {
            name = name_;
            email = email_;
            password = password_;
            code = code_;
            user_id = AppConfiguration.getUserId();
        }
    }
}
