package com.seldezo;

public final class R {

    public static final class id {

        private id() {}

        public static int status_wrapper = 0x7f09060c;

        public static int sticky_header_layout = 0x7f09060d;

        public static int subtitle = 0x7f090612;

        public static int subtitleTextView = 0x7f090613;

        public static int summary_composable = 0x7f090614;

        public static int switch_control = 0x7f090617;

        public static int tab = 0x7f090619;

        public static int takenImageView = 0x7f09062a;

        public static int talk_bottom_buttons = 0x7f09062b;

        public static int talk_bottom_container = 0x7f09062c;

        public static int talk_button_wrapper = 0x7f09062d;

        public static int talk_group = 0x7f09062e;

        public static int talk_inverted_background = 0x7f09062f;

        public static int text = 0x7f090631;

        public static int textImportAllNotFound = 0x7f090634;

        public static int textingBackground = 0x7f09063d;

        public static int textingBottomEdge = 0x7f09063e;

        public static int textingEditText = 0x7f09063f;

        public static int textingLeftActionButton = 0x7f090640;

        public static int textingPttButton = 0x7f090641;

        public static int textingPttButtonGuide = 0x7f090642;

        public static int textingSendButton = 0x7f090643;

        public static int textingSeparator = 0x7f090644;

        public static int texts = 0x7f09064b;

        public static int texts_label = 0x7f09064c;

        public static int texts_spin = 0x7f09064d;

        public static int themeSpinner = 0x7f09064e;

        public static int themeTitle = 0x7f09064f;

        public static int thumbnail = 0x7f090650;

        public static int thumbnail_parent = 0x7f090651;

        public static int title = 0x7f090653;

        public static int titleLayout = 0x7f090655;

        public static int titleTextView = 0x7f090656;

        public static int toolbarButtons = 0x7f09065a;

        public static int toolbarSeparator = 0x7f09065b;

        public static int topEdge = 0x7f090660;

        public static int topGroup = 0x7f090661;

        public static int topLayout = 0x7f090662;

        public static int topSeparator = 0x7f090664;

        public static int top_inset = 0x7f090667;

        public static int touchIndicatorView = 0x7f090668;

        public static int touchlessLayout = 0x7f09066a;

        public static int transcription_status = 0x7f09066b;

        public static int transcription_text = 0x7f09066c;

        public static int translation_toggle = 0x7f090677;

        public static int type = 0x7f090679;

        public static int type_info = 0x7f09067a;

        public static int undoButton = 0x7f09067c;

        public static int upButton = 0x7f090680;

        public static int upsell_badge_landscape = 0x7f090681;

        public static int upsell_badge_portrait = 0x7f090682;

        public static int useSystemCameraSwitch = 0x7f090684;

        public static int userCategorization = 0x7f090685;

        public static int vibrate_button = 0x7f090688;

        public static int view_history_button = 0x7f090689;

        public static int viewfinder_view = 0x7f090692;

        public static int voiceSize = 0x7f090695;

        public static int voiceSizeTitle = 0x7f090696;

        public static int voiceTailoringSeekBar = 0x7f090697;

        public static int voiceTailoringTextView = 0x7f090698;

        public static int voiceTailoringValueTextView = 0x7f090699;

        public static int voice_command_error_command = 0x7f09069a;

        public static int voice_command_error_parent = 0x7f09069b;

        public static int voice_command_error_retry = 0x7f09069c;

        public static int voice_command_error_title = 0x7f09069d;

        public static int volume = 0x7f09069e;

        public static int volume_label = 0x7f09069f;

        public static int volume_seek = 0x7f0906a0;

        public static int volume_value = 0x7f0906a1;

        public static int wakeOnIncomingSwitch = 0x7f0906a2;

        public static int web_view = 0x7f0906a3;

        public static int welcomeImg = 0x7f0906a4;

        public static int widget_root = 0x7f0906b2;

        public static int workDomainEmailFragment = 0x7f0906bf;

        public static int workDomainSignupCompanyFragment = 0x7f0906c0;

        public static int workDomainSignupNetworkFragment = 0x7f0906c1;

        public static int workDomainUpsellFragment = 0x7f0906c2;

        public static int workPageAdminRequiredCard = 0x7f0906c3;

        public static int workPageAdminRequiredTextView = 0x7f0906c4;

        public static int workRecyclerView = 0x7f0906c5;

        public static int work_domain_flow_navigation = 0x7f0906c6;

        public static int work_domain_signup_action_button = 0x7f0906c7;

        public static int work_domain_signup_action_button_container = 0x7f0906c8;

        public static int work_domain_signup_appbar = 0x7f0906c9;

        public static int work_domain_signup_appbar_separator = 0x7f0906ca;

        public static int work_domain_signup_consent = 0x7f0906cb;

        public static int work_domain_signup_country_code_picker = 0x7f0906cc;

        public static int work_domain_signup_industry_spinner = 0x7f0906cd;

        public static int work_domain_signup_input_company_name = 0x7f0906ce;

        public static int work_domain_signup_input_name = 0x7f0906cf;

        public static int work_domain_signup_input_password = 0x7f0906d0;

        public static int work_domain_signup_input_password_subtitle = 0x7f0906d1;

        public static int work_domain_signup_network_name = 0x7f0906d2;

        public static int work_domain_signup_network_name_subtitle = 0x7f0906d3;

        public static int work_domain_signup_number_users_spinner = 0x7f0906d4;

        public static int work_domain_signup_phone = 0x7f0906d5;

        public static int work_domain_signup_phone_container = 0x7f0906d6;

        public static int workingInBackgroundGroup = 0x7f0906d7;

        public static int seldezoWorkButton = 0x7f0906de;

        public static int zoomInButton = 0x7f0906df;

        public static int zoomLayout = 0x7f0906e0;

        public static int zoomOutButton = 0x7f0906e1;
    }

    public static final class integer {

        private integer() {}

        public static int ptt_button_receiver_priority = 0x7f0a0052;
    }

    public static final class layout {

        private layout() {}

        public static int a_widget_initial = 0x7f0c0000;

        public static int activity_about = 0x7f0c001e;

        public static int activity_accounts = 0x7f0c001f;

        public static int activity_add_account = 0x7f0c0020;

        public static int activity_add_channel = 0x7f0c0021;

        public static int activity_add_user = 0x7f0c0022;

        public static int activity_add_users_existing_channel = 0x7f0c0023;

        public static int activity_adhoc_users = 0x7f0c0024;

        public static int activity_admin_console_benefits = 0x7f0c0025;

        public static int activity_advanced_settings = 0x7f0c0026;

        public static int activity_availability_schedule_onboarding = 0x7f0c0027;

        public static int activity_bluetooth_discovery = 0x7f0c0028;

        public static int activity_camera_capture = 0x7f0c0029;

        public static int activity_camera_crop = 0x7f0c002a;

        public static int activity_camera_preview = 0x7f0c002b;

        public static int activity_car_mode = 0x7f0c002c;

        public static int activity_change_password = 0x7f0c002d;

        public static int activity_channel_admin_user_list = 0x7f0c002e;

        public static int activity_compose = 0x7f0c002f;

        public static int activity_console_aso_settings = 0x7f0c0030;

        public static int activity_consumer_channel_questionnaire = 0x7f0c0031;

        public static int activity_consumer_upsell = 0x7f0c0032;

        public static int activity_create_channel = 0x7f0c0033;

        public static int activity_diagnostic_info = 0x7f0c0034;

        public static int activity_dispatch_call_history = 0x7f0c0035;

        public static int activity_emergency_upsell = 0x7f0c0036;

        public static int activity_find_channel = 0x7f0c0037;

        public static int activity_gallery = 0x7f0c0038;

        public static int activity_history = 0x7f0c0039;

        public static int activity_iap_manage = 0x7f0c003a;

        public static int activity_import_users = 0x7f0c003b;

        public static int activity_intro_onboarding_screen = 0x7f0c003c;

        public static int activity_link_invite_coworkers = 0x7f0c003d;

        public static int activity_list = 0x7f0c003e;

        public static int activity_location = 0x7f0c003f;

        public static int activity_main = 0x7f0c0040;

        public static int activity_mesh_profile = 0x7f0c0041;

        public static int activity_notifications = 0x7f0c0042;

        public static int activity_overlay_foreground_chip = 0x7f0c0043;

        public static int activity_pick_contact = 0x7f0c0044;

        public static int activity_private_info = 0x7f0c0045;

        public static int activity_profile = 0x7f0c0046;

        public static int activity_profile_update = 0x7f0c0047;

        public static int activity_ptt_button_configure = 0x7f0c0048;

        public static int activity_ptt_buttons = 0x7f0c0049;

        public static int activity_qr_capture = 0x7f0c004a;

        public static int activity_qr_display = 0x7f0c004b;

        public static int activity_report_problem = 0x7f0c004c;

        public static int activity_report_user = 0x7f0c004d;

        public static int activity_send_alert = 0x7f0c004e;

        public static int activity_settings_appearance = 0x7f0c004f;

        public static int activity_settings_audio = 0x7f0c0050;

        public static int activity_settings_behavior = 0x7f0c0051;

        public static int activity_settings_history = 0x7f0c0052;

        public static int activity_settings_notifications = 0x7f0c0053;

        public static int activity_settings_notifications_detail = 0x7f0c0054;

        public static int activity_settings_root = 0x7f0c0055;

        public static int activity_signin = 0x7f0c0056;

        public static int activity_signup = 0x7f0c0057;

        public static int activity_start_shift = 0x7f0c0058;

        public static int activity_third_party_info = 0x7f0c0059;

        public static int activity_two_factor = 0x7f0c005a;

        public static int activity_welcome = 0x7f0c005b;

        public static int activity_work_domain_flow = 0x7f0c005c;

        public static int address_book_landscape = 0x7f0c005d;

        public static int address_book_portrait = 0x7f0c005e;

        public static int appbar_custom = 0x7f0c0060;

        public static int banner_talk_screen = 0x7f0c0063;

        public static int camera_preview_item = 0x7f0c0066;

        public static int connection_status_floating = 0x7f0c0069;

        public static int connection_status_inline = 0x7f0c006a;

        public static int consumer_upsell_item = 0x7f0c006b;

        public static int contact_landscape = 0x7f0c006c;

        public static int contact_map = 0x7f0c006d;

        public static int contact_portrait = 0x7f0c006e;

        public static int contact_reputation_landscape = 0x7f0c006f;

        public static int contact_reputation_portrait = 0x7f0c0070;

        public static int contact_small_landscape = 0x7f0c0071;

        public static int contact_small_portrait = 0x7f0c0072;

        public static int contact_talk = 0x7f0c0073;

        public static int contact_text_landscape = 0x7f0c0074;

        public static int contact_text_portrait = 0x7f0c0075;

        public static int contacts_page = 0x7f0c0076;

        public static int contacts_page_console_aso = 0x7f0c0077;

        public static int contacts_page_work = 0x7f0c0078;

        public static int contacts_page_work_subscription_tiers = 0x7f0c0079;

        public static int contacts_tab_top = 0x7f0c007a;

        public static int contacts_tabs = 0x7f0c007b;

        public static int contacts_tabs_bottom = 0x7f0c007c;

        public static int contacts_tabs_top = 0x7f0c007d;

        public static int crop_image_view = 0x7f0c007e;

        public static int details = 0x7f0c008f;

        public static int details_history = 0x7f0c0090;

        public static int details_menu_options = 0x7f0c0091;

        public static int details_talk = 0x7f0c0092;

        public static int details_users = 0x7f0c0093;

        public static int dialog_add_ptt_button = 0x7f0c0094;

        public static int dialog_bottomsheet_list = 0x7f0c0095;

        public static int dialog_bottomsheet_menu_item = 0x7f0c0096;

        public static int dialog_compose_bottomsheet = 0x7f0c0097;

        public static int dialog_edit_text = 0x7f0c0098;

        public static int dialog_emergency_countdown = 0x7f0c0099;

        public static int dialog_emergency_exit = 0x7f0c009a;

        public static int dialog_end_shift = 0x7f0c009b;

        public static int dialog_password = 0x7f0c009c;

        public static int dialog_voice_command = 0x7f0c009f;

        public static int dispatch_active_call = 0x7f0c00a0;

        public static int dispatch_queue = 0x7f0c00a1;

        public static int dispatch_queue_item = 0x7f0c00a2;

        public static int feature_upsell_item = 0x7f0c00a4;

        public static int footer_text = 0x7f0c00a5;

        public static int fragment_console_desktop_aso = 0x7f0c00a6;

        public static int fragment_iap_manage_cancel = 0x7f0c00a7;

        public static int fragment_iap_manage_change = 0x7f0c00a8;

        public static int fragment_iap_manage_info = 0x7f0c00a9;

        public static int fragment_intro_onboarding_placeholder = 0x7f0c00aa;

        public static int fragment_invite_required = 0x7f0c00ab;

        public static int fragment_permissions_priming_list_item = 0x7f0c00ac;

        public static int fragment_signin_sso = 0x7f0c00ad;

        public static int fragment_signup = 0x7f0c00ae;

        public static int fragment_signup_survey = 0x7f0c00af;

        public static int fragment_work_domain_email = 0x7f0c00b0;

        public static int fragment_work_domain_signup_company = 0x7f0c00b1;

        public static int fragment_work_domain_signup_network = 0x7f0c00b2;

        public static int fragment_work_domain_upsell = 0x7f0c00b3;

        public static int gallery = 0x7f0c00b4;

        public static int history_call_status = 0x7f0c00b7;

        public static int history_download = 0x7f0c00b8;

        public static int history_gallery_landscape = 0x7f0c00b9;

        public static int history_gallery_portrait = 0x7f0c00ba;

        public static int history_indicator = 0x7f0c00bb;

        public static int history_landscape = 0x7f0c00bc;

        public static int history_loading = 0x7f0c00bd;

        public static int history_offline_loading = 0x7f0c00be;

        public static int history_pin_status = 0x7f0c00bf;

        public static int history_portrait = 0x7f0c00c0;

        public static int history_truncation = 0x7f0c00c1;

        public static int invite_friends_list_item = 0x7f0c00c5;

        public static int labeled_mode_controlled_button = 0x7f0c00c6;

        public static int labeled_mode_controlled_compound_button = 0x7f0c00c7;

        public static int labeled_mode_controlled_edittext = 0x7f0c00c8;

        public static int labeled_mode_controlled_int_spinner = 0x7f0c00c9;

        public static int login = 0x7f0c00ca;

        public static int menu_check = 0x7f0c00e0;

        public static int menu_divider = 0x7f0c00e1;

        public static int mesh_user_profile_action_button = 0x7f0c00e2;

        public static int mesh_user_profile_action_buttons = 0x7f0c00e3;

        public static int mesh_user_profile_edit_toolbar = 0x7f0c00e4;

        public static int mesh_user_profile_info_rows = 0x7f0c00e5;

        public static int notification_view = 0x7f0c0115;

        public static int notification_view_expanded = 0x7f0c0116;

        public static int overlay_drag_target = 0x7f0c0117;

        public static int profile_info_view = 0x7f0c0128;

        public static int ptt_button = 0x7f0c0129;

        public static int ptt_button_recent_overlay = 0x7f0c012a;

        public static int ptt_button_vox = 0x7f0c012b;

        public static int received_emergency = 0x7f0c012c;

        public static int search_suggestion = 0x7f0c012d;

        public static int search_suggestion_more = 0x7f0c012e;

        public static int section = 0x7f0c012f;

        public static int section_round = 0x7f0c0130;

        public static int settings_control_button = 0x7f0c0135;

        public static int settings_control_notification = 0x7f0c0136;

        public static int settings_control_notification_custom_sound_info = 0x7f0c0137;

        public static int settings_control_notification_sound = 0x7f0c0138;

        public static int settings_control_notification_volume = 0x7f0c0139;

        public static int settings_control_notifications_custom_sound = 0x7f0c013a;

        public static int settings_control_spinner = 0x7f0c013b;

        public static int settings_control_switch = 0x7f0c013c;

        public static int settings_item = 0x7f0c013d;

        public static int settings_item_highlighted = 0x7f0c013e;

        public static int survey_radio_choice_item = 0x7f0c0143;

        public static int widget = 0x7f0c0146;

        public static int work_domain_signup_spinner_item = 0x7f0c0147;
    }

    public static final class menu {

        private menu() {}

        public static int signin = 0x7f0e0000;

        public static int signup = 0x7f0e0001;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int admin_console_benefits_illustration_dark = 0x7f0f0000;

        public static int admin_console_benefits_illustration_light = 0x7f0f0001;

        public static int admin_welcome_dark = 0x7f0f0002;

        public static int admin_welcome_light = 0x7f0f0003;

        public static int emailed_invitation_dark = 0x7f0f0004;

        public static int emailed_invitation_light = 0x7f0f0005;

        public static int emergency_illustration_dark = 0x7f0f0006;

        public static int emergency_illustration_light = 0x7f0f0007;

        public static int existing_team_dark = 0x7f0f0008;

        public static int existing_team_light = 0x7f0f0009;

        public static int fork_work_dark = 0x7f0f000a;

        public static int fork_work_light = 0x7f0f000b;

        public static int friends_dark = 0x7f0f000c;

        public static int friends_light = 0x7f0f000d;

        public static int iap_cancel_illustration_dark = 0x7f0f000e;

        public static int iap_cancel_illustration_light = 0x7f0f000f;

        public static int iap_support_form_error_illustration_dark = 0x7f0f0010;

        public static int iap_support_form_error_illustration_light = 0x7f0f0011;

        public static int iap_support_form_illustration_dark = 0x7f0f0012;

        public static int iap_support_form_illustration_light = 0x7f0f0013;

        public static int ic_launcher = 0x7f0f0014;

        public static int invite_contacts_list_item_dark = 0x7f0f0016;

        public static int invite_contacts_list_item_light = 0x7f0f0017;

        public static int invite_work_dark = 0x7f0f0018;

        public static int invite_work_light = 0x7f0f0019;

        public static int join_team_dark = 0x7f0f001a;

        public static int join_team_light = 0x7f0f001b;

        public static int local_community_dark = 0x7f0f001c;

        public static int local_community_light = 0x7f0f001d;

        public static int newupsell_dark = 0x7f0f001e;

        public static int newupsell_light = 0x7f0f001f;

        public static int permission_priming_illustration_dark = 0x7f0f0020;

        public static int permission_priming_illustration_light = 0x7f0f0021;

        public static int permissions_general_dark = 0x7f0f0022;

        public static int permissions_general_light = 0x7f0f0023;

        public static int permissions_location_dark = 0x7f0f0024;

        public static int permissions_location_light = 0x7f0f0025;

        public static int permissions_overlay_dark = 0x7f0f0026;

        public static int permissions_overlay_light = 0x7f0f0027;

        public static int project_redirect_01_dark = 0x7f0f0028;

        public static int project_redirect_01_light = 0x7f0f0029;

        public static int project_redirect_02_dark = 0x7f0f002a;

        public static int project_redirect_02_light = 0x7f0f002b;

        public static int project_redirect_03_dark = 0x7f0f002c;

        public static int project_redirect_03_light = 0x7f0f002d;

        public static int project_redirect_04_dark = 0x7f0f002e;

        public static int project_redirect_04_light = 0x7f0f002f;

        public static int project_redirect_05_dark = 0x7f0f0030;

        public static int project_redirect_05_light = 0x7f0f0031;

        public static int projredirect_onboarding_manage_dark = 0x7f0f0032;

        public static int projredirect_onboarding_manage_light = 0x7f0f0033;

        public static int projredirect_onboarding_rocket_dark = 0x7f0f0034;

        public static int projredirect_onboarding_rocket_light = 0x7f0f0035;

        public static int qr_code_background_dark = 0x7f0f0036;

        public static int qr_code_background_light = 0x7f0f0037;

        public static int request_invite_dark = 0x7f0f0038;

        public static int request_invite_light = 0x7f0f0039;

        public static int sign_up_background_dark = 0x7f0f003a;

        public static int sign_up_background_light = 0x7f0f003b;

        public static int sign_up_foreground_dark = 0x7f0f003c;

        public static int sign_up_foreground_light = 0x7f0f003d;

        public static int sun_moon_dark = 0x7f0f003e;

        public static int sun_moon_light = 0x7f0f003f;

        public static int upsell_badge = 0x7f0f0040;

        public static int welcome_admin_dark = 0x7f0f0041;

        public static int welcome_admin_light = 0x7f0f0042;

        public static int welcome_dark = 0x7f0f0043;

        public static int welcome_fade_dark = 0x7f0f0044;

        public static int welcome_fade_light = 0x7f0f0045;

        public static int welcome_light = 0x7f0f0046;

        public static int work_dark = 0x7f0f0047;

        public static int work_light = 0x7f0f0048;

        public static int seldezo_work_character_dark = 0x7f0f0049;

        public static int seldezo_work_character_light = 0x7f0f004a;
    }

    public static final class navigation {

        private navigation() {}

        public static int iap_manage_nav = 0x7f100000;

        public static int permission_priming_navigation = 0x7f100001;

        public static int work_domain_flow_navigation = 0x7f100002;
    }
}
