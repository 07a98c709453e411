/*
 * Parses raw BLE advertising scan records into a BleScanInfo, and finds GATT services and
 * characteristics from UUID strings held by a BluetoothLeDevice. parseScanRecord walks the
 * record's length-type-data structures. It hands UUID lists to parseServiceUuid and raw slices to
 * extractBytes, and parseUuidFrom widens 16- and 32-bit UUIDs onto BASE_UUID. String UUIDs go
 * through parseUuid, which pads short forms onto the same base, before the getService and
 * getCharacteristic lookups, which return null instead of throwing. A comparator, created on first
 * use, orders devices and address strings by address.
 */
package com.seldezo.core.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BluetoothLeHelper {
    private static Compare _compareByMacAddress;
    private static final int DATA_TYPE_FLAGS = 1;
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 9;
    private static final int DATA_TYPE_LOCAL_NAME_SHORT = 8;
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 255;
    private static final int DATA_TYPE_SERVICE_DATA = 22;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 7;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 6;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 3;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 2;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 5;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 4;
    private static final int DATA_TYPE_TX_POWER_LEVEL = 10;
    /**
     * Marks a record with no TX power field: parseScanRecord starts txPower at this value, so
     * callers can tell an absent field from a real reading of 0.
     */
    private static final int INVALID_TX_POWER = Integer.MIN_VALUE;
    private static final int UUID_BYTES_128_BIT = 16;
    private static final int UUID_BYTES_16_BIT = 2;
    private static final int UUID_BYTES_32_BIT = 4;
    private static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /**
     * Holds the fields decoded from one scan record. Collections and Pointers passed to the
     * seven-argument constructor are stored as given, not copied, and the getters return those
     * same live objects.
     */
    public static class BleScanInfo {
        private final Pointer<Integer> _advFlags;
        private final String _localName;
        private int _manufacturerId;
        private byte[] _manufacturerData;
        private final Map<UUID, byte[]> _serviceData;
        private final List<UUID> _serviceUuids;
        private final Pointer<Integer> _txPower;

        /**
         * These defaults differ from parseScanRecord's: flags and TX power start at 0, the name is
         * empty rather than null, and manufacturer data is a zeroed buffer.
         */
        public BleScanInfo() {
            this._manufacturerId = -1;
            this._manufacturerData = new byte[32];
            Integer zero = Integer.valueOf(0);
            this._advFlags = new Pointer<>(zero);
            this._txPower = new Pointer<>(zero);
            this._serviceUuids = new ArrayList();
            this._serviceData = new HashMap();
            _localName = "";
        }

        public BleScanInfo(Pointer<Integer> advFlags, 
        		Pointer<Integer> txPower, 
        		List<UUID> serviceUUIDs, 
        		int manufacturerId, 
        		byte[] manufacturerData, 
        		Map<UUID, byte[]> serviceData, 
        		String localName) {
            this._advFlags = advFlags;
            this._txPower = txPower;
            this._serviceUuids = serviceUUIDs;
            this._manufacturerId = manufacturerId;
            this._manufacturerData = manufacturerData;
            this._serviceData = serviceData;
            this._localName = localName;
        }

        public void clearServiceData() {
            this._serviceData.clear();
        }

        public void clearServiceUUIDs() {
            this._serviceUuids.clear();
        }

        public Pointer<Integer> getAdvFlags() {
            return this._advFlags;
        }

        public byte[] getManufacturerData() {
            return this._manufacturerData;
        }

        public int getManufacturerId() {
            return this._manufacturerId;
        }

        public String getName() {
            return this._localName;
        }

        public Map<UUID, byte[]> getServiceData() {
            return this._serviceData;
        }

        public List<UUID> getServiceUUIDS() {
            return this._serviceUuids;
        }

        public Pointer<Integer> getTxPower() {
            return this._txPower;
        }

        /**
         * Adds to the existing map; an entry whose UUID key is already present replaces the old
         * one.
         */
        public void populateServiceData(Map<UUID, byte[]> serviceData) {
            this._serviceData.putAll(serviceData);
        }

        /**
         * Appends without removing duplicates, so call clearServiceUUIDs first to replace the
         * list.
         */
        public void populateServiceUUIDs(List<UUID> uuids) {
            this._serviceUuids.addAll(uuids);
        }

        public void setManufacturerData(byte[] manufacturerData) {
            this._manufacturerData = manufacturerData;
        }

        public void setManufacturerId(int manufacturerId) {
            this._manufacturerId = manufacturerId;
        }
    }

    /**
     * Mutable box that lets parseScanRecord fill in a value and hand it to BleScanInfo; value is
     * null when built with the no-argument constructor.
     */
    public static class Pointer<T> {
        public T value;
        public Pointer() {
            this.value = null;
        }

        public Pointer(T value) {
            this.value = value;
        }
    }

    /**
     * Looks up the characteristic named by the device's button characteristic string. Returns null
     * when that string is null or does not parse, or when the lookup finds nothing or throws.
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService bluetoothGattService, BluetoothLeDevice bluetoothLeDevice) {
        UUID parseUuid = parseUuid(bluetoothLeDevice.getButtonCharacteristic());
        if (parseUuid == null) {
            return null;
        }
        return getCharacteristic(bluetoothGattService, parseUuid);
    }

    public static Compare getCompareMacAddress() {
        if (_compareByMacAddress == null) {
            _compareByMacAddress = new Compare() {
                @Override
                public int compare(Object a, Object b) {
                    // Each argument is reduced to a string: a String is used as it is, a
                    // BluetoothDevice gives its address (empty when null), and null or any other
                    // type gives the empty string. Both strings then go to
                    // StringUtils.compareCaseInsensitive, so a device can be compared directly
                    // with an address string.
                    String str = "";
                    String compareString;
                    if (a == null) {
                        compareString = str;
                    } else if (a instanceof String) {
                        compareString = (String) a;
                    } else if (a instanceof BluetoothDevice) {
                        compareString = StringUtils.emptyIfNull(((BluetoothDevice) a).getAddress());
                    } else {
                        compareString = str;
                    }
                    String compareString2 = b == null ? str : b instanceof String ? (String) b : b instanceof BluetoothDevice ? StringUtils.emptyIfNull(((BluetoothDevice) b).getAddress()) : str;
                    return StringUtils.compareCaseInsensitive(compareString, compareString2);
                }
            };
        }
        return _compareByMacAddress;
    }

    /**
     * Works like the device-based getCharacteristic, using the device's button service string.
     */
    public static BluetoothGattService getService(BluetoothGatt bluetoothGatt, BluetoothLeDevice bluetoothLeDevice) {
        UUID parseUuid = parseUuid(bluetoothLeDevice.getButtonService());
        if (parseUuid == null) {
            return null;
        }
        return getService(bluetoothGatt, parseUuid);
    }

    public static boolean isIndicateable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    public static boolean isNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    /**
     * Returns null for a null record. Otherwise, fields the record lacks keep sentinel defaults:
     * txPower is INVALID_TX_POWER, advFlags and manufacturerId are -1, localName is null and
     * manufacturerData is a zero-filled buffer.
     */
    public static BleScanInfo parseScanRecord(byte[] bytes) {
        Pointer<Integer> txPower = new Pointer();
        txPower.value = Integer.valueOf(INVALID_TX_POWER);
        Pointer<Integer> advFlags = new Pointer();
        advFlags.value = Integer.valueOf(-1);
        Map<UUID, byte[]> serviceData = new HashMap();
        List<UUID> serviceUuids = new ArrayList();
        int manufacturerId = -1;
        byte[] manufacturerData = new byte[34];
        String localName = null;
        if (bytes == null) {
            return null;
        }
        // Each structure is one length byte that counts the type byte plus the data, then the
        // type, then the data. A length of 0 ends parsing, so trailing zero padding stops the
        // loop.
        int cur = 0;
        while (cur < bytes.length) {
            int fieldLen = bytes[cur] & 0xff;
            if (fieldLen == 0) {
                break;
            }
            // fieldLen now counts data bytes only. For 02 01 06, fieldLen goes from 2 to 1, the
            // type is 1, the flags become 6, and cur moves from 2 to 3 after the switch.
            fieldLen--;
            cur++;
            if (cur >= bytes.length) {
                break;
            }
            int type = bytes[cur] & 0xff;
            cur++;
            // A type seen twice overwrites the earlier flags, name, TX power or manufacturer
            // values, while service UUIDs accumulate and service data merges by UUID. Unknown
            // types are skipped.
            switch (type) {
                case DATA_TYPE_FLAGS /*1*/:
                    if (cur < bytes.length) {
                        advFlags.value = Integer.valueOf(bytes[cur] & 0xff);
                    }
                    break;
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL /*2*/:
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE /*3*/:
                    parseServiceUuid(bytes, cur, fieldLen, UUID_BYTES_16_BIT, serviceUuids);
                    break;
                case DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL /*4*/:
                case DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE /*5*/:
                    parseServiceUuid(bytes, cur, fieldLen, UUID_BYTES_32_BIT, serviceUuids);
                    break;
                case DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL /*6*/:
                case DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE /*7*/:
                    parseServiceUuid(bytes, cur, fieldLen, UUID_BYTES_128_BIT, serviceUuids);
                    break;
                case DATA_TYPE_LOCAL_NAME_SHORT /*8*/:
                case DATA_TYPE_LOCAL_NAME_COMPLETE /*9*/:
                    try {
                        // Bytes are decoded with the platform default charset; a field that runs
                        // past the array end throws and leaves the name as it was.
                        localName = new String(extractBytes(bytes, cur, fieldLen));
                        break;
                    } catch (Throwable th) {
                        break;
                    }
                case DATA_TYPE_TX_POWER_LEVEL /*10*/:
                    if (cur < bytes.length) {
                        // Read as a signed byte with no mask, so 0xF4 yields -12.
                        txPower.value = Integer.valueOf(bytes[cur]);
                    }
                    break;
                case DATA_TYPE_SERVICE_DATA /*22*/:
                    // 16-bit service UUID followed by the service payload
                    try {
                        // The first two data bytes become a 16-bit UUID through parseUuidFrom, and
                        // the rest become the payload. A field shorter than two bytes gives a
                        // negative length, which throws and drops the entry.
                        serviceData.put(parseUuidFrom(extractBytes(bytes, cur, UUID_BYTES_16_BIT)), extractBytes(bytes, cur + 2, fieldLen - 2));
                        break;
                    } catch (Throwable th2) {
                        break;
                    }
                case DATA_TYPE_MANUFACTURER_SPECIFIC_DATA /*255*/:
                    // little-endian 16-bit manufacturer id followed by the manufacturer payload
                    try {
                        // The low byte comes first: data 34 12 gives id 0x1234. If the payload
                        // slice then throws, the id stays set while manufacturerData keeps its
                        // default.
                        manufacturerId = ((bytes[cur + 1] & 0xff) << 8) + (bytes[cur] & 0xff);
                        manufacturerData = extractBytes(bytes, cur + 2, fieldLen - 2);
                        break;
                    } catch (Throwable th3) {
                        break;
                    }
                default:
                    break;
            }
            // Skipping by fieldLen rather than by the bytes consumed keeps cur on the next length
            // byte, whichever case ran.
            cur += fieldLen;
        }
        return new BleScanInfo(advFlags, txPower, serviceUuids, manufacturerId, manufacturerData, serviceData, localName);
    }

    /**
     * Reads consecutive UUIDs of uuidSize bytes; for example, remaining 4 with size 2 yields two
     * 16-bit UUIDs. Stops at the first slice that fails and returns the offset reached. A null
     * list is still walked, but nothing is kept.
     */
    private static int parseServiceUuid(byte[] bytes, int offset, int remaining, int uuidSize, List<UUID> serviceUUIDs) {
        while (remaining > 0) {
            try {
                byte[] uuidBytes = extractBytes(bytes, offset, uuidSize);
                if (serviceUUIDs != null) {
                    serviceUUIDs.add(parseUuidFrom(uuidBytes));
                }
                remaining -= uuidSize;
                offset += uuidSize;
            } catch (Throwable th) {
                return offset;
            }
        }
        return offset;
    }

    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService gattService, String characteristicUUID) {
        UUID parseUuid = parseUuid(characteristicUUID);
        if (parseUuid == null) {
            return null;
        }
        return getCharacteristic(gattService, parseUuid);
    }

    /**
     * Throws when src or length is negative or the slice runs past the array end; callers catch
     * this to skip a malformed field.
     */
    private static byte[] extractBytes(byte[] bytes, int src, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, src, result, 0, length);
        return result;
    }

    /**
     * Returns null for null input or for anything UUID.fromString rejects.
     */
    public static UUID parseUuid(String uuidString) {
        String uuidLowercase = uuidString;

        if (uuidLowercase == null) {
            return null;
        }
        // short form is expanded onto the Bluetooth base UUID
        if (uuidLowercase.length() <= 10) {
            if (uuidLowercase.contains("0x")) {
                uuidLowercase = uuidLowercase.substring(2);
            }
            String zeroFiller = "";
            // Left-pads to 8 hex digits: both 2A37 and 0x2A37 become 00002A37 before the base
            // suffix is added.
            for (int i = uuidLowercase.length(); i < 8; i++) {
                zeroFiller = zeroFiller + "0";
            }
            uuidLowercase = (zeroFiller + uuidLowercase) + "-0000-1000-8000-00805F9B34FB";
        }
        // Strings longer than 10 characters arrive here unchanged and must already be in full UUID
        // form.
        try {
            return UUID.fromString(uuidLowercase);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Widens 2- or 4-byte little-endian UUIDs onto BASE_UUID and reads 16-byte ones directly. A
     * null array or any other length throws IllegalArgumentException, which the scan-record
     * parsing catches.
     */
    private static UUID parseUuidFrom(byte[] uuidBytes) {
        if (uuidBytes == null) {
            throw new IllegalArgumentException("uuidBytes cannot be null");
        }
        int length = uuidBytes.length;
        if (length == UUID_BYTES_16_BIT || length == UUID_BYTES_32_BIT || length == UUID_BYTES_128_BIT) {
            long msb;
            long lsb;
            if (length == UUID_BYTES_128_BIT) {
                // The bytes are read little-endian, so bytes 8 to 15 form the most significant
                // long and bytes 0 to 7 the least, which reverses the whole 16-byte order relative
                // to the text form.
                ByteBuffer buf = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN);
                msb = buf.getLong(8);
                lsb = buf.getLong(0);
                return new UUID(msb, lsb);
            }
            long shortUuid;
            if (length == UUID_BYTES_16_BIT) {
                // Bytes 0D 18 give 0x180D.
                shortUuid = (long) ((uuidBytes[0] & 0xff) + ((uuidBytes[1] & 0xff) << 8));
            } else {
                shortUuid = (((long) (uuidBytes[0] & 0xff)) + (((long) (uuidBytes[1] & 0xff)) << 8)) + (((long) (uuidBytes[2] & 0xff)) << 16);
                shortUuid += ((long) (uuidBytes[3] & 0xff)) << 24;
            }
            ParcelUuid baseUuid = BASE_UUID;
            // The base's top 32 bits are zero, so adding shortUuid << 32 fills them: 0x180D yields
            // 0000180d-0000-1000-8000-00805f9b34fb.
            msb = baseUuid.getUuid().getMostSignificantBits() + (shortUuid << 32);
            lsb = baseUuid.getUuid().getLeastSignificantBits();
            return new UUID(msb, lsb);
        }
        throw new IllegalArgumentException("uuidBytes length invalid - " + length);
    }

    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService bluetoothGattService, UUID uuid) {
        // Any exception from the lookup, including one from a null service, becomes null, so
        // callers check only for null.
        try {
            return bluetoothGattService.getCharacteristic(uuid);
        } catch (Throwable th) {
            return null;
        }
    }

    public static BluetoothGattService getService(BluetoothGatt bluetoothGatt, UUID uuid) {
        try {
            return bluetoothGatt.getService(uuid);
        } catch (Throwable th) {
            return null;
        }
    }
}
