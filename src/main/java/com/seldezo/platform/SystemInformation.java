/*
 * Static helpers that answer device questions for the rest of the client: hardware features, phone
 * number, locale tags, notification, ringer and audio state. Other helpers produce diagnostics:
 * they probe recording formats, format stack traces, dump configuration values and split text into
 * size-limited chunks. Many probes catch failures and fall back to a fixed answer instead of
 * throwing. Two lookups are cached in static fields, the telephony feature flag and the reflected
 * interruption-filter method, so repeated calls skip the system query. The other methods keep no
 * state and can be called in any order.
 */
package com.seldezo.platform;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.seldezo.addressbook.AddressBook;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigBase;
import com.seldezo.config.ConfigEntrySource;
import com.seldezo.config.DefaultValue;
import com.seldezo.config.DefaultValues;
import com.seldezo.platform.audio.AudioHelper;
import com.seldezo.ui.UiHelper;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.TestUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class SystemInformation {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the line number only when the telephony service exists, reading it is permitted, it
     * is non-empty and the SIM is ready. A refused permission is swallowed and treated like a
     * missing number.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        String ret = null;
        try {
            ret = tm.getLine1Number();
        }
        catch (SecurityException ex) {
        }
        if ((!Utils.isEmpty(ret)) && (tm.getSimState() == TelephonyManager.SIM_STATE_READY))
            return ret;
        return null;
    }

    public static boolean hasTouchscreen(Context context) {
        return UiHelper.hasSystemFeature(context, PackageManager.FEATURE_TOUCHSCREEN);
    }

    public static boolean hasBluetoothLe(Context context) {
        return UiHelper.hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasBluetooth(Context context) {
        return UiHelper.hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH);
    }

    /**
     * Any one of the camera, any-camera or front-camera features counts.
     */
    public static boolean hasCamera(Context context) {
        return UiHelper.hasSystemFeature(context, PackageManager.FEATURE_CAMERA) ||
                UiHelper.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_ANY) ||
                UiHelper.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * On an emulator this gives "Emulator (maker, model)", otherwise "maker model".
     */
    public static String getDeviceName() {
        return (TestUtils.isEmulator())
                ? "Emulator" + " (" + SystemUtils.getManufacturer() + ", " + SystemUtils.getModel() + ")"
                : SystemUtils.getManufacturer() + " " + SystemUtils.getModel();
    }

    public static String getCurrentStackTrace() {
        return formatStackTrace(Thread.currentThread().getStackTrace());
    }

    public static boolean isDebugMode() {
        return false;
    }

    /**
     * PREVIEW_SDK_INT is read reflectively because older SDKs lack the field; getField then throws
     * and the catch answers false. A positive value marks a preview build.
     */
    public static boolean isPreviewSdk() {
        try {
            Field f = Build.VERSION.class.getField("PREVIEW_SDK_INT");
            if (f != null) {
                int i = f.getInt(null);
                if (i > 0) {
                    return true;
                }
            }
        }
        catch (Throwable ex) {
            return false;
        }
        return false;
    }

    /**
     * Tri-state cache: -1 not yet queried, 0 no telephony, 1 telephony. It is unsynchronized, so
     * racing first calls may each run the feature lookup, but they store the same answer.
     */
    private static int telephonyState = -1;
    public static boolean hasTelephony(Context context) {
        int state = telephonyState;
        if (state < 0) {
            state = (UiHelper.hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY) ? 1 : 0);
            telephonyState = state;
        }
        return (state == 1);
    }

    public static boolean isTouchscreenAvailable(Context context) {
        return hasTouchscreen(context);
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Normalizes the default locale's language, drops anything from a '-' onward and falls back to
     * "en" when nothing is left.
     */
    public static String getLanguageCode() {
        String locale = Utils.nullToEmpty(Locale.getDefault().getLanguage());
        if (locale != null)
            locale = Utils.normalizeCase(locale);
        int pos = locale.indexOf('-');
        if (pos > 0)
            locale = locale.substring(0, pos);
        if (locale.length() > 0)
            return locale;
        return "en";
    }

    /**
     * Builds "language-country" from the default locale, each part cut to two characters; language
     * "fil" with country "PH" gives "fi-" plus the normalized country. With no country only the
     * language is returned, and with no language the result is "en" even when a country exists.
     */
    public static String getLocaleTag() {
        String lang = Utils.normalizeCase(Utils.nullToEmpty(Locale.getDefault().getLanguage()));
        if (lang.length() > 2)
            lang = lang.substring(0, 2);
        String country = Utils.normalizeCase(Utils.nullToEmpty(Locale.getDefault().getCountry()));
        if (country.length() > 2)
            country = country.substring(0, 2);

        String region = lang;
        if ((lang.length() > 0) && (country.length() > 0))
            region += "-" + country;

        // Default to English
        return (region.length() > 0) ? region : "en";
    }

    /**
     * Set once the lookup has been tried, even if it failed, so a missing method is never searched
     * for again.
     */
    private static boolean interruptionFilterResolved;
    private static Method interruptionFilterMethod;

    /**
     * Returns true only when the filter reads 1, the value of INTERRUPTION_FILTER_ALL, and false
     * for any other integer. A missing method, a failed call or a non-integer result leaves
     * notifications counted as allowed.
     */
    public static boolean isNotificationsAllowed(Context context) {
        if (!interruptionFilterResolved) {
            try {
                interruptionFilterMethod = NotificationManager.class.getMethod("getCurrentInterruptionFilter");
            }
            catch (NoSuchMethodException ex) {
                interruptionFilterMethod = null;
            }
            interruptionFilterResolved = true;
        }
        if (interruptionFilterMethod != null) {
            try {
                Object ret = interruptionFilterMethod.invoke(context.getSystemService(Context.NOTIFICATION_SERVICE));
                if (ret instanceof Integer) {
                    return (ret != null) && ((Integer)ret == 1);
                }
            }
            catch (Throwable ex) {
            }
        }
        return true;
    }

    /**
     * A missing setting or a failed read counts as disabled; any mode other than off counts as
     * enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * On the device family matched by SystemUtils, models whose normalized name contains a listed
     * substring are unsupported unless Bluetooth is available or a wired headset is on. Every
     * other device is supported.
     */
    public static boolean isAudioDeviceSupported(AudioManager audioManager) {
        if (SystemUtils.isAmazonKindle()) {
            String model = Utils.normalizeCase(SystemUtils.getModel());
            if ((model.contains("kfsowi") || model.contains("kfot") || model.contains("kindle fire")) &&
                    (!audioManager.isBluetoothAvailable() && !audioManager.isWiredHeadsetOn()))
                return false;
        }
        return true;
    }

    /**
     * A missing audio service or a failing query counts as normal ringing.
     */
    public static boolean isRingerNormal(Context context) {
        try {
            android.media.AudioManager m = (android.media.AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            return (m == null) || (m.getRingerMode() == android.media.AudioManager.RINGER_MODE_NORMAL);
        }
        catch (Throwable ex) {
        }
        return true;
    }

    public static boolean isRingerOn(Context context) {
        return isRingerNormal(context);
    }

    public static boolean hasTouchScreen(Context context) {
        return hasTouchscreen(context);
    }

    /**
     * Filters above INTERRUPTION_FILTER_ALL, such as priority or none, count as do-not-disturb;
     * the unknown value 0 and any failure count as off.
     */
    public static boolean isDoNotDisturbOn(Context context) {
        try {
            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return (m != null) && (m.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL);
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Whether the system audio service is there to play through.
     */
    public static boolean canPlayAudio(Context context) {
        return context.getSystemService(Context.AUDIO_SERVICE) != null;
    }

    public static boolean isAudioMuted(Context context) {
        try {
            android.media.AudioManager m = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return (m != null) && m.isStreamMute(android.media.AudioManager.STREAM_MUSIC);
        } catch (Throwable ex) {
        }
        return false;
    }

    public static boolean hasEarpiece(Context context) {
        android.media.AudioManager m = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (m == null)
            return false;
        for (android.media.AudioDeviceInfo device : m.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)
                return true;
        }
        return false;
    }

    /**
     * A device with no microphone reports no valid recording buffer size.
     */
    public static boolean hasMicrophone(AudioManager audioManager) {
        // The probe asks for 8000 Hz mono 16-bit PCM, and getMinBufferSize returns a negative
        // error code for an unusable configuration. The AudioManager argument is only checked for
        // null.
        return (audioManager != null) && (android.media.AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0);
    }

    /**
     * Probes five mono rates from 44100 down to 8000 Hz with buffer multiplier 1, each with the
     * MIC source and then the DEFAULT source. This gives ten newline-separated lines with no
     * trailing newline.
     */
    public static String getAudioFormatsReport() {
        StringBuilder sb = new StringBuilder();

        Format[] formats = new Format[] {
                new Format(44100, 1, 1),
                new Format(22050, 1, 1),
                new Format(16000, 1, 1),
                new Format(11025, 1, 1),
                new Format(8000, 1, 1)
        };

        for(Format format : formats) {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(getAudioRecordInfo(format, MediaRecorder.AudioSource.MIC));
            sb.append("\n");
            sb.append(getAudioRecordInfo(format, MediaRecorder.AudioSource.DEFAULT));
        }

        return sb.toString();
    }

    /**
     * Gets the minimum buffer size, then tries to open and prepare a recorder with that size times
     * the multiplier, releasing it in every case. A minimum of 640 bytes with success on MIC at
     * 8000 Hz would read "8000 Hz mono mic 640 bytes x 1 : success".
     */
    private static String getAudioRecordInfo(Format format, int source) {
        // get min buffer size
        int channels = format.getChannelConfig();
        int minBufferSize = 0;
        try {
            minBufferSize = android.media.AudioRecord.getMinBufferSize(format.sampleRate, channels,
                    AudioFormat.ENCODING_PCM_16BIT);
        }
        catch (Throwable t) {
            // An exception is folded into the non-positive case, so it is reported as "can't
            // detect block size" instead of being thrown.
            minBufferSize = 0;
        }

        // check buffer size
        android.media.AudioRecord recorder = null;
        String error = null;
        if (minBufferSize > 0) {
            try {
                recorder = new android.media.AudioRecord(source, format.sampleRate, channels,
                        AudioFormat.ENCODING_PCM_16BIT, minBufferSize * format.bufferMultiplier);
                // A recorder that fails to initialize may not throw, so its state is checked
                // before preparing it.
                if (recorder.getState() == android.media.AudioRecord.STATE_INITIALIZED)
                    AudioHelper.prepareRecorder(recorder);
                else
                    error = "device can't initialize";
            } catch (Throwable ex) {
                error = ex.getClass().getName() + "; " + ex.getMessage();
            }
        } else
            error = "can't detect block size";
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Throwable ex) {
            }
        }

        return format.describeResult(minBufferSize, error, source);
    }

    public static String getDateAndTimeZone() {
        String value = "";
        long v = 0L;
        try {
            v = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            return "";
        }
        Date d = new Date(v);
        String format = DateFormat.getDateTimeInstance(3, 3).format(d) + " " + TimeZone.getDefault().getDisplayName(false, 0);
        return format;
    }

    public static String getAccountEmail(AddressBook addressBook) {
        return addressBook.getPrimaryEmail();
    }

    public static void appendAudioThreadStacks(List<String> parts)
    {
        // activeCount is only an estimate, so it just sizes the array; the loop uses the count
        // enumerate actually copied.
        int count = Thread.activeCount();
        if (count > 0)
        {
            Thread[] threads = new Thread[count];
            count = Thread.enumerate(threads);

            for (int i = 0; i < count; ++i)
            {
                Thread t = threads[i];

                // Only threads named exactly "Audio record thread" are dumped, and one whose stack
                // comes back empty, such as one that has ended, is skipped.
                boolean audio = Utils.nullToEmpty(t.getName()).equals("Audio record thread");

                if (audio)
                {
                    StackTraceElement[] stackTrace = t.getStackTrace();
                    if (stackTrace.length == 0)
                        continue;

                    // Each dumped thread adds a separator, a header with its id and one
                    // three-space-indented entry per frame, all as separate list items.
                    parts.add("\n");
                    parts.add("Audio thread #" + t.getId() + " call stack:\n");

                    for (StackTraceElement e : stackTrace)
                    {
                        parts.add("   ");
                        parts.add(e.toString());
                        parts.add("\n");
                    }
                }
            }
        }
    }

    /**
     * Joins lines, each given a trailing newline, into chunks of at most size characters. The
     * current chunk is flushed before a line that would overflow it, and a longer line's remainder
     * starts a fresh chunk. With size 10, "abc" and "defghij" give "abc\n" and "defghij\n" because
     * 4 + 8 exceeds 10. If size is zero or negative, nothing is split and each line becomes its
     * own chunk.
     */
    public static List<String> splitIntoChunks(List<String> lines, int size) {
        ArrayList<String> chunks = new ArrayList<>();

        StringBuilder current = new StringBuilder();

        for (String line : lines) {
            line += "\n";

            if ((current.length() > 0) && (current.length() + line.length() > size)) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            // A line longer than size is split into pieces of size characters.
            while ((size > 0) && (line.length() > size)) {
                chunks.add(line.substring(0, size));
                line = line.substring(size);
            }

            current.append(line);
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * For each key with a default, reads the effective value from any config source using the
     * default's type as fallback and emits "key=value". Missing defaults and types other than
     * integer, long, boolean, string or JSON array are skipped; a null config yields an empty
     * list.
     */
    public static List<String> dumpConfig(Config config) {
        List<String> data = new ArrayList<String>();
        if ((config != null)) {
            DefaultValues defaultValues = config.getDefaultValues();
            ConfigBase core = config.getCore();

            for (String key : defaultValues.getAllKeys()) {
                DefaultValue item = defaultValues.getValue(key);
                if (item == null) {
                    continue;
                }

                Object value = item.get();
                String line;
                if (value instanceof Integer) {
                    line = key + "=" + core.getIntValue(key, (Integer)value, ConfigEntrySource.ANY);
                } else if (value instanceof Long) {
                    line = key + "=" + core.getLongValue(key, (Long)value, ConfigEntrySource.ANY);
                } else if (value instanceof Boolean) {
                    line = key + "=" + core.getBooleanValue(key, (Boolean)value, ConfigEntrySource.ANY);
                } else if (value instanceof String) {
                    line = key + "=" + core.getStringValue(key, (String)value, ConfigEntrySource.ANY);
                } else if (value instanceof JSONArray) {
                    line = key + "=" + core.getJsonArrayValue(key, (JSONArray)value, ConfigEntrySource.ANY);
                } else {
                    continue;
                }

                data.add(line);
            }
        }

        return data;
    }

    /**
     * Indents each frame three spaces with newlines only between frames; null or empty input, or
     * any failure while formatting, gives an empty string.
     */
    public static String formatStackTrace(StackTraceElement[] stackTrace) {
        try {
            StringBuilder sb = new StringBuilder();
            if ((stackTrace != null) && (stackTrace.length > 0)) {
                for (int i = 0; i < stackTrace.length; i++) {
                    sb.append("   ");
                    sb.append(stackTrace[i].toString());
                    if (i < (stackTrace.length - 1)) {
                        sb.append("\n");
                    }
                }
            }
            return sb.toString();
        } catch (Throwable ex) {
        }
        return "";
    }

    /**
     * One capture configuration for the recording probe: channels of 1 means mono and any other
     * value stereo, and bufferMultiplier scales the minimum buffer size.
     */
    public static class Format {
        public Format(int sampleRate, int channels, int bufferMultiplier) {
            this.sampleRate = sampleRate;
            this.bufferMultiplier = bufferMultiplier;
            this.channels = channels;
        }

        int sampleRate;
        int bufferMultiplier;
        int channels;

        public int getChannelConfig() {
            return (channels == 1) ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        }

        public String describeResult(int minBufferSize, String error, int source) {
            String res = "";
            res += sampleRate + " Hz ";
            res += ((channels == 1) ? "mono " : "stereo ");
            res += getSourceName(source) + " ";
            res += minBufferSize + " bytes x " + bufferMultiplier + " : ";
            res += (error == null) ? "success" : "error (" + error + ")";
            return res;
        }

        /**
         * DEFAULT and any source not listed map to "default".
         */
        private static String getSourceName(int source) {
            switch (source) {
                case MediaRecorder.AudioSource.MIC:
                    return "mic";
                case MediaRecorder.AudioSource.VOICE_CALL:
                    return "call";
                case MediaRecorder.AudioSource.VOICE_DOWNLINK:
                    return "dnlink";
                case MediaRecorder.AudioSource.VOICE_UPLINK:
                    return "uplink";
                case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                    return "comm";
            }
            return "default";
        }
    }
}
