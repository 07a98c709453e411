// Stand-in for the unserved BlueParrott headset button SDK (com.blueparrott.blueparrottsdk): the
// events a headset reports.
package com.blueparrott.blueparrottsdk;

public interface IBPHeadsetListener {
    void onConnect();

    void onConnectFailure(int errorCode);

    void onConnectProgress(int progressCode);

    void onDisconnect();

    void onButtonDown(int id);

    void onButtonUp(int id);

    void onTap(int id);

    void onDoubleTap(int id);

    void onLongPress(int id);

    void onModeUpdate();

    void onModeUpdateFailure(int buttonId);

    void onValuesRead();

    void onEnterpriseValuesRead();

    void onProximityChange(int proximity);

    void onHeadsetLogChange(String message);
}
