/*
 * Shows a registration form and follows the same flow as sign-in. It checks the email and password
 * locally, checks the network, then queues a POST sign-up request on the application's job
 * manager. The full name, email and password are saved in fields when the request is sent, because
 * the completion handler runs later from the default EventBus and needs them to build the
 * confirmation panel. Only events of the sign-up request type are acted on. Bus registration
 * follows the view's lifetime, from onCreateView to onDestroyView.
 */
package com.zenvalin.magazine.fragments;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.AccountActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.events.ApiRequestErrorEvent;
import com.zenvalin.magazine.utils.jobs.ApiRequestJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment {

  private static final String TAG = "SignUpFragment";
  private static final String ARG_SECTION_NUMBER = "section_number";
  private static final int MINIMUM_PASSWORD_LENGTH = 6;

  @BindView(R.id.input_fullname) EditText mFullname;
  @BindView(R.id.input_email) EditText mEmail;
  @BindView(R.id.input_password) EditText mPassword;
  @BindView(R.id.progress_bar) ProgressBar mProgressBar;
  @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE)
  String sNoConnectionTitle;
  @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE)
  String sNoConnection;
  @BindString(R.string.TITLE_OK)
  String sYes;
  @BindString(R.string.TITLE_CANCEL)
  String sNo;

  /**
   * Snapshot of the submitted values, read again in the completion handler after the inputs have
   * been cleared.
   */
  private String name, email, password;

  public SignUpFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_signup, container, false);
    // initialize butter knife
    ButterKnife.bind(this, rootView);
    // The form hears the bus while its views stand, so again when the form is shown again
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().register(this);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @OnClick(R.id.button_signup)
  public void signupButtonPressed(View view) {
    if (validate() && checkInternetConnection())
    {
      mProgressBar.setVisibility(View.VISIBLE);
      name = mFullname.getText().toString();
      // The name is not validated, and an empty name is sent as "User".
      if(name.length() == 0)
        name = "User";
      email = mEmail.getText().toString();
      password = mPassword.getText().toString();
      SignupParameters params = new SignupParameters(name, email, password);
      // The result comes back later as an event tagged REQUEST_TYPE_SIGNUP.
      ApiRequestJob job = new ApiRequestJob(AppConfiguration.getReaderSignUpUrl(), params, ApiRequestJob.REQUEST_TYPE_SIGNUP, ApiRequestJob.REQUEST_METHOD_POST);
      ApplicationManager.getInstance().getJobManager().addJob(job);
    }
  }

  @OnClick(R.id.button_close)
  public void closeButtonPressed(View view)
  {
    AccountActivity.instance.finish();
  }

  public void onEventMainThread(ApiRequestCompleteEvent event) {
    // Every subscriber sees each event, so this check filters out events from other requests such
    // as login.
    if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_SIGNUP) {
      mProgressBar.setVisibility(View.INVISIBLE);
      JSONObject responseObject = event.getResponseObject();
      Log.i(TAG, "ApiRequestCompleteEvent, responseObject = " + responseObject);
      saveToLocal(responseObject);
      // The inputs are cleared before the confirmation panel appears, while the name, email and
      // password fields keep the submitted values that the panel receives.
      clearFields();
      FragmentManager mgr = getChildFragmentManager();
      FragmentTransaction ft = mgr.beginTransaction();
      // The confirmation fragment is created with section 1 and the saved values, and it fills
      // placeholder_confirmation inside this fragment.
      ft.replace(R.id.placeholder_confirmation, ConfirmRegisterFragment.newInstance(1, name, email, password));
      ft.commit();
    }
  }

  public void onEventMainThread(ApiRequestErrorEvent event) {
    if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_SIGNUP) {
      Log.e(TAG, "ApiRequestErrorEvent, error info = " + event.getThrowable().toString());
      mProgressBar.setVisibility(View.INVISIBLE);
      JSONObject jsonObject;
      try {
        // A JSON message shows its error value. Anything else, including JSON without that key,
        // falls to the catch and shows the raw text.
        jsonObject = new JSONObject(event.getThrowable().getMessage());
        Toast.makeText(getContext(), jsonObject.getString("error"), Toast.LENGTH_LONG).show();
      } catch (JSONException e) {
        // not the server's JSON error: show the message itself
        Toast.makeText(getContext(), event.getThrowable().getMessage(), Toast.LENGTH_LONG).show();
      }

    }
  }

  private void saveToLocal(JSONObject responseObject)
  {
    Reader.saveToLocal(responseObject);
    // The session token stands for the password, which is not kept: null clears the key
    new SharedPreferenceManager(this.getContext())
            .saveStringWithKey("com.zenvalin.magazine.USER_PASSWORD", null);
  }

  private boolean checkInternetConnection()
  {
    ApplicationManager appMgr = ApplicationManager.getInstance();
    boolean isNetworkConnected = appMgr.isNetworkConnected();
    // When there is no network, the settings dialog opens and false is returned, so the caller
    // sends nothing.
    if (!isNetworkConnected)
    {
      openConnectionDialog();
      return false;
    }
    return true;
  }

  /**
   * Returns a new instance of this fragment for the given section
   * number.
   */
  public static SignUpFragment newInstance(int sectionNumber) {
    SignUpFragment fragment = new SignUpFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_SECTION_NUMBER, sectionNumber);
    fragment.setArguments(args);
    return fragment;
  }

  private boolean validate() {
    boolean valid = true;

    String message = null;
    // Only the email and password are checked, email first, and one toast names the first failing
    // field; the name field is never checked.
    if (!ValidationManager.isValidEmail(mEmail.getText().toString())) {
      message = MessageManager.messageCheckField("Email");
      valid = false;
    } else if (!ValidationManager.isValidLength(mPassword.getText().toString(), MINIMUM_PASSWORD_LENGTH)) {
      message = MessageManager.messageCheckField("Password");
      valid = false;
    }

    if (!valid) {
      Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    return valid;
  }

  private void clearFields() {
    mFullname.setText(null);
    mEmail.setText(null);
    mPassword.setText(null);
  }

  // Helper class for a parameter for the signup of a new user
  private class SignupParameters {
    public String name;
    public String email;
    public String password;
    public boolean newsletter;
    public String source;
    public String user_id;

    public SignupParameters(String name, String email, String password) {
      this.name = name;
      this.email = email;
      this.password = password;
      // Every sign-up sends newsletter true and source "signup", whatever the form shows; user_id
      // comes from AppConfiguration.
      this.newsletter = true;
      this.source = "signup";
      this.user_id = AppConfiguration.getUserId();
    }
  }

    public void openConnectionDialog()
    {
        // The positive button opens the Wi-Fi settings and the negative one dismisses; neither
        // resends the request.
        new AlertDialog.Builder(getContext())
                .setTitle(sNoConnectionTitle)
                .setMessage(sNoConnection)
                .setPositiveButton(sYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(sNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

}
