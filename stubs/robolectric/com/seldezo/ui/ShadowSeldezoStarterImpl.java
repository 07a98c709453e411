package com.seldezo.ui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's native libraries that {@link SeldezoStarterImpl} loads at start: the
 * tree doesn't ship them, and under Robolectric their calls run through the shadows beside this one
 * (crypto, Opus, VAD), so the load reports success. A call with no shadow still fails where made.
 */
@Implements(SeldezoStarterImpl.class)
public class ShadowSeldezoStarterImpl {

    @Implementation
    protected boolean loadLibrary(String name) {
        return true;
    }
}
