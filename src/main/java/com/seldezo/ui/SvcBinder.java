package com.seldezo.ui;

import com.seldezo.IPtt;

/**
 * The binder that Svc hands to the clients bound to it (in this process).
 */
class SvcBinder extends IPtt.Stub {
}
