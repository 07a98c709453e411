/*
 * Screen for a selected contact that can block users in a channel, decide when a channel
 * connection may be retried, open Bluetooth device discovery, build icon-and-text toast views and
 * send coworker invites behind a progress dialog. The methods share the current contact, the time
 * of the last admin refresh and a map of remembered page positions. Most actions return quietly
 * when the screen has no activity.
 */
package com.seldezo.ui;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.seldezo.R;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.contacts.Contact;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.plugins.PlugInInviteCoworkers;
import com.seldezo.ui.bluetoothpairing.BluetoothDiscoveryActivity;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;
import java.util.HashMap;
import java.util.Map;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Shows details of a given contact + allows users to modify them where appropriate.
 */
public class DetailsDlg extends MainActivityScreen implements 
		SafeHandlerEvents,
	 	View.OnClickListener,
	 	PowerManager.PowerManagerTimerCallback,
	 	ActionBarButtonEvents{


    /**
     * Last known position of each page; existing Point objects are updated in place rather than
     * replaced.
     */
    private final Map<TalkScreenPage, Point> pagePoints = new HashMap<TalkScreenPage, Point>();
    

    /**
     * Tick count of the last admin refresh; values below 1 mean no refresh has been recorded.
     */
    private long lastAdminRefreshTime;

    private View contentView;

    private ImageButtonEx imageButton;

    private Contact contact;

    private final MutableStateFlow<ContactSelectionSource> contactSelectionSource = FlowHelper.createMutableStateFlow(null);

    private final LanguageManager languageManager;

    private final UiManager uiManager;

    private final ImageLoader imageLoader;

	/**
	 * Does nothing unless there is an activity, a user name and a contact of type 1; that type
	 * check is what makes the cast below hold. After the block, onContactChanged is called with
	 * the same user name.
	 */
	private void sendChannelRequest(String userName, long timeout) {
    	SeldezoActivity app = getApp();
    	if (app == null) {
    		return;
    	}

    	if (userName == null) {
    		return;
    	}
    	
    	if ((contact == null) || (contact.getType() != 1)) {
    		return;
    	}

    	app.blockChannelUser((ChannelImpl)contact, userName, timeout, () -> onContactChanged(userName));
    }

    /**
     * Needs an address, then allows a connection at once if no refresh was recorded, else only
     * after the refresh delay: last=1000, delay=500 gives false at 1499 and true at 1500.
     */
    private boolean canConnectNow(ChannelImpl channel) {
    	if (channel.getMostReliableAddress() == null) {
    		return false;
    	}
    	if (lastAdminRefreshTime < 1) {
    		return true;
    	}
    	long now = TimeHelper.getTickCount();
    	return (lastAdminRefreshTime + getRefreshDelay() <= now);
    }
    
    private void openBluetoothPairing(SeldezoActivity app) {
        app.startActivity(new Intent(app, BluetoothDiscoveryActivity.class));
    }
    
    @Override
    public void handleRunnableFromSafeHandler(Runnable runnable) {
        // Nothing to do at this point
    }
    
	/**
	 * Returns null when there is no activity, so callers must check before showing it.
	 */
	private View createToastView(ContextMenuItem item) {
		Activity app = getApp();
		if (app == null) {
			return null;
		}
		LayoutInflater inflater = app.getLayoutInflater();
		View view = inflater.inflate(com.seldezo.core.R.layout.toast, null);
		ImageView image = (ImageView)view.findViewById(R.id.icon);
		imageLoader.setDrawable(image, item.getImage(), ImageType.WHITE);
		TextView text = (TextView)view.findViewById(R.id.text);
		text.setText(item.getText());
		return view;
	}
	
	/**
	 * A page's first recorded position counts as changed; transitions are redrawn only when the
	 * changed page is the current one.
	 */
	private void updatePagePosition(TalkScreenPage page, int x, int y) {
    	Point value = pagePoints.get(page);
    	boolean changed = true;
    	if (value != null) {
    		changed = ((value.x != x) || (value.y != y));
    		value.set(x, y);
    	} else {
    		value = new Point(x, y);
    		pagePoints.put(page, value);
    	}
    	
    	TalkScreenPage current = getCurrentPage();
    	if ((changed) && (page == current)) {
    		updateTransitions(isBusy());
    	}
    }

    /**
     * The dialog cannot be cancelled, so it stays open until one of the two callbacks dismisses
     * it; only the error path also shows a toast.
     */
    private void sendInvite(final MainActivity app, final Contact contact, final PlugInInviteCoworkers ic) {
        ProgressDialog dlg = new ProgressDialog();
        dlg.open(app, languageManager.optString("invite_sending"));
        dlg.setCancelable(false);
        ic.showInviteV2(
            contact, // contact
            "banner",
            () -> {
                dlg.dismiss(); // onSuccess
                return Unit.INSTANCE;
            },
            () -> {
                dlg.dismiss(); // onError
                uiManager.showToast(languageManager.optString("alert_error"), null);
                return Unit.INSTANCE;
            });
    }


}
