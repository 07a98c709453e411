package com.seldezo.ui

/**
 * The popup that explains anonymous channel listeners: a message and one positive button. A
 * touch outside cancels it, which tells the delegate.
 */
class AllowAnonymousListenersDialog(delegate: PopupDialogDelegate) :
    PopupDialog(true, true, false, delegate)
