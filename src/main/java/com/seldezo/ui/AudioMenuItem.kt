/*
 * Models the audio-route entries of a context menu as a sealed set of data classes built on
 * ContextMenuItem. Each subclass fixes its menu id, label and icon, and turns its isSelected flag
 * into the "checked_16" end icon or no end icon. Labels come either from a text key or from a
 * device or wearable name. Icons come either from a named image or from a drawable resource
 * resolved per device.
 */
package com.seldezo.ui

import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.ui.talk.accessories.AccessoryHealth
import com.seldezo.ui.talk.accessories.AccessoryIconResolver

/**
 * None of the subclasses passes actionEndIconTint, so every item uses the image loader's blue
 * DEFAULT colour, evaluated when the item is constructed.
 */
sealed class AudioMenuItem(
    imageLoader: ImageLoader,
    id: Int,
    textString: String? = null,
    textKey: String?,
    image: String?,
    imageResourceId: Int? = null,
    actionEndIcon: String?,
    actionEndIconTint: Int = imageLoader.getBlueColor(ImageType.DEFAULT),
) : ContextMenuItem(
    id = id,
    textKey = textKey,
    textString = textString,
    image = image,
    imageResourceId = imageResourceId,
    actionEndIcon = actionEndIcon,
    actionEndIconTint = actionEndIconTint
) {

    data class EarPiece(
        val imageLoader: ImageLoader,
        val isSelected: Boolean
        ) : AudioMenuItem(
        imageLoader,
        id = R.id.menu_audio_phone,
        textKey = "details_phone",
        image = "ic_phone_audio",
        actionEndIcon = if (isSelected) "checked_16" else null
    )

    data class Speaker(
        val imageLoader: ImageLoader,
        val isSelected: Boolean
    ) : AudioMenuItem(
        imageLoader,
        id = R.id.menu_audio_speaker,
        textKey = "details_speaker",
        image = "ic_speaker_audio",
        actionEndIcon = if (isSelected) "checked_16" else null
    )

    /**
     * A non-null deviceName is shown as raw text with an empty textKey; otherwise the
     * "details_bluetooth" key is used. Branded icons need both branded and a resolver. In that
     * case the named image is null and the drawable comes from the resolver for Connected health.
     * With branded=true but resolver=null, the generic ic_bluetooth_audio icon is used.
     */
    data class Bluetooth(
        val imageLoader: ImageLoader,
        val isSelected: Boolean,
        val deviceName: String?,
        // Whether to use per-brand BT device icons from the resolver.
        val branded: Boolean = false,
        val resolver: AccessoryIconResolver? = null
    ) : AudioMenuItem(
        imageLoader,
        id = R.id.menu_audio_bluetooth,
        textString = deviceName,
        textKey = if (deviceName != null) "" else "details_bluetooth",
        image = if (branded && resolver != null) null else "ic_bluetooth_audio",
        imageResourceId = if (branded && resolver != null)
            resolver.resolveIcon(deviceName, AccessoryHealth.Connected).drawableRes
        else null,
        actionEndIcon = if (isSelected) "checked_16" else null
    )

    /**
     * The icon follows the wearable's capabilities. A wearable that cannot play gets the
     * microphone icon. One that can play but not record gets the speaker icon. One that can do
     * both gets the speaker-and-microphone icon.
     */
    data class Wearable(
        val imageLoader: ImageLoader,
        val wearable: com.seldezo.wearable.Wearable,
        val isSelected: Boolean,
    ) : AudioMenuItem(
        imageLoader,
        id = R.id.menu_audio_watch,
        textKey = "",
        textString = wearable.name,
        image = if (!wearable.canPlay()) "ic_wearable_with_microphone" else {
            if (!wearable.canRecord()) "ic_wearable_with_speaker" else "ic_wearable_with_speaker_and_microphone"
        },
        actionEndIcon = if (isSelected) "checked_16" else null
    )

    /**
     * This entry has no isSelected flag, so it never shows a check mark, and it reuses the
     * Bluetooth icon.
     */
    data class PairNew(
        val imageLoader: ImageLoader,
    ) : AudioMenuItem(
        imageLoader,
        id = R.id.menu_audio_pair_new,
        textKey = "details_bt_pair_new_device",
        image = "ic_bluetooth_audio",
        actionEndIcon = null
    )
}
