package com.seldezo.ui;

/**
 * Told when the user cancels a PopupDialog (back key or touch outside).
 */
public interface PopupDialogDelegate {
    void onPopupCancel();
}
