/*
 * Toast that uses reflection to swap the handler inside Toast's internal mTN object for a
 * SafeHandler that forwards to the original handler and discards throwables. show() installs this
 * hook before the system show. After each forwarded message or runnable, checkClosed restores the
 * original handler once mTN's view is gone. The static show helpers inflate the toast layout, fill
 * in text and icon, pick a short or long duration, and post to the main thread when called from
 * another one.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldezo.core.R;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;

import java.lang.reflect.Field;

public class ToastEx extends Toast implements SafeHandlerEvents {
    /**
     * In the three-argument show, text longer than 80 characters gets LENGTH_LONG; 80 characters
     * or fewer gets LENGTH_SHORT.
     */
    private static final int _shortToastCharacterLimit = 80;

    public ToastEx(Context context) {
        super(context);
    }

    private SafeHandler _handler;
    /**
     * Non-null only while the hook is installed, so installHook and uninstallHook use it as their
     * flag.
     */
    private Handler _originalHandler;

    private void checkClosed() {
        if (getView(this) == null)
            uninstallHook();
    }

    /**
     * Reads mTN and then its mView by reflection. Any failure, such as a missing field, yields
     * null, which checkClosed treats as a closed toast.
     */
    private static View getView(Toast toast) {
        View result = null;
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            if (tn == null)
                return null;

            Field view = tn.getClass().getDeclaredField("mView");
            view.setAccessible(true);
            View src = (View) view.get(tn);
            if (src != null)
                result = src;

        } catch (Throwable ignored) {
        }

        return result;
    }

    private void installHook() {
        if (_originalHandler != null)
            return;

        // The new handler gets this toast as its events receiver, whose two callbacks forward the
        // work.
        _handler = new SafeHandler(this, true);
        // If the swap fails, null comes back and _originalHandler stays null, so the next show
        // tries again.
        _originalHandler = setHandler(this, _handler);
    }

    private static Handler setHandler(Toast toast, Handler handler) {
        Handler result = null;
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            if (tn == null)
                return null;

            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true); // Switch off access checks.
            Handler src = (Handler) handlerField.get(tn);
            // The replacement is written first, and the previous handler is then returned, or null
            // if there was none.
            handlerField.set(tn, handler);
            if (src != null)
                result = src;

        } catch (Throwable ignored) {
        }

        return result;
    }

    public static void show(Runner runner, final Context context, final CharSequence text,
                            final Drawable icon, final boolean showLong) {
        // Compares thread ids to run directly on the main thread and to post through the runner
        // from any other thread.
        if (context.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            ToastEx.show(context, text, icon, showLong);
        } else {
            runner.post(() -> ToastEx.show(context, text, icon, showLong));
        }
    }

    private void uninstallHook() {
        if (_originalHandler == null)
            return;

        setHandler(this, _originalHandler);
        _originalHandler = null;
        _handler = null;
    }

    public static void updateStandardPopupView(View view, CharSequence text, Drawable icon) {
        TextView message = view.findViewById(R.id.text);
        ImageView iconView = view.findViewById(R.id.icon);
        if (message != null) {
            final boolean isEmpty = StringUtils.isNullOrEmpty(text);
            message.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            message.setText(text);
            int gravity = message.getGravity();
            // Clears only the horizontal gravity bits and keeps the vertical ones: text is
            // centered when there is no icon or icon view, and left-aligned beside an icon.
            gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
                    | (iconView == null || icon == null ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            message.setGravity(gravity);
        }

        if (iconView != null) {
            iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public void handleMessageFromSafeHandler(Message message) {
        // Without a saved original handler, the message is dropped.
        Handler handler = _originalHandler;
        if (handler == null)
            return;

        try {
            handler.handleMessage(message);
        } catch (Throwable ignored) {
        }

        // After every forwarded message, the toast's view is checked, and the original handler is
        // restored once the view is gone.
        checkClosed();
    }

    @Override
    public void handleRunnableFromSafeHandler(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable ignored) {
        }

        checkClosed();
    }

    public static void show(Context context, CharSequence text, Drawable icon) {
        show(context, text, icon, text != null && text.length() > _shortToastCharacterLimit);
    }

    public static void show(Context context, CharSequence text, Drawable icon, boolean showLong) {
        ToastEx toast = new ToastEx(context.getApplicationContext());
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        try {
            // If inflation fails or returns null, nothing is shown.
            view = layoutInflater.inflate(R.layout.toast, null);
            if (view == null)
                return;
        } catch (Throwable ignored) {
            return;
        }
        updateStandardPopupView(view, text, icon);
        toast.setView(view);
        toast.setDuration(showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    @Override
    public void show() {
        // The hook goes in before super.show, so the swapped handler receives the toast's
        // messages. If show throws, the original handler is put back.
        installHook();

        try {
            super.show();
        } catch (Throwable ignored) {
            uninstallHook();
        }
    }

}
