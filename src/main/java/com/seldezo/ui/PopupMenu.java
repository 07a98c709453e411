package com.seldezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;

import com.seldezo.core.R;
import com.seldezo.util.ThemeHelper;

import java.util.ArrayList;

/**
 * Context menu that uses a dialog instead of a classic context menu.
 */
public abstract class PopupMenu extends PopupDialog {

    public PopupMenu(boolean dismissOnItemClick, boolean cancelOnTouchOutside) {
        super(cancelOnTouchOutside);
        _dismissOnItemClick = dismissOnItemClick;
        _cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public PopupMenu(boolean dismissOnItemClick, boolean cancelOnTouchOutside, boolean buttonPositive, boolean buttonNegative) {
        super(cancelOnTouchOutside, buttonPositive, buttonNegative);
        _dismissOnItemClick = dismissOnItemClick;
        _cancelOnTouchOutside = cancelOnTouchOutside;
        _buttonPositive = buttonPositive;
        _buttonNegative = buttonNegative;
    }

    public PopupMenu(boolean dismissOnItemClick, boolean cancelOnTouchOutside, boolean buttonPositive, boolean buttonNegative, PopupDialogDelegate delegate) {
        super(cancelOnTouchOutside, buttonPositive, buttonNegative, delegate);
        _dismissOnItemClick = dismissOnItemClick;
        _cancelOnTouchOutside = cancelOnTouchOutside;
        _buttonPositive = buttonPositive;
        _buttonNegative = buttonNegative;
    }

    /**
     * Returns the number of items in the menu.
     * @return The number of items in the menu.
     */
    public abstract int onCount();

    /**
     * Updates menu item at the specified index.
     * @param view Menu item to be updated.
     * @param index Menu item index.
     */
    public abstract void onUpdate(View view, int index);

    /**
     * Called then the menu item is clicked.
     * @param view Menu item that was clicked.
     * @param index Menu item index.
     */
    public abstract void onClick(View view, int index);

    /**
     * Checks if a menu item is enabled or disabled.
     * @param index Menu item index.
     * @return "True" if the item is enabled.
     */
    public boolean onEnabled(int index) {
        return true;
    }

    /**
     * Notifies the menu's content has changed.
     */
    public void refresh() {
        if(_dialog == null) {
            return;
        }

        // The list is rebuilt from onCount. When it drops below one, the menu is dismissed instead
        // of being shown empty.
        ListAdapter adapter = CoreUiHelper.getListAdapter(_dialog.getListView());
        if(adapter == null) {
            return;
        }

        ArrayList<ListAdapter.Item> items = new ArrayList<>();
        int total = onCount();
        if(total < 1) {
            dismiss();
            return;
        }
        for(int i = 0; i < total; i++) {
            // Uses the layout id stored by create.
            items.add(new MenuItem(_dialog.getContext(), _itemLayoutId, i));
        }

        adapter.setItems(items);
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Creates a new menu.
     * @param activity Activity.
     * @param title Menu title.
     * @param layoutId Layout ID for menu items.
     * @return A new menu if the operation has been successfully completed or NULL on error.
     */
    public Dialog create(Activity activity, CharSequence title, int layoutId) {
        // With no items, nothing is built and null is returned; any existing _dialog is left
        // untouched.
        final int total = onCount();
        if(total < 1) {
            return null;
        }
        _itemLayoutId = layoutId;

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, ThemeHelper.isLightTheme(activity) ? R.style.Dialog_White : R.style.Dialog_Black);

        ListAdapter adapter = new ListAdapter();
        ArrayList<ListAdapter.Item> items = new ArrayList<>();
        for(int i = 0; i < total; i++) {
            items.add(new MenuItem(activity, layoutId, i));
        }
        adapter.setItems(items);

        // No builder click listener; item clicks are handled on the list view below so that
        // disabled items can be skipped.
        builder.setAdapter(adapter, null);
        // Always cancelable here, regardless of any earlier setCancelable call.
        builder.setCancelable(true);

        _title = title;
        builder.setTitle(title);

        _dialog = builder.create();
        _dialog.setVolumeControlStream(activity.getVolumeControlStream());
        applyTitle();
        _dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            // Views disabled through onEnabled are ignored and do not dismiss the menu.
            if(view.isEnabled()) {
                onClick(view, position);
                // onClick may itself have dismissed the menu, which sets _dialog to null.
                // Dismissing here goes through the dismiss listener and processDismiss.
                if(_dismissOnItemClick && _dialog != null) {
                    try {
                        _dialog.dismiss();
                    }
                    catch(Throwable ignored) {
                    }
                }
            }
        });
        finishCreate(activity);
        return _dialog;
    }

    /**
     * Show the menu.
     * @param activity Activity.
     * @param title Menu title.
     * @param layoutId Layout ID for menu items.
     * @return Menu instance if the menu is being shown or NULL on error.
     */
    public Dialog show(Activity activity, CharSequence title, int layoutId) {
        Dialog dlg = create(activity, title, layoutId);
        if(dlg == null) {
            return null;
        }

        try {
            dlg.show();
            return dlg;
        }
        catch(Throwable t) {
            return null;
        }
    }

    /**
     * Update menu content.
     */
    public void update() {
        // Redraws the existing items only; use refresh when the item count changes.
        if(_dialog == null) {
            return;
        }
        BaseAdapter list = CoreUiHelper.getListAdapter(_dialog.getListView());
        if(list == null) {
            return;
        }
        list.notifyDataSetInvalidated();
    }

    /**
     * A menu item.
     */
    public class MenuItem implements ListAdapter.Item {

        /**
         * Creates a new menu item.
         * @param context Context.
         * @param itemLayoutId item layout ID.
         * @param index Menu item index.
         */
        public MenuItem(Context context, int itemLayoutId, int index) {
            this.context = context;
            this.itemLayoutId = itemLayoutId;
            this.index = index;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public View getView(View view, ViewGroup parent) {
            // Recycled views are reused, so onUpdate must reset every part of the view it changes.
            if(view == null) {
                view = LayoutInflater.from(context).inflate(itemLayoutId, null);
            }
            onUpdate(view, index);
            // Set after onUpdate, so it overrides any enabled state that onUpdate applied.
            view.setEnabled(onEnabled(index));
            return view;
        }

        private final Context context;
        private final int itemLayoutId;
        private final int index;
    }

    private final boolean _dismissOnItemClick;
    private int _itemLayoutId;
}
