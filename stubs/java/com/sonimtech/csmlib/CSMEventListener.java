// Stand-in for the unserved Sonim CSM key-service library (com.sonimtech.csmlib): the events of
// the phone's channel selector.
package com.sonimtech.csmlib;

public abstract class CSMEventListener {
    public abstract void onCSMChannelChanged(int channel);
}
