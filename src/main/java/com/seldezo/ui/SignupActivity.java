/*
 * Hosts the account-creation screen and builds its view only once the app reports it is
 * initialized, either from onCreate or later when event type 175 arrives. Screen analytics and the
 * phone-number permission request run together in trackScreenIfReady, gated by a flag that onPause
 * clears. Each resume therefore tracks the screen again and restarts the tick count that "back"
 * actions report. Back presses go to the view model first.
 */
package com.seldezo.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProvider;

import com.seldezo.R;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.core.Customizations;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.events.Event;
import com.seldezo.navigation.NavigationTarget;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper;
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName;
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashSet;

import javax.inject.Inject;

@AndroidEntryPoint
public class SignupActivity extends Hilt_SignupActivity {

    @Inject
    protected Customizations customizations;

    @Inject
    protected WorkDomainAnalyticsHelper workDomainAnalyticsHelper;

    @Inject
    protected UiManager uiManager;

    @Inject
    protected AnalyticsController analytics;

    @Inject
    protected Time time;

    @Inject
    protected PowerManager powerManager;

    @Inject
    protected Lazy<LoginServerConnector> loginServerConnectorProvider;

    @Inject
    protected Crypto crypto;

    /**
     * Obtained through ViewModelProvider in onCreate; if that throws, the activity finishes before
     * initView, so goBack and getViewModel only run with it set.
     */
    private SignUpActivityViewModel viewModel;
    /**
     * Zero until the screen is first tracked, so a back press before tracking reports the raw tick
     * count as elapsed time.
     */
    private long startTicks = 0L;
    /**
     * Prevents a duplicate screen view when both initView and onResume call trackScreenIfReady
     * during the same resume.
     */
    private boolean screenTracked;

    /**
     * cleanUp runs before navigating, and onDestroy calls it again after finish.
     */
    private void openMainAndFinish() {
        cleanUp();
        _navigator.navigateTo(new NavigationTarget.Main());
        finish();
    }

    /**
     * E.g. startTicks 1000 and a current count of 4500 give 3500.
     */
    private long elapsedSinceStart() {
        return time.getTickCount() - startTicks;
    }

    private void initView() {
        // Nothing is shown yet; event type 175 calls this method again once the app is ready.
        if (!uiManager.getAppInitialized()) {
            return;
        }

        try { setContentView(getLayoutInflater().inflate(R.layout.activity_signup, null)); }
        catch (Throwable t) {
            logger.writeError("(SIGNUP) Can't start sign up activity", t);
            finish();
            return;
        }

        updateTitle();
        setupViews();
        // Covers an onResume that ran before the view existed and skipped tracking.
        trackScreenIfReady();
    }

    private void trackScreenIfReady() {
        // Skipped unless the screen is untracked this resume, the activity is active and the app
        // is initialized; a later onResume or initView retries.
        if (!screenTracked && isActive() && uiManager.getAppInitialized()) {
            screenTracked = true;
            analytics.setUserScreen("CreateAccount");
            workDomainAnalyticsHelper.trackScreenView(WorkDomainScreenName.ConsumerDetails, NativeFlowOrigin.SignUp);
            startTicks = time.getTickCount();
            // Ask for permission to read phone numbers
            HashSet<String> permissions = new HashSet<>();
            permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
            // The callback ignores the result, so the screen continues whether or not the
            // permission is granted.
            requestPermissions(true, permissions, (granted, denied) -> {});
        }
    }

    @Override
    public boolean isTitleVisible() { return true; }

    @Override
    public void updateTitle() {
        if (!uiManager.getAppInitialized()) {
            return;
        }
        setTitle(_locale.optString("signup_title"));
        // Rebuilds the menu so onPrepareOptionsMenu applies setupOptionsMenu with the new title
        // state.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setupOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public SignInActivityViewModelBase getViewModel() {
        return viewModel;
    }

    @Override
    public void goBack() {
        // Only when the view model does not consume the press does the activity go back and record
        // a "back" action.
        if (!viewModel.consumeBack()) {
            super.goBack();
            workDomainAnalyticsHelper.trackAction(WorkDomainScreenName.ConsumerDetails, NativeFlowOrigin.SignUp, "back", null, elapsedSinceStart());
        }
    }

    @Override
    public void onAccountInfo(String first, String second, String third) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause so the next onResume counts as a new screen view.
        screenTracked = false;
        if (isFinishing()) {
            SoftKeyboard.hide(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUp();
    }

    @Override
    public void onEvent(Event e) {
        super.onEvent(e);
        switch (e.getType()) {
            // Type 2 goes to the main screen and finishes; type 175 builds the view that initView
            // skipped earlier.
            case 2: openMainAndFinish(); break;
            case 175: initView(); break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            SignUpActivityViewModel model = new ViewModelProvider(this).get(SignUpActivityViewModel.class);
            viewModel = model;
        } catch (Throwable t) {
            logger.writeError("Failed to create SignInActivityViewModel", t);
            finish();
            return;
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreenIfReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home records the same "back" action as goBack but finishes directly, without
                // asking the view model.
                workDomainAnalyticsHelper.trackAction(WorkDomainScreenName.ConsumerDetails, NativeFlowOrigin.SignUp, "back", null, elapsedSinceStart());
                finish();
                SoftKeyboard.hide(this);
                return true;
            }
        }

        return handleOptionsItem(item);
    }
}
