/*
 * Lets the reader redeem a code. The redeem button validates the code's length, checks the
 * network, then queues a POST ApiRequestJob and shows a progress bar. The result arrives later on
 * the event bus, and only events of REQUEST_TYPE_REDEEM are acted on. Success asks the shelf to
 * refresh through ShelfActivity's static instance and finishes UserActivity. Failure hides the
 * progress bar and toasts the server's error text, or the raw message if that text is not JSON.
 * The fragment listens on the bus from onCreateView until onDestroyView.
 */
package com.zenvalin.magazine.fragments;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.UserActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.events.ApiRequestErrorEvent;
import com.zenvalin.magazine.utils.jobs.ApiRequestJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesFragment extends Fragment
{
    private static final String TAG = "PurchasesFragment";

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Codes are checked against this minimum through ValidationManager before any request is made.
     */
    private final static int MINIMUM_REDEEM_CODE_LENGTH = 6;

    // user interface
    @BindView(R.id.input_redeem_code)   EditText mRedeemCode;
    @BindView(R.id.progress_bar)        ProgressBar mProgressBar;

    // Connection strings
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE)     String sNoConnectionTitle;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE)   String sNoConnection;
    @BindString(R.string.TITLE_OK)                                  String sYes;
    @BindString(R.string.TITLE_CANCEL)                              String sNo;

    /**
     * The framework re-creates fragments through this public no-argument constructor; build new
     * ones with newInstance.
     */
    public PurchasesFragment()
    {
    }

    /**
     * Closes the whole hosting activity, not just this fragment.
     */
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View v)
    {
        UserActivity.instance.finish();
    }

    /**
     * A false result means the connection dialog is already on screen and the caller should stop.
     */
    private boolean checkInternetConnection()
    {
        if (ApplicationManager.getInstance().isNetworkConnected())
            return true;

        openConnectionDialog();

        return false;
    }

    private void clearFields()
    {
        mRedeemCode.setText(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_purchases, container, false);
        // Must run before anything touches mRedeemCode or mProgressBar.
        ButterKnife.bind(this, rootView);

        // Hears the bus while its views stand
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Stops delivery before the views go, since both handlers touch mProgressBar.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus runs this on the main thread because of its name. Every ApiRequestCompleteEvent
     * arrives here, so other request types fall through untouched.
     */
    public void onEventMainThread(ApiRequestCompleteEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_REDEEM)
        {
            mProgressBar.setVisibility(View.INVISIBLE);
            Log.i(TAG, "ApiRequestCompleteEvent, responseObject = " + event.getResponseObject());

            ShelfActivity.instance.onRefresh();
            UserActivity.instance.finish();
        }
    }

    /**
     * Uses the same filtering as the success handler. For example, a message of {"error":"Code
     * already used"} toasts Code already used, while text that is not a JSON object falls to the
     * catch and is shown as it is.
     */
    public void onEventMainThread(ApiRequestErrorEvent event)
    {
        if (event.getRequestType() == ApiRequestJob.REQUEST_TYPE_REDEEM)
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
     * Stores the section number in the arguments Bundle, which is kept when the fragment is
     * re-created.
     */
    public static PurchasesFragment newInstance(int sectionNumber)
    {
        PurchasesFragment fragment = new PurchasesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The positive button opens Wi-Fi settings and the negative one just cancels. The redeem
     * attempt has already been dropped, so neither choice resends it.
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

    @OnClick(R.id.button_redeem_code)
    public void redeemCodeButtonPressed(View v)
    {
        // Validation runs first, so a code that fails the length rule never opens the connection
        // dialog.
        if (validate())
        {
            if (checkInternetConnection())
            {
                mProgressBar.setVisibility(View.VISIBLE);

                // The code is sent exactly as typed, with no trimming.
                RedeemParameters parameters = new RedeemParameters(mRedeemCode.getText().toString());

                // Posts to a fixed URL; the code travels only in RedeemParameters.
                ApiRequestJob job = new ApiRequestJob(AppConfiguration.getReaderRedeemCodeUrl(), parameters, ApiRequestJob.REQUEST_TYPE_REDEEM, ApiRequestJob.REQUEST_METHOD_POST);
                ApplicationManager.getInstance().getJobManager().addJob(job);
            }
        }
    }

    /**
     * The code must pass ValidationManager.isValidLength with MINIMUM_REDEEM_CODE_LENGTH (6). If
     * it fails, this shows a short toast and returns false.
     */
    private boolean validate()
    {
        boolean isValid = true;
        String errorMessage = null;

        if (!ValidationManager.isValidLength(mRedeemCode.getText().toString(), MINIMUM_REDEEM_CODE_LENGTH))
        {
            isValid = false;
            errorMessage = MessageManager.messageCheckField("Redeem Code");
        }

        if (!isValid)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();

        return isValid;
    }

    /**
     * Value handed to ApiRequestJob with the redeem POST.
     */
    private class RedeemParameters
    {
        public String code;

        public RedeemParameters(String code_)
        {
            code = code_;
        }
    }
}
