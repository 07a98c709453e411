/*
 * Passes each received broadcast intent to one static handler, but only once Svc.isCreated()
 * returns true; setIntentHandler installs or replaces that handler, and while it is null
 * broadcasts are ignored.
 */
package com.seldezo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PowerManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Svc.isCreated()) {
            return;
        }
        // The field is read once into a local so a handler cleared between the null check and the
        // call cannot be invoked as null.
        Function1<Intent, Unit> h = intentHandler;
        if (h != null) {
            h.invoke(intent);
        }
    }

    public static void setIntentHandler(Function1<Intent, Unit> h) {
        intentHandler = h;
    }

    private static Function1<Intent, Unit> intentHandler;

}
