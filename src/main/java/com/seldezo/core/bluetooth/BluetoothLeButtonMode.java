/*
 * Converts button modes to and from the integer codes 10, 11 and 12, so a mode can be stored or
 * sent as a number and read back.
 */
package com.seldezo.core.bluetooth;

public enum BluetoothLeButtonMode {
    Normal,
    Toggle,
    Special;

    public int intValue() {
        int i;
        switch (this) {
            case Normal:
                i = 10;
                return i;
            case Toggle:
                i = 11;
                return i;
            case Special:
                i = 12;
                return i;
            default:
                i = 10;
                return i;
        }
    }

    /**
     * Unknown codes fall back to Normal, the same mode intValue's default uses.
     */
    public static BluetoothLeButtonMode fromInt(int value) {
        switch (value) {
            case 10:
                return Normal;
            case 11:
                return Toggle;
            case 12:
                return Special;
            default:
                return Normal;
        }
    }
}
