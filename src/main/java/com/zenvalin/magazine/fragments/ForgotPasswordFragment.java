/*
 * Requests a password reset for a typed email. A valid address is sent, with the app's user id, as
 * an ApiRequestJob on the application's job manager. The reply arrives through EventBus on the
 * main thread. Both handlers ignore every request type but the forgotten-password one, since the
 * events of other requests reach every subscriber. The close button removes the fragment from its
 * manager.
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
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.events.ApiRequestErrorEvent;
import com.zenvalin.magazine.utils.jobs.ApiRequestJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Asks the server to send a new password to the reader's email. Shown in SignInFragment.
 */
public class ForgotPasswordFragment extends Fragment
{
    @BindView(R.id.input_forgot_email) EditText mEmail;

    /**
     * Registered from construction and unregistered in onDestroy. The check keeps one object from
     * being registered twice.
     */
    public ForgotPasswordFragment()
    {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.button_send)
    public void sendButtonPressed(View view)
    {
        String email = mEmail.getText().toString();
        // An address that ValidationManager rejects stops here with a toast, and nothing is sent.
        if (!ValidationManager.isValidEmail(email))
        {
            Toast.makeText(getContext(), MessageManager.messageCheckField("Email"), Toast.LENGTH_SHORT).show();
            return;
        }
        // request type 1 identifies the forgotten password
        ApiRequestJob job = new ApiRequestJob(AppConfiguration.getReaderForgotPasswordUrl(), new ForgotParameters(email), ApiRequestJob.REQUEST_TYPE_FORGOT_PASSWORD, ApiRequestJob.REQUEST_METHOD_POST);
        ApplicationManager.getInstance().getJobManager().addJob(job);
    }

    @OnClick(R.id.button_close)
    public void closeButtonPressed(View view)
    {
        // No back-stack entry is added, so the back button cannot bring the form back.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    public void onEventMainThread(ApiRequestCompleteEvent event)
    {
        // optString gives an empty string when the reply has no "message", so the toast is blank
        // rather than the handler throwing.
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_FORGOT_PASSWORD)
            Toast.makeText(getContext(), event.getResponseObject().optString("message"), Toast.LENGTH_LONG).show();
    }

    public void onEventMainThread(ApiRequestErrorEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_FORGOT_PASSWORD)
        {
            try
            {
                // {"error":"Unknown email"} shows Unknown email. A message that is not JSON, or
                // that lacks "error", makes the constructor or getString throw, and the catch
                // shows the message as it is.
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
     * The values handed to the job. user_id is read from AppConfiguration each time one is built.
     */
    private class ForgotParameters
    {
        public String email;
        public String user_id;

        public ForgotParameters(String email_)
        {
            email = email_;
            user_id = AppConfiguration.getUserId();
        }
    }
}
