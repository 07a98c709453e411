package com.seldezo.ui.settings.notifications

/**
 * The alert sounds that come with the app, by the file name the alert settings store.
 */
object SeldezoSounds {
    val sounds: Map<String, SeldezoNotificationSound> = listOf(
        SeldezoNotificationSound("snd/outgoing.wav", "sound_outgoing"),
        SeldezoNotificationSound("snd/pttup.wav", "sound_pttup"),
        SeldezoNotificationSound("snd/pttup_offline.wav", "sound_pttup_offline"),
        SeldezoNotificationSound("snd/incoming.wav", "sound_incoming"),
        SeldezoNotificationSound("snd/over.wav", "sound_over"),
        SeldezoNotificationSound("snd/image.wav", "sound_image"),
        SeldezoNotificationSound("snd/alert.wav", "sound_alert"),
        SeldezoNotificationSound("snd/channel_alert.wav", "sound_channel_alert"),
        SeldezoNotificationSound("snd/default_contact_selected.wav", "sound_default_contact_selected"),
        SeldezoNotificationSound("snd/connection_lost.wav", "sound_connection_lost"),
        SeldezoNotificationSound("snd/connection_found.wav", "sound_connection_found"),
        SeldezoNotificationSound("snd/error.wav", "sound_error"),
    ).associateBy { it.fileName }
}
