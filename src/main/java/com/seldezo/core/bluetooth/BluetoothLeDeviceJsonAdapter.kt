/*
 * Converts a BluetoothLeDevice to and from a JSON object with eleven fixed keys, passing each
 * value to an adapter obtained from the Moshi instance at construction. fromJson reads keys in any
 * order into nullable locals and rejects an explicit JSON null for any non-nullable field. It
 * skips unknown keys, then checks after the object closes that every required key was present
 * before building the device. buttonState is not a constructor argument, so it is applied as a
 * property afterwards. toJson writes the same eleven keys in a fixed order, so its output can be
 * read back by fromJson.
 */
package com.seldezo.core.bluetooth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * This class can consume/produce JSON for [BluetoothLeDevice].
 */
class BluetoothLeDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<BluetoothLeDevice>() {
    /**
     * The index of each string here is what selectName returns, and the when branches in fromJson
     * depend on that order, so adding or reordering a key means renumbering those branches; a key
     * not listed here yields -1.
     */
    private val options = JsonReader.Options.of(
        "name",
        "audioDeviceName",
        "buttonService",
        "buttonCharacteristic",
        "buttonMode",
        "preferSpp",
        "automaticallyAddButton",
        "createBond",
        "profile",
        "rawButtonStringList",
        "buttonState",
    )

    /**
     * Shared by name, buttonService and buttonCharacteristic; a JSON null read through it comes
     * back as null, which the caller turns into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "name",
    )
    /**
     * Used for audioDeviceName and rawButtonStringList, the two string fields where a JSON null or
     * a missing key is accepted and left as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "audioDeviceName",
    )
    private val bluetoothLeButtonModeAdapter: JsonAdapter<BluetoothLeButtonMode> = moshi.adapter(
        BluetoothLeButtonMode::class.java, emptySet(),
        "buttonMode",
    )
    /**
     * Shared by preferSpp, automaticallyAddButton and createBond.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "preferSpp",
    )
    private val bluetoothLeProfileAdapter: JsonAdapter<BluetoothLeProfile> = moshi.adapter(
        BluetoothLeProfile::class.java, emptySet(),
        "profile",
    )
    /**
     * Used only for buttonState.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "buttonState",
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"BluetoothLeDevice"})"
    }

    /**
     * Consumes exactly one JSON object; for example {"name":"A","extra":1} skips "extra" and then
     * fails on the missing buttonService.
     */
    override fun fromJson(reader: JsonReader): BluetoothLeDevice {
        var name: String?
        var audioDeviceName: String?
        var buttonService: String?
        var buttonCharacteristic: String?
        var buttonMode: BluetoothLeButtonMode?
        var preferSpp: Boolean?
        var automaticallyAddButton: Boolean?
        var createBond: Boolean?
        var profile: BluetoothLeProfile?
        var rawButtonStringList: String?
        var buttonState: Int?

        reader.beginObject()
        // Null here means the key has not been seen yet, which is what the checks after the loop
        // rely on to detect absent keys.
        name = null
        audioDeviceName = null
        buttonService = null
        buttonCharacteristic = null
        buttonMode = null
        preferSpp = null
        automaticallyAddButton = null
        createBond = null
        profile = null
        rawButtonStringList = null
        buttonState = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key that is present with a JSON null fails here at once, while a key
                // that is absent is caught only after the loop by missingProperty.
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader,
                    )

                // An explicit null and an absent key both leave audioDeviceName null, so the two
                // cases cannot be told apart afterwards.
                1 -> audioDeviceName = nullableStringAdapter.fromJson(reader)
                2 -> buttonService = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "buttonService",
                        "buttonService",
                        reader,
                    )

                3 -> buttonCharacteristic = stringAdapter.fromJson(
                    reader,
                )
                    ?: throw Util.unexpectedNull(
                        "buttonCharacteristic",
                        "buttonCharacteristic",
                        reader,
                    )

                4 -> buttonMode = bluetoothLeButtonModeAdapter.fromJson(
                    reader,
                )
                    ?: throw Util.unexpectedNull(
                        "buttonMode",
                        "buttonMode",
                        reader,
                    )

                5 -> preferSpp = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "preferSpp",
                        "preferSpp",
                        reader,
                    )

                6 -> automaticallyAddButton =
                    booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "automaticallyAddButton",
                            "automaticallyAddButton",
                            reader,
                        )

                7 -> createBond = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "createBond",
                        "createBond",
                        reader,
                    )

                8 -> profile = bluetoothLeProfileAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "profile",
                        "profile",
                        reader,
                    )

                // Optional like audioDeviceName: it can be null or missing without an error.
                9 -> rawButtonStringList = nullableStringAdapter.fromJson(
                    reader,
                )

                // buttonState may be left out, but if it is present it must not be null.
                10 -> buttonState = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "buttonState",
                        "buttonState",
                        reader,
                    )

                -1 -> {
                    // Both the name and its value must be consumed, otherwise the next hasNext or
                    // selectName would be reading the wrong token.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before validation, so a missing-property error is raised
        // only after the whole object has been read.
        reader.endObject()
        // Eight keys are required here; audioDeviceName, rawButtonStringList and buttonState are
        // not checked.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (buttonService == null) {
            throw Util.missingProperty(
                "buttonService",
                "buttonService", reader,
            )
        }
        if (buttonCharacteristic == null) {
            throw Util.missingProperty(
                "buttonCharacteristic",
                "buttonCharacteristic",
                reader,
            )
        }
        if (buttonMode == null) {
            throw Util.missingProperty("buttonMode", "buttonMode", reader)
        }
        if (preferSpp == null) {
            throw Util.missingProperty("preferSpp", "preferSpp", reader)
        }
        if (automaticallyAddButton == null) {
            throw Util.missingProperty(
                "automaticallyAddButton",
                "automaticallyAddButton",
                reader,
            )
        }
        if (createBond == null) {
            throw Util.missingProperty("createBond", "createBond", reader)
        }
        if (profile == null) {
            throw Util.missingProperty("profile", "profile", reader)
        }
        val result = BluetoothLeDevice(
            name = name,
            audioDeviceName = audioDeviceName,
            buttonService = buttonService,
            buttonCharacteristic = buttonCharacteristic,
            buttonMode = buttonMode,
            preferSpp = preferSpp,
            automaticallyAddButton = automaticallyAddButton,
            createBond = createBond,
            profile = profile,
            rawButtonStringList = rawButtonStringList,
        )
        // When the JSON omits buttonState, the value the constructor gave the object is kept; for
        // example "buttonState":3 sets 3, and no key leaves the default unchanged.
        result.buttonState = buttonState ?: result.buttonState
        return result
    }

    override fun toJson(writer: JsonWriter, value: BluetoothLeDevice?) {
        // This adapter is not null-safe itself; callers that need to write null must wrap it, as
        // the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("audioDeviceName")
        // A null value here is written as a JSON null or dropped along with its name, depending on
        // the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.audioDeviceName)
        writer.name("buttonService")
        stringAdapter.toJson(writer, value.buttonService)
        writer.name("buttonCharacteristic")
        stringAdapter.toJson(writer, value.buttonCharacteristic)
        writer.name("buttonMode")
        bluetoothLeButtonModeAdapter.toJson(writer, value.buttonMode)
        writer.name("preferSpp")
        booleanAdapter.toJson(writer, value.preferSpp)
        writer.name("automaticallyAddButton")
        booleanAdapter.toJson(writer, value.automaticallyAddButton)
        writer.name("createBond")
        booleanAdapter.toJson(writer, value.createBond)
        writer.name("profile")
        bluetoothLeProfileAdapter.toJson(writer, value.profile)
        writer.name("rawButtonStringList")
        nullableStringAdapter.toJson(writer, value.rawButtonStringList)
        writer.name("buttonState")
        intAdapter.toJson(writer, value.buttonState)
        writer.endObject()
    }
}
