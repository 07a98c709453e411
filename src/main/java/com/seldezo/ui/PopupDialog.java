package com.seldezo.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldezo.core.R;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.HardwareKeyIdentifierRegistry;
import com.seldezo.pttbuttons.HardwareSoftButton;
import com.seldezo.util.ActivityLifecycleCallbacksAdapter;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThemeHelper;
import com.seldezo.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Represents a customizable dialog.
 */
public class PopupDialog {

    /**
     * Without the button flags, both buttons default to off, and the button setup, enable and text
     * methods do nothing.
     */
    /**
     * Closes on a touch outside; both buttons can be set up.
     */
    public PopupDialog() {
        this(true, true, true);
    }

    public PopupDialog(boolean cancelOnTouchOutside) {
        this._cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public PopupDialog(boolean cancelOnTouchOutside, PopupDialogDelegate delegate) {
        this._cancelOnTouchOutside = cancelOnTouchOutside;
        this._delegate = delegate;
    }

    public PopupDialog(boolean cancelOnTouchOutside, boolean buttonPositive, boolean buttonNegative) {
        this._cancelOnTouchOutside = cancelOnTouchOutside;
        this._buttonPositive = buttonPositive;
        this._buttonNegative = buttonNegative;
    }

    public PopupDialog(boolean cancelOnTouchOutside, boolean buttonPositive, boolean buttonNegative, PopupDialogDelegate delegate) {
        this._cancelOnTouchOutside = cancelOnTouchOutside;
        this._buttonPositive = buttonPositive;
        this._buttonNegative = buttonNegative;
        this._delegate = delegate;
    }

    /**
     * Called when the dialog is shown.
     */
    public void onShow() {
    }

    /**
     * Called when the dialog is canceled.
     */
    public void onCancel() {
    }

    /**
     * Called when the dialog is dismissed.
     */
    public void onDismiss() {
    }

    /**
     * Returns "true" if the key down event has been processed
     * by the dialog.
     * @param keyCode Hardware key code.
     * @param event Hardware key event.
     * @return "True" if the event has been processed
     * and doesn't have to be processed furter.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns "true" if the key up event has been processed
     * by the dialog.
     * @param keyCode Hardware key code.
     * @param event Hardware key event.
     * @return "True" if the event has been processed
     * and doesn't have to be processed furter.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Adds an on-key listener.
     * @param listener Listener.
     */
    public void addOnKeyListener(DialogInterface.OnKeyListener listener) {
        _onKeyListeners.add(listener);
    }

    /**
     * Removes an on-key listener.
     * @param listener Listener.
     */
    public void removeOnKeyListener(DialogInterface.OnKeyListener listener) {
        _onKeyListeners.remove(listener);
    }

    /**
     * Adds an on-dismiss listener.
     * @param listener Listener.
     */
    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        _onDismissListeners.add(listener);
    }

    /**
     * Removes and on-dismiss listener.
     * @param listener Listener.
     */
    public void removeOndismissListener(DialogInterface.OnDismissListener listener) {
        _onDismissListeners.remove(listener);
    }

    /**
     * Adds an on-resume listener.
     * @param listener Listener.
     */
    public void addOnResumeListener(Function0<Unit> listener) {
        _onResumeListeners.add(listener);
    }

    /**
     * Sets a Bundle with one or more extra values that will be associated with
     * the underlying AlertDialog object. Call this method before creating the
     * dialog – before calling {@link #create(Activity, CharSequence, View, boolean)}
     * or {@link #show(Activity, CharSequence, View)}.
     * @param instanceBundle A Bundle with one or more extra values that will be
     *                       associated with the underlying AlertDialog object.
     */
    public void setInstanceBundle(Bundle instanceBundle) {
        _instanceBundle = instanceBundle;
    }

    /**
     * Specifies whether the dialog is cancelable.
     * @param cancelable True if the dialog is cancelable.
     */
    public void setCancelable(boolean cancelable) {
        _cancelable = cancelable;
        if (_dialog == null) {
            return;
        }
        _dialog.setCancelable(cancelable);
    }

    /**
     * Enables or disables the Close button.
     * @param enable True to enable the Close button.
     */
    public void enableButtonNegative(boolean enable) {
        // Does nothing unless the negative button was enabled in the constructor.
        if (_buttonNegative) {
            enableButton(false, enable);
        }
    }

    /**
     * Enables or disables the Ok button.
     * @param enable True to enable the Ok button.
     */
    public void enableButtonPositive(boolean enable) {
        if (_buttonPositive) {
            enableButton(true, enable);
        }
    }

    /**
     * Sets positive button text.
     * @param text New text.
     */
    public void setButtonPositiveText(CharSequence text) {
        if (_buttonPositive) {
            setButtonText(true, text);
        }
    }

    /**
     * Sets negative button text.
     * @param text New text.
     */
    public void setButtonNegativeText(CharSequence text) {
        if (_buttonNegative) {
            setButtonText(false, text);
        }
    }

    /**
     * Sets the dialog message.
     * @param message Message.
     */
    public void setMessage(CharSequence message) {
        _message = message;
        applyMessage();
    }

    /**
     * Sets the dialog title.
     * @param title Title.
     */
    public void setTitle(CharSequence title) {
        _title = title;
        applyTitle();
    }

    /**
     * Sets the dialog icon.
     * @param icon Icon.
     */
    public void setIcon(Drawable icon) {
        _icon = icon;
        if (_dialog == null) {
            return;
        }
        _dialog.setIcon(icon);
    }

    /**
     * Applies and displays the dialog title.
     */
    public void applyTitle() {
        if (_dialog == null) {
            return;
        }
        _dialog.setTitle(StringUtils.emptyIfNull(_title));
    }

    /**
     * Applies and displays the dialog message.
     */
    public void applyMessage() {
        if (_dialog == null) {
            return;
        }
        _dialog.setMessage(_message);
    }

    /**
     * Creates a new dialog to be displayed by the specified activity.
     * @param activity Activity.
     * @param title Title.
     * @param view Content.
     * @return A new dialog instance to be shown later or NULL on error.
     */
    public Dialog create(Activity activity, CharSequence title, View view) {
        return create(activity, title, view, false);
    }

    /**
     * Dismisses the dialog.
     */
    public void dismiss() {
        if (_dialog == null) {
            return;
        }

        // The dismiss listener is cleared first so the framework's dismiss callback does not run
        // processDismiss as well; onDismiss and the cleanup below run exactly once instead.
        _dialog.setOnDismissListener(null);
        // Any exception from dismissing is swallowed so that the cleanup below still runs.
        try {
            _dialog.dismiss();
        }
        catch (Throwable ex) {
            // Errors on dismiss are ignored
        }

        // clearListeners reads _dialog for its context, so it must run before _dialog is set to
        // null.
        onDismiss();
        clearListeners();

        _dialog.setOnKeyListener(null);
        _dialog.setOnCancelListener(null);
        _dialog = null;
    }

    /**
     * Completes dialog creation.
     * @param activity Activity.
     */
    public void finishCreate(Activity activity) {
        // Requires _dialog to be set; both create variants call this right after building the
        // dialog.
        _dialog.setOnShowListener((dlg) -> onShow());
        _dialog.setOnDismissListener((dlg) -> processDismiss());
        // Cleanup runs before onCancel and the delegate, so both see _dialog already null.
        // processDismiss also removes the dismiss listener, so the later dismiss callback does not
        // repeat the cleanup.
        _dialog.setOnCancelListener((dlg) -> {
            processDismiss();
            onCancel();
            processPopupCancel();
        });
        // The first listener that returns true stops the rest. HashSet order is unspecified, so
        // listeners should not rely on running in a particular sequence.
        _dialog.setOnKeyListener((dlg, keyCode, event) -> {
            for (DialogInterface.OnKeyListener l : _onKeyListeners) {
                if (l.onKey(dlg, keyCode, event)) {
                    return true;
                }
            }
            return false;
        });
        if (_onResumeListener == null) {
            _onResumeListener = new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityResumed(Activity x) {
                    // Resumes of other activities are ignored; only the activity this dialog was
                    // created for triggers the on-resume listeners.
                    if (activity == x) {
                        notifyOnResumeListeners();
                    }
                }
            };
        }
        // Registered on the Application, which outlives the dialog, so clearListeners must
        // unregister it on every dismissal path or the callback and the captured activity stay
        // referenced.
        activity.getApplication().registerActivityLifecycleCallbacks(_onResumeListener);
        _dialog.setCanceledOnTouchOutside(_cancelOnTouchOutside);
        WindowUtils.setupWindow(_dialog.getWindow());
    }

    /**
     * Returns a button.
     * @param id Button ID. Can be BUTTON_POSITIVE or BUTTON_NEGATIVE.
     * @return Button.
     */
    public Button getButton(int id) {
        if (_dialog == null) {
            return null;
        }
        return _dialog.getButton(id);
    }

    /**
     * Returns the underling dialog.
     */
    public Dialog getDialog() {
        return _dialog;
    }

    /**
     * Returns "true" if the dialog uses the "light" theme.
     * @return "True" if the dialog uses the "light" theme.
     */
    public boolean getLightTheme() {
        return _lightTheme;
    }

    /**
     * Returns "true" if the dialog is being shown.
     * @return "True" if the dialog is being shown.
     */
    public boolean isShowing() {
        return (_dialog != null) && _dialog.isShowing();
    }

    /**
     * Overrides an handler for a button.
     * @param which Button ID. Can be BUTTON_POSITIVE or BUTTON_NEGATIVE.
     * @param r Runnable to be executed on button click.
     */
    public void overrideButtonAction(int which, final Runnable r) {
        // Does nothing if the button does not exist yet. Replacing the click listener bypasses the
        // AlertDialog's own handling, so the dialog no longer closes by itself on that click. A
        // null runnable makes the button do nothing.
        View button = getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener((v) -> {
            if (r != null) {
                r.run();
            }
        });
    }

    /**
     * Processes the dialog dismiss event.
     */
    public void processDismiss() {
        // Returns early once cleanup has run, so a repeated dismiss or cancel callback does
        // nothing.
        if (_dialog == null) {
            return;
        }

        onDismiss();
        clearListeners();
        _dialog.setOnDismissListener(null);
        _dialog.setOnKeyListener(null);
        _dialog.setOnCancelListener(null);
        _dialog = null;
    }

    /**
     * Notifies the delegate the dialog's been canceled.
     */
    public void processPopupCancel() {
        if (_delegate == null) {
            return;
        }
        _delegate.onPopupCancel();
    }

    /**
     * Configures the dialog to show on top of other views when the screen is locked.
     */
    public void setShowThroughLockScreen() {
        if (_dialog == null) {
            return;
        }
        Window w = _dialog.getWindow();
        if (w == null) {
            return;
        }
        w.addFlags(WindowUtils.getShowThroughLockScreenWindowFlags(true, true, true));
    }

    /**
     * Shows the dialog.
     * @param activity Activity.
     * @param title Title.
     * @param view Content.
     * @return New dialog if the dialog has been successfully shown or NULL on error.
     */
    public Dialog show(Activity activity, CharSequence title, View view) {
        Dialog dlg = create(activity, title, view);
        if (dlg == null) {
            return null;
        }
        return show();
    }

    /**
     * Setup the positive button.
     * @param text Button text
     * @param softKeyText Button text for hardware soft key.
     * @param listener On-click listener for the button.
     */
    public void setupButtonPositive(CharSequence text, CharSequence softKeyText, DialogInterface.OnClickListener listener) {
        if (_buttonPositive) {
            setupButton(true, text, softKeyText, listener);
        }
    }

    /**
     * Setup the negative button.
     * @param text Button text
     * @param softKeyText Button text for hardware soft key.
     * @param listener On-click listener for the button.
     */
    public void setupButtonNegative(CharSequence text, CharSequence softKeyText, DialogInterface.OnClickListener listener) {
        if (_buttonNegative) {
            setupButton(false, text, softKeyText, listener);
        }
    }

    // Backing objects
    private boolean _cancelable = true;
    /**
     * May be null; setupButton then falls back to regular dialog buttons.
     */
    private final HardwareKeyIdentifier _hardwareKeyIdentifier = HardwareKeyIdentifierRegistry.getIdentifier();
    private final ArrayList<HardwareSoftButton> _softKeyArray = new ArrayList<>();
    /**
     * Sets, so adding the same listener twice registers it once.
     */
    private final Set<DialogInterface.OnKeyListener> _onKeyListeners = new HashSet<>();
    private final Set<DialogInterface.OnDismissListener> _onDismissListeners = new HashSet<>();
    private final Set<Function0<Unit>> _onResumeListeners = new HashSet<>();
    private boolean _lightTheme;
    private ActivityLifecycleCallbacksAdapter _onResumeListener;
    private Handler _activityResumeHandler;
    /**
     * Non-null from create until dismiss or processDismiss clears it; most setters only store
     * their value while it is null.
     */
    protected AlertDialog _dialog;
    protected boolean _buttonPositive;
    protected boolean _buttonNegative;
    protected CharSequence _title;
    protected CharSequence _message;
    protected Drawable _icon;
    protected Bundle _instanceBundle;
    protected boolean _cancelOnTouchOutside;
    protected PopupDialogDelegate _delegate;

    private void clearListeners() {
        // Remove the on-resume listener
        if (_onResumeListener != null) {
            // Needs _dialog to be non-null; the callbacks are unregistered only when the
            // application context is an Application.
            Context c = _dialog.getContext().getApplicationContext();
            if (c instanceof Application) {
                ((Application)c).unregisterActivityLifecycleCallbacks(_onResumeListener);
            }
            // Nulled so a second cleanup skips the unregister; finishCreate builds a fresh adapter
            // next time.
            _onResumeListener = null;
        }
        // Notify dismiss listeners
        for (DialogInterface.OnDismissListener l: _onDismissListeners) {
            // The listener set is never emptied, so the same listeners fire again if this object
            // creates and dismisses another dialog.
            l.onDismiss(_dialog);
        }
    }

    private void enableButton(boolean positive, boolean enable) {
        if (_dialog == null) {
            return;
        }
        View b = _dialog.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        if (b == null) {
            return;
        }
        b.setEnabled(enable);
    }

    private void notifyOnResumeListeners() {
        for (Function0<Unit> l: _onResumeListeners) {
            l.invoke();
        }
    }

    private void setButtonText(boolean positive, CharSequence text) {
        if (_dialog == null) {
            return;
        }
        TextView b = _dialog.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        if (b == null) {
            return;
        }
        b.setText(text);
    }

    private void setupButton(boolean positive, CharSequence text, CharSequence softKeyText, DialogInterface.OnClickListener listener) {
        if (_dialog == null) {
            return;
        }
        int which = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        // When hardware soft keys are supported, the button is not added to the dialog at all.
        // Positive maps to the RIGHT key and negative to the LEFT key. If softKeyText is null,
        // text is used and must not be null.
        if (_hardwareKeyIdentifier != null && _hardwareKeyIdentifier.isSoftKeySupported()) {
            String buttonString = ((softKeyText != null) ? softKeyText.toString() : text.toString());
            HardwareSoftButton.SoftKeyIdentifier softkeyId = positive ? HardwareSoftButton.SoftKeyIdentifier.RIGHT : HardwareSoftButton.SoftKeyIdentifier.LEFT;
            HardwareSoftButton oneButton = new HardwareSoftButton(softkeyId, buttonString, () -> {
                // Passes _dialog as it is when the key is pressed, not as it was at setup.
                listener.onClick(_dialog, which);
                return Unit.INSTANCE;
            });
            // The whole accumulated list is registered each time, so setting up both buttons keeps
            // both keys active.
            _softKeyArray.add(oneButton);
            _hardwareKeyIdentifier.setSoftKeyButtons(this, _softKeyArray);
        } else {
            _dialog.setButton(which, text, listener);
        }
    }

    public Dialog create(Activity activity, CharSequence title, View view, boolean noTitle) {
        _lightTheme = ThemeHelper.isLightTheme(activity);
        _dialog = new AlertDialog(activity, _lightTheme ? R.style.Dialog_White : R.style.Dialog_Black) {
            @Override
            public boolean onKeyDown( int keyCode, KeyEvent event ) {
                // The dialog's own handling goes first; the overridable hooks only see keys the
                // dialog left unhandled.
                if (super.onKeyDown(keyCode, event)) {
                    return true;
                }
                return PopupDialog.this.onKeyDown(keyCode, event);
            }

            @Override
            public boolean onKeyUp( int keyCode, KeyEvent event ) {
                if (super.onKeyUp(keyCode, event)) {
                    return true;
                }
                return PopupDialog.this.onKeyUp(keyCode, event);
            }

            @Override
            public Bundle onSaveInstanceState() {
                Bundle res = super.onSaveInstanceState();
                // The bundle is read when state is saved, so a later setInstanceBundle still takes
                // effect.
                Bundle instanceBundle = _instanceBundle;
                if (instanceBundle != null) {
                    res.putAll(instanceBundle);
                }
                return res;
            }
        };
        _dialog.setView(view);

        // Applies a value passed to setCancelable before the dialog existed.
        _dialog.setCancelable(_cancelable);

        if (noTitle) {
            // Replace the title with an empty zero-height view
            View header = new View(activity);
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            _dialog.setCustomTitle(header);
            _dialog.setView(view);
        }

        // Volume keys pressed while the dialog has focus adjust the same stream as the activity.
        _dialog.setVolumeControlStream(activity.getVolumeControlStream());

        // This title replaces any title set earlier. The message and icon set before creation are
        // applied here.
        _title = title;
        applyTitle();

        applyMessage();
        _dialog.setIcon(_icon);
        finishCreate(activity);
        return _dialog;
    }

    public Dialog show() {
        if (_dialog == null) {
            return null;
        }
        try {
            _dialog.show();
        }
        catch (Throwable t) {
            // On failure the dialog is dismissed and released.
            dismiss();
            return null;
        }
        return _dialog;
    }

    /**
     * Enables or disables a button.
     * @param which Button ID.
     * @param enable "True" to enable the button.
     */
    public void enableButton(int which, boolean enable) {
        // Unlike enableButtonPositive/Negative, this ignores the _buttonPositive and
        // _buttonNegative flags.
        View b = getButton(which);
        if (b == null) {
            return;
        }
        b.setEnabled(enable);
    }

}
