// Stand-in for the unserved BlueParrott headset button SDK (com.blueparrott.blueparrottsdk): the
// SDK entry point. Gives one headset object per process.
package com.blueparrott.blueparrottsdk;

import android.content.Context;

public final class BPSdk {
    private static BPHeadset headset;

    private BPSdk() {
    }

    public static synchronized BPHeadset getBPHeadset(Context context) {
        if (headset == null) {
            headset = new BPHeadset();
        }
        return headset;
    }
}
