/*
 * Shows the signed-in reader's profile in a form and sends edits as a PUT request through the
 * application's job queue. onCreateView binds the views, locks the inputs, fills them from the
 * stored Reader and saved password, attaches change watchers and subscribes to the event bus, in
 * that order. Saving runs validate, then the network check, then queues an ApiRequestJob. The
 * answer comes back later as an ApiRequestCompleteEvent or ApiRequestErrorEvent, which this
 * fragment filters by REQUEST_TYPE_PROFILE. On success the response replaces the local Reader, a
 * session-changed event is posted and the hosting UserActivity is finished.
 */
package com.zenvalin.magazine.fragments;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.UserActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.events.ApiRequestErrorEvent;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.jobs.ApiRequestJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment
{
    private static final String TAG = "ProfileFragment";

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * Labels used on the newsletter button and as the two dialog items; SUBSCRIBED is item 0,
     * which showSubscribeDialog reads as subscribed.
     */
    private final String SUBSCRIBED = "SUBSCRIBE";
    private final String SUBSCRIBE = "NOT SUBSCRIBE";

    // user interface
    @BindView(R.id.input_fullname)          EditText mFullname;
    @BindView(R.id.input_email)             EditText mEmail;
    @BindView(R.id.input_password)          EditText mPassword;
    @BindView(R.id.button_newsletter)       Button mNewslatter;
    @BindView(R.id.button_save)             Button bSave;
    @BindView(R.id.progress_bar)            ProgressBar mProgressBar;

    // Connection string
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE)     String sNoConnectionTitle;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE)   String sNoConnection;
    @BindString(R.string.TITLE_OK)                                  String sYes;
    @BindString(R.string.TITLE_CANCEL)                              String sNo;

    private Reader reader;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Newsletter choice sent on save; loadData overwrites this default with the stored reader's
     * value, and the dialog updates it after that.
     */
    private boolean isSubscribeNewsletter = true;
    /**
     * Becomes true on the first text change or on a changed newsletter choice; once it is true,
     * the text watcher no longer touches the save button.
     */
    private boolean isEdited = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; build
     * new ones with newInstance.
     */
    public ProfileFragment()
    {
    }

    /**
     * Finishes the whole hosting activity through its static instance, so any unsaved edits are
     * dropped.
     */
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View v)
    {
        UserActivity.instance.finish();
    }

    /**
     * Returns true when connected; otherwise it shows the connection dialog and returns false, so
     * callers just stop.
     */
    private boolean checkInternetConnection()
    {
        if (ApplicationManager.getInstance().isNetworkConnected())
            return true;

        openConnectionDialog();

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come first, because every step below reads the bound views.
        ButterKnife.bind(this, rootView);

        // Init
        enableFields(false);

        // Setup & Load Data
        loadData();
        // setup runs after loadData so the setText calls that fill the form do not fire the
        // watcher and reveal the save button before the user types.
        setup();

        // Hears the bus while its views stand
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the registration in onCreateView, so later events no longer reach handlers
        // that touch views being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Any of the four edit buttons unlocks all four inputs at once; the button argument is not
     * consulted.
     */
    @OnClick({R.id.button_edit_fullname, R.id.button_edit_email, R.id.button_edit_password, R.id.button_edit_newsletter})
    public void enableButton(Button button)
    {
        enableFields(true);
    }

    private void enableFields(boolean enable)
    {
        mFullname.setEnabled(enable);
        mEmail.setEnabled(enable);
        mPassword.setEnabled(enable);
        mNewslatter.setEnabled(enable);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, which is why views can be
     * changed here. Every ApiRequestCompleteEvent reaches this method, so only the profile request
     * type is acted on.
     */
    public void onEventMainThread(ApiRequestCompleteEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_PROFILE)
        {
            mProgressBar.setVisibility(View.INVISIBLE);
            JSONObject responseObject = event.getResponseObject();
            Log.i(TAG, "ApiRequestCompleteEvent, responseObject = " + responseObject);
            // The local copy is replaced before the session event is posted, so subscribers that
            // read the stored Reader on that event see the updated values.
            saveToLocal(responseObject);
            // The post reaches every UserSessionChangedEvent subscriber, this fragment included.
            EventBus.getDefault().post(new UserSessionChangedEvent());
            UserActivity.instance.finish();
        }
    }

    /**
     * Hides the progress bar and toasts the server's text. For example, a message of
     * {"error":"Email in use"} shows Email in use, while a message that is not a JSON object fails
     * to parse and is shown whole.
     */
    public void onEventMainThread(ApiRequestErrorEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_PROFILE)
        {
            Log.e(TAG, "ApiRequestErrorEvent, error info = " + event.getThrowable().toString());
            mProgressBar.setVisibility(View.INVISIBLE);

            try
            {
                JSONObject json = new JSONObject(event.getThrowable().getMessage());
                String error = json.getString("error");

                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
            catch (JSONException e)
            {
                // not the server's JSON error: show the message itself
                Toast.makeText(getContext(), event.getThrowable().getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any session change announced while this fragment is registered closes the profile screen.
     */
    public void onEventMainThread(UserSessionChangedEvent event)
    {
        UserActivity.instance.finish();
    }

    /**
     * Fills the form from the stored Reader and from the value kept under the USER_PASSWORD key.
     * It also seeds isSubscribeNewsletter, so the dialog can tell a real change from a repeat
     * choice.
     */
    private void loadData()
    {
        reader = Reader.getUser();
        sharedPreferenceManager = new SharedPreferenceManager(getContext());

        mFullname.setText(reader.fullname);
        mEmail.setText(reader.email);
        mNewslatter.setText((reader.isSubscribeNewsletter)? SUBSCRIBED : SUBSCRIBE);
        mPassword.setText(sharedPreferenceManager.getStringWithKey("com.zenvalin.magazine.USER_PASSWORD"));

        isSubscribeNewsletter = reader.isSubscribeNewsletter;
    }

    /**
     * Puts the section number in the arguments Bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static ProfileFragment newInstance(int sectionNumber)
    {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The positive button opens Wi-Fi settings and the negative one only cancels. The caller has
     * already given up, so nothing is retried after either choice.
     */
    public void openConnectionDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(sNoConnectionTitle);
        dialog.setMessage(sNoConnection);
        dialog.setPositiveButton(sYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                getContext().startActivity(intent);
            }
        });

        dialog.setNegativeButton(sNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @OnClick(R.id.button_save)
    public void saveButtonPressed(View v)
    {
        // Validation comes before the network check, so a bad form never opens the connection
        // dialog.
        if (validate())
        {
            if (checkInternetConnection())
            {
                // Stays visible until one of the two profile event handlers hides it.
                mProgressBar.setVisibility(View.VISIBLE);

                String token = reader.token;
                String fullname = mFullname.getText().toString();
                String email = mEmail.getText().toString();
                // Sent as the field holds it, which after loadData may be the saved password
                // rather than a new one.
                String password = mPassword.getText().toString();
                ProfileParameters parameters = new ProfileParameters(token, fullname, email, password, isSubscribeNewsletter);
                String url = AppConfiguration.getReaderUpdateProfileUrl() + email + "/" + token;

                ApiRequestJob job = new ApiRequestJob(url, parameters, ApiRequestJob.REQUEST_TYPE_PROFILE, ApiRequestJob.REQUEST_METHOD_PUT);
                // The job is queued, not run here; its result comes back through the bus handlers
                // above.
                ApplicationManager.getInstance().getJobManager().addJob(job);
            }
        }
    }

    /**
     * Called only from the success handler, with the server's profile response.
     */
    private void saveToLocal(JSONObject responseObject)
    {
        Reader.saveToLocal(responseObject);
        // The session token stands for the password, which is not kept: null clears the key
        new SharedPreferenceManager(getContext())
                .saveStringWithKey("com.zenvalin.magazine.USER_PASSWORD", null);
    }

    /**
     * Logs out through Reader. This method does not close the screen; that happens only if a
     * UserSessionChangedEvent reaches this fragment.
     */
    @OnClick(R.id.button_signout)
    public void signoutButtonPressed(View v)
    {
        Reader.logoutUser(getContext());
    }

    private void setup()
    {
        // One watcher serves all three text inputs, and only the first edit after loading changes
        // anything.
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!isEdited)
                {
                    isEdited = true;
                    bSave.setVisibility(View.VISIBLE);
                }
            }
        };

        mFullname.addTextChangedListener(textWatcher);
        mEmail.addTextChangedListener(textWatcher);
        mPassword.addTextChangedListener(textWatcher);
    }

    @OnClick(R.id.button_newsletter)
    public void subscribeButtonPressed(View v)
    {
        showSubscribeDialog();
    }

    /**
     * Items map by index: 0 is SUBSCRIBED (true) and 1 is SUBSCRIBE (false).
     */
    private void showSubscribeDialog()
    {
        final CharSequence[] subscribeButtons = new CharSequence[] { SUBSCRIBED, SUBSCRIBE };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Newsletter").setItems(subscribeButtons, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                boolean isSubscribe = (which == 0);
                Log.i(TAG, "DialogInterface, which = " + which);
                Log.i(TAG, "DialogInterface, isSubscribe = " + isSubscribe);

                // isEdited records only a real change, such as true to false; picking the current
                // value leaves it alone, though the save button is shown either way.
                if (isSubscribeNewsletter != isSubscribe)
                    isEdited = true;

                isSubscribeNewsletter = isSubscribe;
                mNewslatter.setText((isSubscribeNewsletter)? SUBSCRIBED : SUBSCRIBE);
                bSave.setVisibility(View.VISIBLE);
            }
        });
        builder.show();
    }

    /**
     * Checks the email first and the password only if the email passes, so at most one short toast
     * is shown. For example, a bad email with a two-letter password reports only Email.
     */
    private boolean validate()
    {
        boolean isValid = true;
        String errorMessage = null;

        if (!ValidationManager.isValidEmail(mEmail.getText().toString()))
        {
            isValid = false;
            errorMessage = MessageManager.messageCheckField("Email");
        }
        // An empty password, as the field loads, keeps the current one
        else if (mPassword.length() > 0 && !ValidationManager.isValidLength(mPassword.getText().toString(), MINIMUM_PASSWORD_LENGTH))
        {
            isValid = false;
            errorMessage  = MessageManager.messageCheckField("Password");
        }

        if (!isValid)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();

        return isValid;
    }

    /**
     * Values handed to ApiRequestJob with the PUT; user_id comes from AppConfiguration, not from
     * the form.
     */
    private class ProfileParameters
    {
        public String token;
        public String name;
        public String email;
        public String password;
        public boolean newsletter;
        public String user_id;

        public ProfileParameters(String token_, String name_, String email_, String password_, boolean newsletter_)
        {
            token = token_;
            name = name_;
            email = email_;
            password = password_;
            newsletter = newsletter_;
            user_id = AppConfiguration.getUserId();
        }
    }
}
