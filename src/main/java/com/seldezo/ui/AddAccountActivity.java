/*
 * Screen offering three ways to add an account: sign up through SignupActivity, sign in through
 * SigninActivity, or sign in through SigninActivity with the "mesh" extra set, plus an optional
 * upsell link. The "welcome" flag from the launching intent is forwarded to both sign-in paths.
 * updateTexts fills the localized labels and rebuilds the upsell link from the lazily provided
 * ConsumerUpsellManager; it runs at creation and again on event type 127.
 */
package com.seldezo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.analytics.OnboardingAnalytics;
import com.seldezo.consumer.ConsumerUpsellManager;
import com.seldezo.consumer.ConsumerUpsellType;
import com.seldezo.events.Event;
import com.seldezo.platform.Utils;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;

import javax.inject.Inject;
import javax.inject.Provider;

public class AddAccountActivity extends Hilt_AddAccountActivity {
    private Button newAccountButton;
    private Button existingAccountButton;
    private Button seldezoWorkButton;

    private boolean welcome;

    @Inject
    OnboardingAnalytics _onboardingAnalytics;

    @Inject
    Provider<ConsumerUpsellManager> _upsellManagerProvider;

    private TextView upsellView;
    private Clickify.Span.OnClickListener upsellClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_account);

        ConsumerUpsellManager upsellManager = _upsellManagerProvider.get();
        if (upsellManager != null) {
            upsellManager.loadContent(false);
        }

        // Defaults to false when the launching intent lacks the extra.
        welcome = getIntent().getBooleanExtra("welcome", false);

        newAccountButton = findViewById(R.id.add_account_new);
        existingAccountButton = findViewById(R.id.add_account_existing);
        seldezoWorkButton = findViewById(R.id.add_account_zellowork);
        upsellView = findViewById(R.id.add_account_consumer_upsell);

        newAccountButton.setOnClickListener((view) -> {
            Intent signup = new Intent(view.getContext(), SignupActivity.class);
            _onboardingAnalytics.onNavigateToAccountSetup(OnboardingAnalytics.OnboardingSource.ADD_ACCOUNT);
            // Sign-up uses request code 6; both sign-in buttons use 10.
            startActivityForResult(signup, 6);
        });

        existingAccountButton.setOnClickListener((view) -> {
            Intent signin = new Intent(view.getContext(), SigninActivity.class);
            signin.putExtra("welcome", welcome);
            signin.putExtra("context", "add_account");
            startActivityForResult(signin, 10);
        });

        seldezoWorkButton.setOnClickListener((view) -> {
            Intent signin = new Intent(view.getContext(), SigninActivity.class);
            signin.putExtra("mesh", true);
            signin.putExtra("welcome", welcome);
            signin.putExtra("context", "add_account_zellowork_btn");
            // If no activity can handle the sign-in intent, the exception is ignored and the click
            // does nothing.
            try {
                startActivityForResult(signin, 10);
            } catch (ActivityNotFoundException ex) {
            }
        });

        AppCompatActivityExtensions.applyBottomEdgeSpacer(this, this.findViewById(R.id.bottom_edge), this.getBottomInset());

        this.updateTexts();
        onAppearanceChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the upsell listener, which holds the activity through its startActivity call.
        upsellClickListener = null;
    }

    @Override
    public void updateTexts() {
        setTitle(_locale.optString("add_account_title"));

        newAccountButton.setText(_locale.optString("add_account_new"));
        existingAccountButton.setText(_locale.optString("add_account_existing"));
        seldezoWorkButton.setText(_locale.optString("add_account_atwork"));

        // Reset first so the visibility set below reflects only whether this pass built a link; a
        // missing manager or an empty subtitle hides the upsell view.
        upsellClickListener = null;
        ConsumerUpsellManager upsellManager = _upsellManagerProvider.get();
        if (upsellManager != null) {
            String upsellText = upsellManager.getUpsellSubtitle();
            if (!Utils.isEmpty(upsellText)) {
                upsellClickListener = (href, view) -> {
                    startActivity(upsellManager.getActivityIntent(ConsumerUpsellType.FROM_ADD_ACCOUNT));
                };
                // Clickify turns the subtitle into tappable text, and a tap opens the upsell
                // activity for the add-account source.
                Clickify.clickify(upsellView, _config.getLightTheme().getValue().isLight(), upsellText, null, upsellClickListener);
            }
        }
        upsellView.setVisibility(upsellClickListener != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean allowsSignupSkip () {
        return true;
    }

    @Override
    public void handleEvent(Event e) {
        super.handleEvent(e);

        switch (e.getType()) {
            case 127:
                updateTexts();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        _analyticsProvider.get().setUserScreen("AddAccount");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation finishes the screen and hides the soft keyboard; other items are left
            // unhandled by returning false.
            case android.R.id.home:
                finish();
                SoftKeyboard.hide(this);
                return true;
        }
        return false;
    }
}
