package com.seldezo.ui;

import com.seldezo.contacts.Contact;
import com.seldezo.messages.CallAlertEvents;

import java.lang.ref.WeakReference;

/**
 * Tells the user when a call alert to a contact could not be sent. The activity is held weakly
 * and the toast shows only while it is active.
 */
public class AlertSentCallback implements CallAlertEvents {
    private final WeakReference<SeldezoActivity> activityRef;
    private final Contact contact;

    public AlertSentCallback(SeldezoActivity activity, Contact contact) {
        this.activityRef = new WeakReference<>(activity);
        this.contact = contact;
    }

    @Override
    public void onSucceeded(int sentCount) {
    }

    @Override
    public void onFailed(boolean sentToNone) {
        SeldezoActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!activity.isActive()) {
                return;
            }
            String name = activity._displayNamesProvider.get().getContactDisplayNameSafe(contact);
            activity.showToast(activity._locale.optString("toast_call_alert_failed").replace("%user%", name));
        });
    }
}
