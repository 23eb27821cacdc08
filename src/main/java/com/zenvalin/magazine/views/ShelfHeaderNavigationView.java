/*
 * Fills a side-menu header whose child views live in a separate content view. The constructor
 * binds fields and strings from that view, reads the app's Bundle, shows or hides the account
 * section, and registers on the default EventBus. Button presses go to an optional listener, and a
 * UserSessionChangedEvent refreshes the name and button labels. With no session the left and right
 * buttons mean sign in and sign up; with a session they mean account and sign out.
 */
package com.zenvalin.magazine.views;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;

public class ShelfHeaderNavigationView extends View {
    @SuppressWarnings("unused")
    private static final String TAG = "ShelfHeaderNavView";

    // Interfaces
    public interface HeaderNavigationViewListener {
        /**
         * The press handlers invoke these callbacks one to one; what left and right mean depends
         * on the session state applied in loadData().
         */
        void didPressedLeftButton();
        void didPressedRightButton();
        void didPressedCloseMenuButton();
    }

    // Instance
    private Bundle bundle;
    /**
     * Refreshed from the Bundle on each updateView() call.
     */
    private boolean isShowAccount;

    // View
    @BindView(R.id.nav_version)
    TextView mVersion;
    @BindView(R.id.account_name)
    TextView mFullname;
    @BindView(R.id.button_left)
    Button   bLeft;
    @BindView(R.id.button_right)
    Button bRight;
    @BindView(R.id.layout_profile_info)
    RelativeLayout lProfileInfo;
    @BindView(R.id.layout_button)
    LinearLayout lButton;

    // Delegate
    private HeaderNavigationViewListener mListener;

    @BindString(R.string.SIDE_MENU_ACCOUNT) String sAccount;
    @BindString(R.string.SIDE_MENU_SIGN_OUT) String sSignOut;
    @BindString(R.string.SIDE_MENU_YOUR_ACCOUNT) String sYourAccount;
    @BindString(R.string.SIDE_MENU_SIGN_IN) String sLogin;
    @BindString(R.string.SIDE_MENU_SIGN_UP) String sSignup;

    public ShelfHeaderNavigationView(Context context, View contentView) {
        super(context);
        // Binds against contentView rather than this view, so every annotated field resolves from
        // contentView's hierarchy; initialize() reads these fields, so binding has to come first.
        ButterKnife.bind(this, contentView);
        initialize();
    }

    private void initialize() {

        // The bundle is captured once here, and updateView() dereferences it straight away, so
        // ApplicationManager must already hold a non-null Bundle.
        bundle = ApplicationManager.getInstance().getBundle();
        updateView();
        // Checked first so this view is passed to register() at most once, even if initialize() runs
        // again on the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mVersion.setText("Version : 2.2.0");
    }

    private void loadData() {
        // Session state picks the labels: for example, with a user signed in, mFullname shows
        // user.fullname and the buttons read account and sign out.
        if (Reader.isUserSession()){
            Reader user = Reader.getUser();
            mFullname.setText(user.fullname);
            bLeft.setText(sAccount);
            bRight.setText(sSignOut);
        } else {
            mFullname.setText(sYourAccount);
            bLeft.setText(sLogin);
            bRight.setText(sSignup);
        }
    }

    @OnClick(R.id.nav_close)
    public void closeButtonPressed(View sender) {
        // The listener is optional, so presses made before setListener() are silently ignored.
        if (mListener!=null){
            mListener.didPressedCloseMenuButton();
        }
    }

    @OnClick(R.id.button_left)
    public void leftButtonPressed(View sender) {
        if (mListener!=null){
            mListener.didPressedLeftButton();
        }
    }

    /**
     * EventBus delivers this method on the main thread, which makes touching views here allowed;
     * labels are updated even while the account section is hidden.
     */
    public void onEventMainThread(UserSessionChangedEvent event) {
        loadData();
    }

    @OnClick(R.id.button_right)
    public void rightButtonPressed(View sender) {
        if (mListener!=null){
            mListener.didPressedRightButton();
        }
    }

    public void setListener (HeaderNavigationViewListener listener){
        this.mListener = listener;
    }

    /**
     * Public so callers can reapply visibility after the flag changes; it always reads from the
     * Bundle object captured in initialize().
     */
    public void updateView(){
        isShowAccount = bundle.getIs_show_account();

        if (isShowAccount) {
            lProfileInfo.setVisibility(View.VISIBLE);
            lButton.setVisibility(View.VISIBLE);
            loadData();
            return;
        }

        // On this path loadData() is skipped, so the hidden labels keep whatever text they last
        // had.
        lProfileInfo.setVisibility(View.GONE);
        lButton.setVisibility(View.GONE);
    }
}
