/*
 * Holds the string names of the app's images as compile-time constants, one per UI role. It also
 * has three small selectors that pick a message status image name from read-receipt state. Nothing
 * here is mutable: callers read a constant directly or call a selector, and the selectors only
 * return constants defined below. Several roles share one string, notably every ReadReceipts
 * variant, which all equal readReceiptTimeout, so a returned name alone does not reveal which role
 * chose it.
 */
package com.seldezo.core.images

import kotlin.jvm.JvmStatic

/**
 * Being const val, each value is inlined into the code that reads it when that code is compiled,
 * so a changed string only reaches callers once they are recompiled. The string, not the Kotlin
 * name, is what identifies the image.
 */
object ImageNames {
    /**
     * Most values carry an ic_ prefix, but some, such as alertCircleFilled, checked16, logo and
     * success, do not. The prefix is therefore not a rule of this table, and names should not be
     * built or stripped by it.
     */
    const val accept: String = "ic_accept"
    const val acceptContact: String = "ic_accept_contact"
    const val add: String = "ic_add"
    const val addAdministrator: String = "ic_add_administrator"
    const val addChannel: String = "ic_add_channel"
    const val addChannelLg: String = "ic_add_channel_lg"
    const val addLg: String = "ic_add_lg"
    const val addModerator: String = "ic_add_moderator"
    const val addUser: String = "ic_add_user"
    const val addUserLg: String = "ic_add_users_lg"
    const val addressBook: String = "ic_address_book"
    const val administrator: String = "ic_administrator"
    const val administrators: String = "ic_administrators"
    const val alert: String = "ic_alert"
    const val alertCircleFilled: String = "alert_circle_filled"
    const val alertMessage: String = "ic_alert_message"
    const val back: String = "ic_back"
    const val blockUser: String = "ic_block_user"
    const val blockedUser: String = "ic_blocked_user"
    const val blockedUsers: String = "ic_blocked_users"
    const val bluetoothAudio: String = "ic_bluetooth_audio"
    const val camera: String = "ic_camera"
    const val cameraFlashAuto: String = "ic_camera_flash_auto"
    const val cameraFlashOff: String = "ic_camera_flash_off"
    const val cameraFlashOn: String = "ic_camera_flash_on"
    const val cameraShutter: String = "ic_camera_shutter"
    const val cancel: String = "ic_cancel"
    /**
     * Unlike its neighbours this name is snake case, and callers refer to it exactly as car_mode.
     */
    const val car_mode: String = "ic_car_mode"
    /**
     * Signal strength runs from 0 to 4 bars, five constants, with no-internet as a sixth state
     * outside that scale. The wireless set further down follows the same 0 to 4 scale, plus error
     * and unknown.
     */
    const val cellularSignal0Bar: String = "ic_cellular_signal_0_bar"
    const val cellularSignal1Bar: String = "ic_cellular_signal_1_bar"
    const val cellularSignal2Bar: String = "ic_cellular_signal_2_bar"
    const val cellularSignal3Bar: String = "ic_cellular_signal_3_bar"
    const val cellularSignal4Bar: String = "ic_cellular_signal_4_bar"
    const val cellularSignalNoInternet: String = "ic_cellular_signal_no_internet"
    const val changePassword: String = "ic_change_password"
    const val channelAlertSubscriber: String = "ic_channel_alert_subscriber"
    const val channelAlertSubscribers: String = "ic_channel_alert_subscribers"
    const val checked16: String = "checked_16"
    const val chevronRight: String = "chevron_right"
    const val chipExpand: String = "chip_expand"
    const val clearMissed: String = "clear_missed"
    const val clearText: String = "ic_clear_text"
    const val clock: String = "ic_clock"
    const val collapse: String = "ic_collapse"
    const val commentText: String = "ic_comment_text"
    const val connectChannel: String = "ic_connect_channel"
    const val connectingChannel: String = "ic_connecting_channel"
    const val console: String = "ic_console"
    const val contactNotification: String = "contact_notification"
    const val copy: String = "ic_copy"
    const val createChannel: String = "ic_create_channel"
    const val cropImage: String = "ic_crop_image"
    const val crosslink: String = "ic_crosslink"
    const val declineContact: String = "ic_decline_contact"
    const val decreaseCropHeight: String = "ic_decrease_crop_height"
    const val decreaseCropWidth: String = "ic_decrease_crop_width"
    const val defaultRemove: String = "ic_default_remove"
    const val defaultSet: String = "ic_default_set"
    const val delete: String = "ic_delete"
    const val deleteAll: String = "ic_delete_all"
    const val devices: String = "ic_devices"
    /**
     * Download, sent, uploaded and uploading each come as a Default and a ReadReceipts pair. All
     * four ReadReceipts entries hold the same string as readReceiptTimeout.
     */
    const val downloadMessageDefault: String = "ic_download_message"
    const val downloadMessageReadReceipts: String = "ic_read_receipt_timeout"
    const val edit: String = "ic_edit"
    const val email: String = "ic_email"
    /**
     * Five numbered emergency timer images, 1 through 5, with the number carried in the string
     * itself.
     */
    const val emergencyTimer1: String = "emergency_timer_1"
    const val emergencyTimer2: String = "emergency_timer_2"
    const val emergencyTimer3: String = "emergency_timer_3"
    const val emergencyTimer4: String = "emergency_timer_4"
    const val emergencyTimer5: String = "emergency_timer_5"
    const val emoticon: String = "ic_emoticon"
    const val error: String = "ic_error"
    const val expand: String = "ic_expand"
    const val expandRight: String = "ic_expand_right"
    const val explore: String = "ic_explore"
    /**
     * The remove role maps to ic_unfavorite, so the value is not simply the constant name with a
     * prefix added.
     */
    const val favoriteRemove: String = "ic_unfavorite"
    const val favoriteSet: String = "ic_favorite"
    const val flag: String = "ic_flag"
    const val forum: String = "ic_forum"
    const val gagUser: String = "ic_gag_user"
    const val gaggedUser: String = "ic_gagged_user"
    const val gaggedUsers: String = "ic_gagged_users"
    const val gallery: String = "ic_gallery"
    const val history: String = "ic_history"
    const val historyIndicatorClose: String = "ic_history_indicator_close"
    const val historyIndicatorDown: String = "ic_history_indicator_down"
    const val historyIndicatorUp: String = "ic_history_indicator_up"
    const val historyNew: String = "ic_history_new"
    const val image: String = "ic_image"
    const val increaseCropHeight: String = "ic_increase_crop_height"
    const val increaseCropWidth: String = "ic_increase_crop_width"
    const val info: String = "ic_info"
    const val infoCircleFilled: String = "info_circle_filled"
    const val keyboard: String = "ic_keyboard"
    const val kickUser: String = "ic_kick_user"
    /**
     * The value names centralized management rather than a laptop, and lookups use the value.
     */
    const val laptop: String = "ic_centralized_management"
    const val launchApp: String = "ic_launch_app"
    const val link: String = "ic_link"
    const val location: String = "ic_location"
    const val locked: String = "ic_locked"
    const val logo: String = "logo"
    const val magnifyMinusOutline: String = "ic_magnify_minus_outline"
    const val magnifyPlusOutline: String = "ic_magnify_plus_outline"
    const val mainMenuAccounts: String = "ic_main_menu_accounts"
    const val mainMenuCustom: String = "ic_main_menu_custom"
    const val mainMenuExit: String = "ic_main_menu_exit"
    const val mainMenuSettings: String = "ic_main_menu_settings"
    const val mainMenuSignOut: String = "ic_main_menu_sign_out"
    const val mainMenuSupport: String = "ic_main_menu_support"
    const val manageTab: String = "ic_manage_tab"
    const val mediaNext: String = "ic_media_next"
    const val mediaPause: String = "ic_media_pause"
    const val mediaPlay: String = "ic_media_play"
    const val mediaPrevious: String = "ic_media_previous"
    const val mediaStop: String = "ic_media_stop"
    const val messageDownloading: String = "ic_message_downloading"
    const val messageIncoming: String = "ic_message_incoming"
    const val messageOutgoing: String = "ic_message_outgoing"
    /**
     * When read receipts are off, the selectors at the bottom return these Default constants. When
     * receipts are on, they return readReceiptTimeout rather than the ReadReceipts constants here.
     * The strings are equal, so the result is the same either way.
     */
    const val messageSentDefault: String = "ic_message_sent"
    const val messageSentReadReceipts: String = "ic_read_receipt_timeout"
    const val messageUploadedDefault: String = "ic_message_uploaded"
    const val messageUploadedReadReceipts: String = "ic_read_receipt_timeout"
    const val messageUploadingDefault: String = "ic_message_uploading"
    const val messageUploadingReadReceipts: String = "ic_read_receipt_timeout"
    const val microphone: String = "ic_microphone"
    const val moderator: String = "ic_moderator"
    const val moderators: String = "ic_moderators"
    const val more: String = "ic_more"
    const val moveCropDown: String = "ic_move_crop_down"
    const val moveCropLeft: String = "ic_move_crop_left"
    const val moveCropRight: String = "ic_move_crop_right"
    const val moveCropUp: String = "ic_move_crop_up"
    const val music: String = "ic_music"
    const val muteContact: String = "ic_mute_contact"
    const val mutedUsers: String = "ic_muted_users"
    const val navigateNext: String = "ic_navigate_next"
    const val navigatePrevious: String = "ic_navigate_previous"
    const val newAdhoc: String = "ic_new_adhoc"
    const val newAdhocLg: String = "ic_new_adhoc_lg"
    const val nextStep: String = "ic_next_step"
    /**
     * The value is shortened to ic_no_mic, so match on the value, not on the constant name.
     */
    const val noMicrophone: String = "ic_no_mic"
    const val openInMap: String = "ic_open_in_map"
    const val openInNew: String = "ic_open_in_new"
    const val owner: String = "ic_owner"
    const val people: String = "ic_people"
    const val person: String = "ic_person"
    const val phone: String = "ic_phone"
    const val phoneAudio: String = "ic_phone_audio"
    const val pinAdd: String = "ic_pin_add"
    const val pinRemove: String = "ic_pin_remove"
    const val poll: String = "ic_poll"
    /**
     * These profile images are named Small in Kotlin, but their values carry no size, while
     * profileEcho's value ends in _64.
     */
    const val profileAdhocSmall: String = "profile_adhoc"
    const val profileChannelSmall: String = "profile_channel"
    const val profileEcho: String = "profile_echo_64"
    const val profileNetworkOwner: String = "profile_network_owner"
    const val profileNewsBot: String = "profile_seldezo"
    const val profileTopic: String = "profile_topic"
    const val profileUserSmall: String = "profile_user"
    /**
     * Bluetooth push-to-talk has three images, a plain one plus active and inactive states, each a
     * separate string.
     */
    const val pttBluetooth: String = "ic_ptt_bluetooth"
    const val pttBluetoothActive: String = "ic_ptt_bluetooth_active"
    const val pttBluetoothInactive: String = "ic_ptt_bluetooth_inactive"
    const val pttCoda: String = "ic_ptt_code"
    const val pttDellking: String = "ic_ptt_dellking"
    const val pttEmergency: String = "ic_ptt_emergency"
    const val pttHardware: String = "ic_ptt_hardware"
    const val pttHeadset: String = "ic_ptt_headset"
    const val pttMedia: String = "ic_ptt_media"
    const val pttPlantronics: String = "ic_ptt_plantronics"
    const val pttRecentOverlay: String = "ic_ptt_recent_overlay"
    const val pttScreen: String = "ic_ptt_screen"
    const val pttVox: String = "ic_ptt_vox"
    const val qrcode: String = "ic_qrcode"
    const val qrcodeLg: String = "ic_qrcode_lg"
    const val rateMessage: String = "ic_rate_message"
    const val rateUser: String = "ic_rate_user"
    /**
     * Every ReadReceipts constant above shares this string. All three selectors return it when
     * read receipts are enabled, except getMessageSent with zero pending.
     */
    const val readReceiptTimeout: String = "ic_read_receipt_timeout"
    const val recents: String = "ic_recents"
    const val record: String = "ic_record"
    const val removeAdministrator: String = "ic_remove_administrator"
    const val removeModerator: String = "ic_remove_moderator"
    const val renameAdhoc: String = "ic_rename_adhoc"
    const val replay: String = "ic_replay"
    const val reputation: String = "ic_reputation"
    const val rotate: String = "ic_rotate"
    const val save: String = "ic_save"
    const val search: String = "ic_search"
    const val send: String = "ic_send"
    const val settingsFilled: String = "settings_filled"
    const val settingsOutlined: String = "settings_outlined"
    const val share: String = "ic_share"
    const val signIn: String = "ic_sign_in"
    const val speakerAudio: String = "ic_speaker_audio"
    /**
     * The digit in each speed value is its position in the list, not the speed. For example,
     * speed125 maps to ic_speed_2 and speed200 to ic_speed_4.
     */
    const val speed100: String = "ic_speed_1"
    const val speed125: String = "ic_speed_2"
    const val speed150: String = "ic_speed_3"
    const val speed200: String = "ic_speed_4"
    const val statusAdhocOffline: String = "ic_status_adhoc_offline"
    const val statusAdhocOnline: String = "ic_status_adhoc_online"
    /**
     * One image serves both the available and the connected state.
     */
    const val statusAvailableOrConnected: String = "ic_status_available_or_connected"
    const val statusChannelOffline: String = "ic_status_channel_offline"
    const val statusChannelOfflinePassword: String = "ic_status_channel_offline_password"
    const val statusChannelOnline: String = "ic_status_channel_online"
    const val statusChannelOnlinePassword: String = "ic_status_channel_online_password"
    /**
     * This and statusUserSilenceMessages below are different strings,
     * ic_status_user_messages_silenced versus ic_status_user_silence_messages, so they are not
     * interchangeable.
     */
    const val statusContactSilenceMessages: String = "ic_status_user_messages_silenced"
    const val statusGatewayOnline: String = "ic_status_gateway_online"
    const val statusGroupOnline: String = "ic_status_group_online"
    const val statusUserAwaitingAuthorization: String = "ic_status_user_awaiting_authorization"
    const val statusUserAway: String = "ic_status_user_away"
    const val statusUserBusy: String = "ic_status_user_busy"
    const val statusUserHeadphones: String = "ic_status_user_headphones"
    const val statusUserOffline: String = "ic_status_user_offline"
    const val statusUserOnline: String = "ic_status_user_online"
    const val statusUserSilenceMessages: String = "ic_status_user_silence_messages"
    const val statusUserSolo: String = "ic_status_user_solo"
    const val statusUserStandby: String = "ic_status_user_standby"
    const val success: String = "success"
    /**
     * The support role uses the help image string.
     */
    const val support: String = "ic_help"
    const val switchCamera: String = "ic_switch_camera"
    const val switchToFrontCamera: String = "ic_switch_to_front_camera"
    const val switchToRearCamera: String = "ic_switch_to_rear_camera"
    const val thumbDown: String = "ic_thumb_down"
    const val thumbUp: String = "ic_thumb_up"
    const val tooltipArrow: String = "ic_tooltip_arrow"
    const val topic: String = "ic_topic"
    const val topics: String = "ic_topics"
    const val translation: String = "ic_translation"
    const val trustUser: String = "ic_trust_user"
    const val trustedUser: String = "ic_trusted_user"
    const val trustedUsers: String = "ic_trusted_users"
    const val tune: String = "ic_tune"
    const val unblockUser: String = "ic_unblock_user"
    const val ungagUser: String = "ic_ungag_user"
    const val unlocked: String = "ic_unlocked"
    const val untrustUser: String = "ic_untrust_user"
    const val untrusted: String = "ic_untrusted"
    const val userListHistory: String = "ic_user_list_history"
    const val userListLocation: String = "ic_user_list_location"
    const val users: String = "ic_users"
    const val vibrate: String = "ic_vibrate"
    const val vibrateOff: String = "ic_vibrate_off"
    const val voiceCommands: String = "ic_voice_commands"
    const val volume: String = "ic_volume"
    const val volumeOff: String = "ic_volume_off"
    const val warning: String = "ic_warning"
    const val wearableWithMicrophone: String = "ic_wearable_with_microphone"
    const val wearableWithSpeaker: String = "ic_wearable_with_speaker"
    const val wearableWithSpeakerAndMicrophone: String = "ic_wearable_with_speaker_and_microphone"
    const val web: String = "ic_web"
    const val wirelessSignal0Bar: String = "ic_wireless_signal_0_bar"
    const val wirelessSignal1Bar: String = "ic_wireless_signal_1_bar"
    const val wirelessSignal2Bar: String = "ic_wireless_signal_2_bar"
    const val wirelessSignal3Bar: String = "ic_wireless_signal_3_bar"
    const val wirelessSignal4Bar: String = "ic_wireless_signal_4_bar"
    const val wirelessSignalError: String = "ic_wireless_signal_error"
    const val wirelessSignalUnknown: String = "ic_wireless_signal_unknown"
    const val work: String = "ic_work"
    const val workTrialCounter: String = "ic_work_trial_counter"
    const val xolo: String = "ic_xolo"

    /**
     * JvmStatic exposes the selector as a static method to Java. The pendingCount default only
     * applies to Kotlin callers: without JvmOverloads, Java sees just the two-argument form and
     * must pass a count.
     */
    @JvmStatic
    fun getMessageSent(isReadReceiptsEnabled: Boolean, pendingCount: Int = 0): String {
        // Picks the image from two inputs. Receipts on with pendingCount exactly 0 gives
        // messageOutgoing, ic_message_outgoing. Receipts on with pendingCount 3 gives
        // readReceiptTimeout. Receipts off gives messageSentDefault whatever the count. Only 0
        // counts as none pending, so a negative count with receipts on also yields
        // readReceiptTimeout.
        if (isReadReceiptsEnabled && pendingCount == 0) {
            return messageOutgoing
        } else if (isReadReceiptsEnabled) {
            return readReceiptTimeout
        } else {
            return messageSentDefault
        }
    }

    @JvmStatic
    fun getMessageUploaded(isReadReceiptsEnabled: Boolean): String {
        // Same choice as getMessageSent without a pending count: true returns readReceiptTimeout
        // and false returns messageUploadedDefault, ic_message_uploaded. No state is read, so
        // equal inputs always give equal results.
        return if (isReadReceiptsEnabled) {
            readReceiptTimeout
        } else {
            messageUploadedDefault
        }
    }

    @JvmStatic
    fun getMessageUploading(isReadReceiptsEnabled: Boolean): String {
        // True returns readReceiptTimeout, the same string getMessageUploaded gives, so with
        // receipts on, uploading and uploaded messages show the same image. False returns
        // messageUploadingDefault, ic_message_uploading.
        return if (isReadReceiptsEnabled) {
            readReceiptTimeout
        } else {
            messageUploadingDefault
        }
    }
}
