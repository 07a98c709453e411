package com.seldezo;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int ani_in_fade=0x7f01000c;
        public static int ani_in_from_bottom=0x7f01000d;
        public static int ani_in_from_left=0x7f01000e;
        public static int ani_in_from_right=0x7f01000f;
        public static int ani_in_from_top=0x7f010010;
        public static int ani_out_fade=0x7f010011;
        public static int ani_out_to_bottom=0x7f010012;
        public static int ani_out_to_left=0x7f010013;
        public static int ani_out_to_right=0x7f010014;
        public static int ani_out_to_top=0x7f010015;
        public static int grow_fade_in = 0x7f01003a;
        public static int grow_fade_in_from_bottom = 0x7f01003b;
        public static int shrink_fade_out = 0x7f01004f;
        public static int shrink_fade_out_from_bottom = 0x7f010050;
    }
    public static final class array {
        private array() {
        }
        public static int android_wear_capabilities=0x7f030000;
        public static int native_sso_choice_entries=0x7f030001;
        public static int native_sso_choice_values=0x7f030002;
    }
    public static final class attr {
        private attr() {
        }
        public static int cameraBackground = 0x7f0400e7;
        public static int cameraIcon = 0x7f0400ea;
        public static int cameraShadowBlur = 0x7f0400ed;
        public static int cameraShadowColor = 0x7f0400ee;
        public static int cameraShadowSpread = 0x7f0400ef;
        public static int cameraShadowXOffset = 0x7f0400f0;
        public static int cameraShadowYOffset = 0x7f0400f1;
        public static int clearButtonEditTextClearButton = 0x7f04013c;
        public static int cropAspectRatioX = 0x7f0401f6;
        public static int cropAspectRatioY = 0x7f0401f7;
        public static int cropBackgroundColor = 0x7f0401f8;
        public static int cropBorderCircleColor = 0x7f0401f9;
        public static int cropBorderCircleRadius = 0x7f0401fa;
        public static int cropBorderLineColor = 0x7f0401fb;
        public static int cropBorderLineThickness = 0x7f0401fc;
        public static int cropFixAspectRatio = 0x7f0401fd;
        public static int cropGuidelines = 0x7f0401fe;
        public static int cropGuidelinesColor = 0x7f0401ff;
        public static int cropGuidelinesThickness = 0x7f040200;
        public static int cropInitialCropWindowPaddingRatio = 0x7f040201;
        public static int cropMaxCropResultHeightPX = 0x7f040202;
        public static int cropMaxCropResultWidthPX = 0x7f040203;
        public static int cropMaxZoom = 0x7f040204;
        public static int cropMinCropResultHeightPX = 0x7f040205;
        public static int cropMinCropResultWidthPX = 0x7f040206;
        public static int cropMinCropWindowHeight = 0x7f040207;
        public static int cropMinCropWindowWidth = 0x7f040208;
        public static int cropMultiTouchEnabled = 0x7f040209;
        public static int cropScaleType = 0x7f04020a;
        public static int cropShape = 0x7f04020b;
        public static int cropShowCropOverlay = 0x7f04020c;
        public static int cropSnapRadius = 0x7f04020d;
        public static int cropTouchRadius = 0x7f04020e;
        public static int dialogBackgroundGradientResId = 0x7f040231;
        public static int dispatchBackgroundActiveColor = 0x7f04023d;
        public static int dispatchBackgroundQueueItemBaseColor=0x7f04023e;
        public static int dispatchBackgroundQueueItemTargetColor=0x7f04023f;
        public static int dispatchBackgroundWaitingColor=0x7f040240;
        public static int dispatchEndCallTextActiveColor=0x7f040241;
        public static int dispatchEndCallTextWaitingColor=0x7f040242;
        public static int dispatchTextErrorColor=0x7f040243;
        public static int dispatchTextNormalColor=0x7f040244;
        public static int iapCancelIllustrationResId=0x7f040342;
        public static int imageName = 0x7f04035c;
        public static int imageSource = 0x7f040360;
        public static int indicatorBackground=0x7f04036a;
        public static int indicatorForeground=0x7f04036e;
        public static int indicatorIcon=0x7f04036f;
        public static int radioButtonTabCheckOnClick=0x7f040551;
        public static int recyclerViewExTopForegroundDrawable = 0x7f04055b;
        public static int recyclerViewExTopForegroundHeight = 0x7f04055c;
        public static int scrollViewExTopForegroundDrawable = 0x7f04057a;
        public static int scrollViewExTopForegroundHeight = 0x7f04057b;
        public static int slidingLinearLayoutAniDuration=0x7f0405c8;
        public static int slidingLinearLayoutAnimate=0x7f0405c9;
        public static int slidingLinearLayoutHorizontal=0x7f0405ca;
        public static int squareButtonMin=0x7f0405e5;
        public static int topicTextViewColor=0x7f0406df;
        public static int topicTextViewCornerRadius=0x7f0406e0;
        public static int topicTextViewTextColor=0x7f0406e1;
        public static int welcomeIllustrationResId=0x7f040736;
        public static int welcomeScreenSloganTextViewStyle=0x7f040737;
        public static int workPageAdminRequiredTextViewStyle=0x7f040748;
        public static int workPageBackgroundForkScreenImageResId=0x7f040749;
        public static int workPageBackgroundImageResId=0x7f04074a;
        public static int workPageContentTextViewStyle=0x7f04074b;
    }
    public static final class bool {
        private bool() {
        }
        public static int translucent_navigation_bar=0x7f050007;
    }
    public static final class color {
        private color() {
        }
        public static int button_borderless_blue_text_dark = 0x7f060288;
        public static int button_borderless_blue_text_light = 0x7f06028b;
        public static int button_borderless_red_text_dark = 0x7f060294;
        public static int button_borderless_red_text_light = 0x7f060297;
        public static int button_filter_text_dark = 0x7f06029e;
        public static int button_filter_text_light = 0x7f06029f;
        public static int button_outline_blue_dark = 0x7f0602a4;
        public static int button_outline_blue_light = 0x7f0602a7;
        public static int button_outline_red_dark = 0x7f0602aa;
        public static int button_outline_red_light = 0x7f0602ad;
        public static int button_round_dark = 0x7f0602b0;
        public static int button_round_light = 0x7f0602b3;
        public static int button_solid_black_dark = 0x7f0602ba;
        public static int button_solid_black_light = 0x7f0602bf;
        public static int button_solid_black_text_dark = 0x7f0602c4;
        public static int button_solid_black_text_light = 0x7f0602c7;
        public static int button_solid_blue_dark = 0x7f0602ca;
        public static int button_solid_blue_light = 0x7f0602cf;
        public static int button_solid_blue_text_dark = 0x7f0602d4;
        public static int button_solid_blue_text_light = 0x7f0602d7;
        public static int button_solid_grey_dark = 0x7f0602da;
        public static int button_solid_grey_light = 0x7f0602df;
        public static int button_solid_grey_text_dark = 0x7f0602e2;
        public static int button_solid_grey_text_light = 0x7f0602e5;
        public static int button_solid_red_dark = 0x7f0602ea;
        public static int button_solid_red_light = 0x7f0602ef;
        public static int button_solid_red_text_dark = 0x7f0602f4;
        public static int button_solid_red_text_light = 0x7f0602f7;
        public static int dispatch_background_active_dark=0x7f060358;
        public static int dispatch_background_active_light=0x7f060359;
        public static int dispatch_background_queue_item_base_dark=0x7f06035a;
        public static int dispatch_background_queue_item_base_light=0x7f06035b;
        public static int dispatch_background_queue_item_target_dark=0x7f06035c;
        public static int dispatch_background_queue_item_target_light=0x7f06035d;
        public static int dispatch_background_waiting_dark=0x7f06035e;
        public static int dispatch_background_waiting_light=0x7f06035f;
        public static int dispatch_end_call_text_color_active_dark=0x7f060360;
        public static int dispatch_end_call_text_color_active_light=0x7f060361;
        public static int dispatch_end_call_text_color_waiting_dark=0x7f060362;
        public static int dispatch_end_call_text_color_waiting_light=0x7f060363;
        public static int dispatch_text_color_error_dark=0x7f060364;
        public static int dispatch_text_color_error_light=0x7f060365;
        public static int fab_large_dark = 0x7f060372;
        public static int fab_large_light = 0x7f060375;
        public static int fab_small_dark = 0x7f06037a;
        public static int fab_small_light = 0x7f06037d;
        public static int new_conversations_notification_color=0x7f0606fd;
        public static int selector_background_dark = 0x7f060793;
        public static int selector_background_light = 0x7f060796;
        public static int selector_foreground_dark = 0x7f06079b;
        public static int selector_foreground_light = 0x7f06079e;
        public static int text_action_bar_button_dark = 0x7f0607c0;
        public static int text_action_bar_button_light = 0x7f0607c1;
        public static int text_primary_dark = 0x7f0607ca;
        public static int text_primary_light = 0x7f0607cf;
        public static int text_secondary_dark = 0x7f0607d0;
        public static int text_secondary_light = 0x7f0607d5;
        public static int text_tab_dark = 0x7f0607d6;
        public static int text_tab_light = 0x7f0607d7;
        public static int token_primary_dark = 0x7f0607e6;
        public static int token_primary_light = 0x7f0607e7;
    }

    public static final class dimen {
        public static int actionbar_button_centerline_negative=0x7f070052;
        public static int actionbar_button_width=0x7f070055;
        public static int actionbar_elevation=0x7f070056;
        public static int actionbar_home_size=0x7f070057;
        public static int actionbar_icon_margin=0x7f070058;
        public static int actionbar_icon_padding=0x7f070059;
        public static int actionbar_icon_size=0x7f07005a;
        public static int actionbar_profile_size=0x7f07005b;
        public static int actionbar_tab_height=0x7f07005c;
        public static int actionbar_title_sub_text_size=0x7f07005d;
        public static int actionbar_title_text_size=0x7f07005e;
        public static int admin_welcome_checklist_cell_dimen=0x7f07005f;
        public static int admin_welcome_checklist_cell_margin_horizontal=0x7f070060;
        public static int admin_welcome_default_margin=0x7f070061;
        public static int admin_welcome_headline_left_margin=0x7f070062;
        public static int admin_welcome_headline_vertical_margin=0x7f070063;
        public static int admin_welcome_illustration_margin_top=0x7f070064;
        public static int admin_welcome_scroll_blur_height=0x7f070065;
        public static int admin_welcome_title_margin_bottom=0x7f070066;
        public static int admin_welcome_title_margin_end=0x7f070067;
        public static int admin_welcome_title_margin_start=0x7f070068;
        public static int admin_welcome_title_margin_top=0x7f070069;
        public static int audio_progress_bar_bottom_padding_landscape=0x7f07006b;
        public static int audio_progress_bar_bottom_padding_portrait=0x7f07006c;
        public static int audio_progress_bar_height=0x7f07006d;
        public static int banner_button_padding=0x7f07006e;
        public static int banner_button_text_size=0x7f07006f;
        public static int banner_buttons_padding=0x7f070070;
        public static int banner_content_padding_bottom=0x7f070071;
        public static int banner_content_padding_left_right=0x7f070072;
        public static int banner_content_padding_top=0x7f070073;
        public static int banner_icon_margin=0x7f070074;
        public static int banner_icon_size=0x7f070075;
        public static int borderless_square_button_corner_radius=0x7f070076;
        public static int button_corner_radius=0x7f070085;
        public static int button_filter_corner_radius=0x7f070086;
        public static int button_icon_padding_with_right_side_button=0x7f070089;
        public static int button_icon_size=0x7f07008a;
        public static int button_margin=0x7f07008b;
        public static int button_margin_large=0x7f07008c;
        public static int button_min_size=0x7f07008d;
        public static int button_padding=0x7f07008e;
        public static int button_padding_small=0x7f07008f;
        public static int button_padding_with_icon=0x7f070090;
        public static int button_padding_with_icon_and_compensation=0x7f070091;
        public static int button_square_height=0x7f070096;
        public static int camera_button_icon_size=0x7f070097;
        public static int camera_button_padding=0x7f070098;
        public static int camera_button_size=0x7f070099;
        public static int camera_counter_height=0x7f07009a;
        public static int camera_counter_padding=0x7f07009b;
        public static int camera_preview_confirm_size=0x7f07009c;
        public static int camera_preview_control_padding=0x7f07009d;
        public static int camera_preview_miniature_border=0x7f07009e;
        public static int camera_preview_miniature_corner=0x7f07009f;
        public static int camera_preview_miniature_margin_horizontal=0x7f0700a0;
        public static int camera_preview_miniature_size=0x7f0700a1;
        public static int camera_shadow_blur=0x7f0700a2;
        public static int camera_shadow_spread=0x7f0700a3;
        public static int camera_shadow_x_offset=0x7f0700a4;
        public static int camera_shadow_y_offset=0x7f0700a5;
        public static int camera_text_padding=0x7f0700a6;
        public static int camera_text_size=0x7f0700a7;
        public static int car_mode_contact_text_size=0x7f0700a8;
        public static int car_mode_mic_icon_size=0x7f0700a9;
        public static int car_mode_status_icon_size=0x7f0700aa;
        public static int car_mode_status_text_size=0x7f0700ab;
        public static int checkbox_text_size=0x7f0700af;
        public static int chip_button_corner_radius=0x7f0700b0;
        public static int chip_button_height=0x7f0700b1;
        public static int chip_button_icon_margin=0x7f0700b2;
        public static int chip_button_margin_left_right=0x7f0700b3;
        public static int chip_button_margin_top_bottom=0x7f0700b4;
        public static int chip_button_padding_left=0x7f0700b5;
        public static int chip_button_padding_right=0x7f0700b6;
        public static int chip_button_stroke_width=0x7f0700b7;
        public static int consumer_upsell_image_height=0x7f0700c0;
        public static int consumer_upsell_image_left_margin=0x7f0700c1;
        public static int consumer_upsell_image_width=0x7f0700c2;
        public static int contact_control_vertical_margin=0x7f0700cf;
        public static int contact_invite_btn_horizontal_margin_xl=0x7f0700d0;
        public static int contact_invited_txt_horizontal_margin_small=0x7f0700d1;
        public static int contact_picture_frame_large=0x7f0700d3;
        public static int contact_picture_frame_small=0x7f0700d4;
        public static int contact_picture_height_large=0x7f0700d5;
        public static int contact_picture_height_small=0x7f0700d6;
        public static int contact_picture_width_large=0x7f0700d7;
        public static int contact_picture_width_small=0x7f0700d8;
        public static int contact_profile_icon_horizontal_margin_large=0x7f0700d9;
        public static int contact_profile_icon_horizontal_margin_large_negative=0x7f0700da;
        public static int contact_profile_icon_horizontal_margin_small=0x7f0700db;
        public static int contact_profile_icon_horizontal_margin_small_negative=0x7f0700dc;
        public static int contact_profile_side_status_icon_size=0x7f0700e1;
        public static int contact_profile_side_status_icon_spacing=0x7f0700e2;
        public static int contact_profile_tile_spacing=0x7f0700e3;
        public static int contact_progress_bar_height=0x7f0700e4;
        public static int contact_progress_bar_width=0x7f0700e5;
        public static int contact_request_image_size=0x7f0700e6;
        public static int contact_status_icon_size_overlay=0x7f0700e9;
        public static int contact_status_icon_size_overlay_padding=0x7f0700ea;
        public static int contact_title_size=0x7f0700ef;
        public static int contacts_section_height=0x7f0700f8;
        public static int contacts_section_padding=0x7f0700f9;
        public static int contacts_tab_badge_top_margin=0x7f0700fa;
        public static int contacts_tab_icon_size=0x7f0700fb;
        public static int contacts_title_padding=0x7f0700fc;
        public static int counter_corner=0x7f0700fd;
        public static int counter_size=0x7f0700fe;
        public static int default_toolbar_height=0x7f070102;
        public static int design_fab_image_size=0x7f070115;
        public static int details_empty_text_padding=0x7f070133;
        public static int dispatch_queue_horizontal_padding=0x7f070136;
        public static int dispatch_queue_profile_image_size=0x7f070137;
        public static int dispatch_queue_vertical_padding=0x7f070138;
        public static int edittext_text_size=0x7f070139;
        public static int emergency_button_clip_drawable_corner_radius=0x7f07013a;
        public static int emergency_button_margin_left_right=0x7f07013b;
        public static int emergency_button_margin_top_bottom=0x7f07013c;
        public static int emergency_cancel_button_margin_left_right=0x7f07013d;
        public static int emergency_cancel_button_margin_top_bottom=0x7f07013e;
        public static int emergency_cancel_subtitle_padding=0x7f07013f;
        public static int emergency_control_min_height=0x7f070140;
        public static int emergency_control_padding=0x7f070141;
        public static int emergency_countdown_icon_size=0x7f070142;
        public static int emergency_countdown_icon_size_min=0x7f070143;
        public static int emergency_countdown_margin=0x7f070144;
        public static int emergency_countdown_view_text_size=0x7f070145;
        public static int emergency_exit_button_margin_left_right=0x7f070146;
        public static int emergency_list_horizontal_padding=0x7f070147;
        public static int emergency_list_negative_horizontal_padding=0x7f070148;
        public static int emergency_list_vertical_padding=0x7f070149;
        public static int emergency_mode_text_view_margin_left=0x7f07014a;
        public static int empty_contact_profile_size=0x7f07014d;
        public static int empty_contact_separator_height=0x7f07014e;
        public static int extra_large_text_size=0x7f070151;
        public static int fab_margin=0x7f070152;
        public static int fab_size_large=0x7f070153;
        public static int fab_size_small=0x7f070154;
        public static int fab_text_size=0x7f070155;
        public static int fab_tooltip_bottom_padding=0x7f070156;
        public static int filter_button_height=0x7f07015a;
        public static int filter_button_icon_padding=0x7f07015b;
        public static int filter_button_icon_small_padding=0x7f07015c;
        public static int filter_button_margin=0x7f07015d;
        public static int filter_button_padding=0x7f07015e;
        public static int history_end_icon_margin_horizontal=0x7f070182;
        public static int history_picture_preview_height=0x7f07018a;
        public static int history_section_corner_radius=0x7f07018b;
        public static int history_section_horizontal_padding=0x7f07018c;
        public static int history_section_margin=0x7f07018d;
        public static int history_section_vertical_padding=0x7f07018e;
        public static int indented_padding=0x7f070191;
        public static int large_text_size=0x7f070196;
        public static int list_divider_height=0x7f070197;
        public static int list_item_text=0x7f070198;
        public static int list_section_line_height=0x7f07019a;
        public static int list_section_text=0x7f07019b;
        public static int logo_padding=0x7f07019c;
        public static int main_menu_item_height=0x7f070403;
        public static int main_menu_profile_edit_height=0x7f070404;
        public static int main_menu_profile_large_size=0x7f070405;
        public static int main_menu_profile_small_size=0x7f070406;
        public static int max_button_width=0x7f07042d;
        public static int max_contacts_tab_view_width=0x7f07042e;
        public static int max_control_width=0x7f07042f;
        public static int max_large_button_width=0x7f070430;
        public static int medium_text_size=0x7f070432;
        public static int menu_text_size=0x7f070433;
        public static int menu_title_size=0x7f070434;
        public static int message_counter_text=0x7f070435;
        public static int mute_button_height=0x7f0704fb;
        public static int mute_button_icon_margin=0x7f0704fc;
        public static int mute_button_max_width=0x7f0704fd;
        public static int mute_button_padding_left=0x7f0704fe;
        public static int mute_button_padding_right=0x7f0704ff;
        public static int normal_text_size=0x7f070500;
        public static int notification_control_margin=0x7f070505;
        public static int notification_divider_height=0x7f070506;
        public static int notification_icon_padding=0x7f070507;
        public static int notification_icon_size=0x7f070508;
        public static int notification_large_icon_padding=0x7f07050a;
        public static int notification_new_size=0x7f07050e;
        public static int notification_padding=0x7f07050f;
        public static int notification_profile_size=0x7f070510;
        public static int notification_progress_size=0x7f070511;
        public static int notification_ptt_border=0x7f070512;
        public static int notification_ptt_button_icon_size=0x7f070513;
        public static int notification_ptt_button_size=0x7f070514;
        public static int notification_ptt_ring=0x7f070515;
        public static int notification_ptt_ring_dash_gap=0x7f070516;
        public static int notification_ptt_ring_dash_width=0x7f070517;
        public static int notification_section_margin=0x7f07051a;
        public static int notification_status_arrow_margin=0x7f07051d;
        public static int notification_status_arrow_size=0x7f07051e;
        public static int notification_status_extra_size=0x7f07051f;
        public static int notification_status_size=0x7f070520;
        public static int options_screen_button_padding=0x7f070524;
        public static int options_screen_button_small_size=0x7f070525;
        public static int options_screen_icon_size=0x7f070526;
        public static int options_screen_padding_sublevel=0x7f070527;
        public static int overlay_button_padding=0x7f070528;
        public static int overlay_corner_radius=0x7f070529;
        public static int overlay_drag_target_height=0x7f07052a;
        public static int overlay_drag_target_margin=0x7f07052b;
        public static int overlay_edges=0x7f07052c;
        public static int overlay_height=0x7f07052d;
        public static int overlay_horizontal_padding=0x7f07052e;
        public static int overlay_initial_bottom_margin=0x7f07052f;
        public static int overlay_initial_left_margin=0x7f070530;
        public static int overlay_initial_margin=0x7f070531;
        public static int overlay_meter_bottom_margin=0x7f070532;
        public static int overlay_meter_height=0x7f070533;
        public static int overlay_meter_stroke=0x7f070534;
        public static int overlay_minimum_width=0x7f070535;
        public static int overlay_sides=0x7f070536;
        public static int overlay_text_size=0x7f070537;
        public static int overlay_vertical_padding=0x7f070538;
        public static int permission_priming_header_bottom_margin=0x7f07053a;
        public static int permission_priming_header_left_margin=0x7f07053b;
        public static int permission_priming_header_right_margin=0x7f07053c;
        public static int permission_priming_header_top_margin=0x7f07053d;
        public static int permission_priming_illustration_left_margin=0x7f07053e;
        public static int permission_priming_illustration_right_margin=0x7f07053f;
        public static int permission_priming_illustration_top_margin=0x7f070540;
        public static int permission_priming_itemtext_horizontal_margin=0x7f070541;
        public static int permission_priming_itemtext_margin_bottom=0x7f070542;
        public static int permission_priming_itemtext_margin_top=0x7f070543;
        public static int permission_priming_subtitle_margin_top=0x7f070544;
        public static int placeholder_long_width=0x7f070545;
        public static int placeholder_short_width=0x7f070546;
        public static int popover_annotation_shadow_width=0x7f070547;
        public static int popover_elevation=0x7f070548;
        public static int popover_pin_size=0x7f070549;
        public static int primary_large_button_corner_radius=0x7f07055f;
        public static int primary_large_button_text_size=0x7f070560;
        public static int primary_large_button_vertical_padding=0x7f070561;
        public static int profile_camera_button_margin=0x7f070562;
        public static int profile_margin_large=0x7f070563;
        public static int profile_margin_medium=0x7f070564;
        public static int profile_margin_small=0x7f070565;
        public static int profile_margin_xsmall=0x7f070566;
        public static int profile_picture_size=0x7f070567;
        public static int profile_picture_small_size=0x7f070568;
        public static int ptt_button_top_padding=0x7f070569;
        public static int radiobutton_text_size=0x7f07056c;
        public static int search_suggestion_padding=0x7f07056d;
        public static int send_link_button_margin_left_right=0x7f07056e;
        public static int send_link_button_margin_top_bottom=0x7f07056f;
        public static int send_link_control_min_height=0x7f070570;
        public static int send_link_text_margin=0x7f070571;
        public static int small_button_size=0x7f070574;
        public static int small_text_size=0x7f070576;
        public static int spinner_padding_compensation_left=0x7f070578;
        public static int spinner_padding_compensation_right=0x7f070579;
        public static int status_label_corner_radius=0x7f070583;
        public static int tab_flag_margin=0x7f07058a;
        public static int tab_flag_size=0x7f07058b;
        public static int tab_padding=0x7f07058c;
        public static int tab_sep_margin_bottom=0x7f07058d;
        public static int tab_sep_margin_top=0x7f07058e;
        public static int tab_sep_width=0x7f07058f;
        public static int talk_people_count=0x7f070590;
        public static int talk_screen_banner_horizontal_margin=0x7f070591;
        public static int talk_screen_banner_min_height=0x7f070592;
        public static int talk_screen_banner_vertical_margin=0x7f070593;
        public static int talk_screen_bottom_radius=0x7f070594;
        public static int talk_screen_progress_bar_margin=0x7f070595;
        public static int talk_screen_progress_bar_width=0x7f070596;
        public static int text_outline_button_outline_stoke_width=0x7f0705a0;
        public static int texting_default_height=0x7f0705a1;
        public static int texting_icon_margin=0x7f0705a2;
        public static int texting_separator_height=0x7f0705a3;
        public static int toast_icon_size=0x7f0705a5;
        public static int toast_margin=0x7f0705a6;
        public static int touch_indicator_radius=0x7f0705b5;
        public static int touch_indicator_stroke_width=0x7f0705b6;
        public static int touchless_button_height=0x7f0705b7;
        public static int touchless_button_width=0x7f0705b8;
        public static int transcription_toggle_button_icon_size=0x7f0705bc;
        public static int transcription_toggle_button_margin_negative=0x7f0705bd;
        public static int upsell_feature_image_bottom_margin=0x7f0705be;
        public static int upsell_feature_image_height=0x7f0705bf;
        public static int upsell_feature_image_top_margin=0x7f0705c0;
        public static int upsell_feature_image_width=0x7f0705c1;
        public static int upsell_feature_name_bottom_margin=0x7f0705c2;
        public static int upsell_feature_name_text_size=0x7f0705c3;
        public static int upsell_feature_title_text_size=0x7f0705c4;
        public static int upsell_item_image_height=0x7f0705c5;
        public static int upsell_item_image_right_margin=0x7f0705c6;
        public static int upsell_item_image_width=0x7f0705c7;
        public static int upsell_item_margin=0x7f0705c8;
        public static int upsell_item_subtitle_text_size=0x7f0705c9;
        public static int upsell_item_title_text_size=0x7f0705ca;
        public static int upsell_subtitle_text_size=0x7f0705cb;
        public static int view_section_line_height=0x7f0705cd;
        public static int warning_corner_radius=0x7f0705ce;
        public static int warning_icon_size=0x7f0705cf;
        public static int warning_padding=0x7f0705d0;
        public static int widget_corner_radius=0x7f0705d1;
        public static int widget_height=0x7f0705d2;
        public static int widget_icon_padding=0x7f0705d3;
        public static int widget_icon_size=0x7f0705d4;
        public static int widget_margin=0x7f0705d5;
        public static int widget_width=0x7f0705d6;
        public static int work_domain_sign_up_min_illustration_height=0x7f0705d7;

        private dimen() {}
    }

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

    public static final class string {
        private string() {
        }

        public static int app_desc = 2131951646;
        public static int app_name = 2131951647;
        public static int copyrights = 2131951697;
        public static int foregrounding_overlay_title = 2131951712;
        public static int hello_blank_fragment = 2131951713;
        public static int mdm_account_lockdown_hint = 2131951826;
        public static int mdm_account_lockdown_title = 2131951827;
        public static int mdm_msal_client_id_hint = 2131951828;
        public static int mdm_msal_client_id_title = 2131951829;
        public static int mdm_network_hint = 2131951830;
        public static int mdm_network_title = 2131951831;
        public static int mdm_password_hint = 2131951832;
        public static int mdm_password_title = 2131951833;
        public static int mdm_slo_url_hint = 2131951834;
        public static int mdm_slo_url_title = 2131951835;
        public static int mdm_sso_url_hint = 2131951836;
        public static int mdm_sso_url_title = 2131951837;
        public static int mdm_username_hint = 2131951838;
        public static int mdm_username_title = 2131951839;
        public static int native_sso_hint = 2131951906;
        public static int native_sso_title = 2131951907;
    }

    public static final class raw {
        private raw() {
        }

        public static int alert_circle_filled = 2131886080;
        public static int checked_16 = 2131886081;
        public static int chevron_right = 2131886082;
        public static int chip_expand = 2131886083;
        public static int clear_missed = 2131886084;
        public static int confetti_success = 2131886087;
        public static int consumer_upsell__icon_1 = 2131886088;
        public static int consumer_upsell__icon_2 = 2131886089;
        public static int consumer_upsell__icon_3 = 2131886090;
        public static int consumer_upsell__icon_4 = 2131886091;
        public static int consumer_upsell__icon_5 = 2131886092;
        public static int consumer_upsell__icon_6 = 2131886093;
        public static int contact_notification = 2131886094;
        public static int emergency_timer_1 = 2131886095;
        public static int emergency_timer_2 = 2131886096;
        public static int emergency_timer_3 = 2131886097;
        public static int emergency_timer_4 = 2131886098;
        public static int emergency_timer_5 = 2131886099;
        public static int ic_accept = 2131886101;
        public static int ic_accept_contact = 2131886102;
        public static int ic_add = 2131886103;
        public static int ic_add_administrator = 2131886104;
        public static int ic_add_channel = 2131886105;
        public static int ic_add_channel_lg = 2131886106;
        public static int ic_add_lg = 2131886107;
        public static int ic_add_moderator = 2131886108;
        public static int ic_add_user = 2131886109;
        public static int ic_add_users_lg = 2131886110;
        public static int ic_address_book = 2131886111;
        public static int ic_administrator = 2131886112;
        public static int ic_administrators = 2131886113;
        public static int ic_alert = 2131886114;
        public static int ic_alert_message = 2131886115;
        public static int ic_back = 2131886116;
        public static int ic_block_user = 2131886117;
        public static int ic_blocked_user = 2131886118;
        public static int ic_blocked_users = 2131886119;
        public static int ic_bluetooth_audio = 2131886120;
        public static int ic_camera = 2131886121;
        public static int ic_camera_flash_auto = 2131886122;
        public static int ic_camera_flash_off = 2131886123;
        public static int ic_camera_flash_on = 2131886124;
        public static int ic_camera_iris = 2131886125;
        public static int ic_camera_shutter = 2131886126;
        public static int ic_cancel = 2131886127;
        public static int ic_car_mode = 2131886128;
        public static int ic_cellular_signal_0_bar = 2131886129;
        public static int ic_cellular_signal_1_bar = 2131886130;
        public static int ic_cellular_signal_2_bar = 2131886131;
        public static int ic_cellular_signal_3_bar = 2131886132;
        public static int ic_cellular_signal_4_bar = 2131886133;
        public static int ic_cellular_signal_no_internet = 2131886134;
        public static int ic_centralized_management = 2131886135;
        public static int ic_change_password = 2131886136;
        public static int ic_channel_alert_subscriber = 2131886137;
        public static int ic_channel_alert_subscribers = 2131886138;
        public static int ic_clear_text = 2131886139;
        public static int ic_clock = 2131886140;
        public static int ic_collapse = 2131886141;
        public static int ic_comment_text = 2131886142;
        public static int ic_connect_channel = 2131886143;
        public static int ic_connecting_channel = 2131886144;
        public static int ic_console = 2131886145;
        public static int ic_copy = 2131886146;
        public static int ic_create_channel = 2131886147;
        public static int ic_crop_image = 2131886148;
        public static int ic_crosslink = 2131886149;
        public static int ic_decline_contact = 2131886150;
        public static int ic_decrease_crop_height = 2131886151;
        public static int ic_decrease_crop_width = 2131886152;
        public static int ic_default_remove = 2131886153;
        public static int ic_default_set = 2131886154;
        public static int ic_delete = 2131886155;
        public static int ic_delete_all = 2131886156;
        public static int ic_devices = 2131886157;
        public static int ic_download_message = 2131886158;
        public static int ic_edit = 2131886159;
        public static int ic_email = 2131886160;
        public static int ic_emoticon = 2131886161;
        public static int ic_error = 2131886162;
        public static int ic_expand = 2131886163;
        public static int ic_expand_right = 2131886164;
        public static int ic_explore = 2131886165;
        public static int ic_favorite = 2131886166;
        public static int ic_flag = 2131886167;
        public static int ic_forum = 2131886168;
        public static int ic_gag_user = 2131886169;
        public static int ic_gagged_user = 2131886170;
        public static int ic_gagged_users = 2131886171;
        public static int ic_gallery = 2131886172;
        public static int ic_help = 2131886173;
        public static int ic_history = 2131886174;
        public static int ic_history_indicator_close = 2131886175;
        public static int ic_history_indicator_down = 2131886176;
        public static int ic_history_indicator_up = 2131886177;
        public static int ic_history_new = 2131886178;
        public static int ic_image = 2131886179;
        public static int ic_increase_crop_height = 2131886180;
        public static int ic_increase_crop_width = 2131886181;
        public static int ic_info = 2131886182;
        public static int ic_keyboard = 2131886183;
        public static int ic_kick_user = 2131886184;
        public static int ic_launch_app = 2131886185;
        public static int ic_link = 2131886186;
        public static int ic_location = 2131886187;
        public static int ic_locked = 2131886188;
        public static int ic_magnify_minus_outline = 2131886189;
        public static int ic_magnify_plus_outline = 2131886190;
        public static int ic_manage_tab = 2131886191;
        public static int ic_media_next = 2131886192;
        public static int ic_media_pause = 2131886193;
        public static int ic_media_play = 2131886194;
        public static int ic_media_previous = 2131886195;
        public static int ic_media_stop = 2131886196;
        public static int ic_message_downloading = 2131886197;
        public static int ic_message_incoming = 2131886198;
        public static int ic_message_outgoing = 2131886199;
        public static int ic_message_sent = 2131886200;
        public static int ic_message_uploaded = 2131886201;
        public static int ic_message_uploading = 2131886202;
        public static int ic_message_vault_outlined = 2131886203;
        public static int ic_microphone = 2131886204;
        public static int ic_moderator = 2131886205;
        public static int ic_moderators = 2131886206;
        public static int ic_more = 2131886207;
        public static int ic_move_crop_down = 2131886208;
        public static int ic_move_crop_left = 2131886209;
        public static int ic_move_crop_right = 2131886210;
        public static int ic_move_crop_up = 2131886211;
        public static int ic_music = 2131886212;
        public static int ic_music_off = 2131886213;
        public static int ic_mute_contact = 2131886214;
        public static int ic_muted_users = 2131886215;
        public static int ic_navigate_next = 2131886216;
        public static int ic_navigate_previous = 2131886217;
        public static int ic_new_adhoc = 2131886218;
        public static int ic_new_adhoc_lg = 2131886219;
        public static int ic_next_step = 2131886220;
        public static int ic_no_mic = 2131886221;
        public static int ic_open_in_map = 2131886222;
        public static int ic_open_in_new = 2131886223;
        public static int ic_owner = 2131886224;
        public static int ic_people = 2131886225;
        public static int ic_person = 2131886226;
        public static int ic_phone = 2131886227;
        public static int ic_phone_audio = 2131886228;
        public static int ic_pin_add = 2131886229;
        public static int ic_pin_remove = 2131886230;
        public static int ic_poll = 2131886231;
        public static int ic_ptt_bluetooth = 2131886232;
        public static int ic_ptt_bluetooth_active = 2131886233;
        public static int ic_ptt_bluetooth_inactive = 2131886234;
        public static int ic_ptt_coda = 2131886235;
        public static int ic_ptt_dellking = 2131886236;
        public static int ic_ptt_emergency = 2131886237;
        public static int ic_ptt_hardware = 2131886238;
        public static int ic_ptt_headset = 2131886239;
        public static int ic_ptt_media = 2131886240;
        public static int ic_ptt_plantronics = 2131886241;
        public static int ic_ptt_recent_overlay = 2131886242;
        public static int ic_ptt_screen = 2131886243;
        public static int ic_ptt_vox = 2131886244;
        public static int ic_qrcode = 2131886245;
        public static int ic_qrcode_lg = 2131886246;
        public static int ic_rate_message = 2131886247;
        public static int ic_rate_user = 2131886248;
        public static int ic_read_receipt_timeout = 2131886249;
        public static int ic_recents = 2131886250;
        public static int ic_record = 2131886251;
        public static int ic_remove_administrator = 2131886252;
        public static int ic_remove_moderator = 2131886253;
        public static int ic_rename_adhoc = 2131886254;
        public static int ic_replay = 2131886255;
        public static int ic_reputation = 2131886256;
        public static int ic_rotate = 2131886257;
        public static int ic_save = 2131886258;
        public static int ic_search = 2131886259;
        public static int ic_send = 2131886260;
        public static int ic_send_channel_alert = 2131886261;
        public static int ic_send_user_alert = 2131886262;
        public static int ic_share = 2131886263;
        public static int ic_sign_in = 2131886264;
        public static int ic_speaker_audio = 2131886265;
        public static int ic_speed_1 = 2131886266;
        public static int ic_speed_2 = 2131886267;
        public static int ic_speed_3 = 2131886268;
        public static int ic_speed_4 = 2131886269;
        public static int ic_status_adhoc_offline = 2131886270;
        public static int ic_status_adhoc_online = 2131886271;
        public static int ic_status_available_or_connected = 2131886272;
        public static int ic_status_channel_offline = 2131886273;
        public static int ic_status_channel_offline_password = 2131886274;
        public static int ic_status_channel_online = 2131886275;
        public static int ic_status_channel_online_password = 2131886276;
        public static int ic_status_gateway_online = 2131886277;
        public static int ic_status_group_online = 2131886278;
        public static int ic_status_user_awaiting_authorization = 2131886279;
        public static int ic_status_user_away = 2131886280;
        public static int ic_status_user_busy = 2131886281;
        public static int ic_status_user_headphones = 2131886282;
        public static int ic_status_user_messages_silenced = 2131886283;
        public static int ic_status_user_offline = 2131886284;
        public static int ic_status_user_online = 2131886285;
        public static int ic_status_user_silence_messages = 2131886286;
        public static int ic_status_user_solo = 2131886287;
        public static int ic_status_user_standby = 2131886288;
        public static int ic_switch_camera = 2131886289;
        public static int ic_switch_to_front_camera = 2131886290;
        public static int ic_switch_to_rear_camera = 2131886291;
        public static int ic_thumb_down = 2131886292;
        public static int ic_thumb_up = 2131886293;
        public static int ic_tooltip_arrow = 2131886294;
        public static int ic_topic = 2131886295;
        public static int ic_topics = 2131886296;
        public static int ic_translation = 2131886297;
        public static int ic_trust_user = 2131886298;
        public static int ic_trusted_user = 2131886299;
        public static int ic_trusted_users = 2131886300;
        public static int ic_tune = 2131886301;
        public static int ic_unblock_user = 2131886302;
        public static int ic_unfavorite = 2131886303;
        public static int ic_ungag_user = 2131886304;
        public static int ic_unlocked = 2131886305;
        public static int ic_untrust_user = 2131886306;
        public static int ic_untrusted = 2131886307;
        public static int ic_user_list_history = 2131886308;
        public static int ic_user_list_location = 2131886309;
        public static int ic_users = 2131886310;
        public static int ic_vibrate = 2131886311;
        public static int ic_vibrate_off = 2131886312;
        public static int ic_voice_commands = 2131886313;
        public static int ic_volume = 2131886314;
        public static int ic_volume_off = 2131886315;
        public static int ic_warning = 2131886316;
        public static int ic_wearable_with_microphone = 2131886317;
        public static int ic_wearable_with_speaker = 2131886318;
        public static int ic_wearable_with_speaker_and_microphone = 2131886319;
        public static int ic_web = 2131886320;
        public static int ic_wireless_signal_0_bar = 2131886321;
        public static int ic_wireless_signal_1_bar = 2131886322;
        public static int ic_wireless_signal_2_bar = 2131886323;
        public static int ic_wireless_signal_3_bar = 2131886324;
        public static int ic_wireless_signal_4_bar = 2131886325;
        public static int ic_wireless_signal_error = 2131886326;
        public static int ic_wireless_signal_unknown = 2131886327;
        public static int ic_work = 2131886328;
        public static int ic_work_trial_counter = 2131886329;
        public static int ic_xolo = 2131886330;
        public static int info_circle_filled = 2131886331;
        public static int keep = 2131886332;
        public static int logo = 2131886333;
        public static int logo_gradient = 2131886334;
        public static int msal_config = 2131886335;
        public static int profile_adhoc = 2131886336;
        public static int profile_channel = 2131886337;
        public static int profile_echo_64 = 2131886338;
        public static int profile_network_owner = 2131886339;
        public static int profile_topic = 2131886340;
        public static int profile_user = 2131886341;
        public static int profile_seldezo = 2131886342;
        public static int settings_filled = 2131886343;
        public static int settings_outlined = 2131886344;
        public static int success = 2131886346;
        public static int welcome_screen_illustration_dark = 2131886347;
        public static int welcome_screen_illustration_light = 2131886348;
    }

    public static final class style {
        public static int ActionBar = 0x7f140000;
        public static int ActionBarButtonIcon = 0x7f140005;
        public static int ActionBarButtonText = 0x7f140006;
        public static int ActionBarButtonTextAppearance = 0x7f140009;
        public static int ActionBarButtonTextAppearance_Black = 0x7f14000a;
        public static int ActionBarButtonTextAppearance_White = 0x7f14000b;
        public static int ActionBarButtonText_Black = 0x7f140007;
        public static int ActionBarButtonText_White = 0x7f140008;
        public static int ActionBarButton_Black = 0x7f140003;
        public static int ActionBarButton_White = 0x7f140004;
        public static int ActionBarTitle = 0x7f14000c;
        public static int ActionBarTitleInfo = 0x7f14000f;
        public static int ActionBarTitleInfo_Black = 0x7f140010;
        public static int ActionBarTitleInfo_White = 0x7f140011;
        public static int ActionBarTitleSmall = 0x7f140012;
        public static int ActionBarTitleSmall_Black = 0x7f140013;
        public static int ActionBarTitleSmall_White = 0x7f140014;
        public static int ActionBarTitleSub = 0x7f140015;
        public static int ActionBarTitleSub_Black = 0x7f140016;
        public static int ActionBarTitleSub_White = 0x7f140017;
        public static int ActionBarTitleText = 0x7f140018;
        public static int ActionBarTitleText_Black = 0x7f140019;
        public static int ActionBarTitleText_White = 0x7f14001a;
        public static int ActionBarTitle_Black = 0x7f14000d;
        public static int ActionBarTitle_White = 0x7f14000e;
        public static int ActionBar_Black = 0x7f140001;
        public static int ActionBar_White = 0x7f140002;
        public static int AnimationCallScreen = 0x7f140026;
        public static int AnimationDefault = 0x7f140027;
        public static int AnimationDropDownDown = 0x7f140028;
        public static int AnimationDropDownUp = 0x7f140029;
        public static int AnimationFade = 0x7f14002a;
        public static int AnimationPopup = 0x7f14002c;
        public static int AnimationPopupSlow = 0x7f14002d;
        public static int Black = 0x7f140153;
        public static int Black_NoActionBar = 0x7f140154;
        public static int Black_OverlayActionBar = 0x7f140155;
        public static int BoldTextStyle = 0x7f140156;
        public static int Button = 0x7f140158;
        public static int Button_Round = 0x7f140159;
        public static int Button_Round_Outline = 0x7f14015a;
        public static int Button_Round_Outline_Blue = 0x7f14015b;
        public static int Button_Round_Outline_Blue_Black = 0x7f14015c;
        public static int Button_Round_Outline_Blue_White = 0x7f14015d;
        public static int Button_Round_Outline_Red = 0x7f14015e;
        public static int Button_Round_Outline_Red_Black = 0x7f14015f;
        public static int Button_Round_Outline_Red_White = 0x7f140160;
        public static int Button_Round_Solid = 0x7f140161;
        public static int Button_Round_Solid_Black = 0x7f140162;
        public static int Button_Round_Solid_Black_Black = 0x7f140163;
        public static int Button_Round_Solid_Black_White = 0x7f140164;
        public static int Button_Round_Solid_Blue = 0x7f140165;
        public static int Button_Round_Solid_Blue_Black = 0x7f140166;
        public static int Button_Round_Solid_Blue_White = 0x7f140167;
        public static int Button_Round_Solid_Panel = 0x7f140168;
        public static int Button_Round_Solid_Panel_Icon = 0x7f140169;
        public static int Button_Sos_Black = 0x7f14016a;
        public static int Button_Sos_White = 0x7f14016b;
        public static int Button_Square = 0x7f14016c;
        public static int Button_Square_Borderless = 0x7f14016d;
        public static int Button_Square_Borderless_Blue = 0x7f14016e;
        public static int Button_Square_Borderless_Blue_Black = 0x7f14016f;
        public static int Button_Square_Borderless_Blue_Bold_Black = 0x7f140170;
        public static int Button_Square_Borderless_Blue_Bold_White = 0x7f140171;
        public static int Button_Square_Borderless_Blue_White = 0x7f140172;
        public static int Button_Square_Borderless_Grey = 0x7f140173;
        public static int Button_Square_Borderless_Grey_Black = 0x7f140174;
        public static int Button_Square_Borderless_Grey_White = 0x7f140175;
        public static int Button_Square_Outline = 0x7f140176;
        public static int Button_Square_Outline_Blue = 0x7f140177;
        public static int Button_Square_Outline_Blue_Black = 0x7f140178;
        public static int Button_Square_Outline_Blue_White = 0x7f140179;
        public static int Button_Square_Outline_Red = 0x7f14017a;
        public static int Button_Square_Outline_Red_Black = 0x7f14017b;
        public static int Button_Square_Outline_Red_White = 0x7f14017c;
        public static int Button_Square_Solid = 0x7f14017d;
        public static int Button_Square_Solid_Blue = 0x7f14017e;
        public static int Button_Square_Solid_Blue_Black = 0x7f14017f;
        public static int Button_Square_Solid_Blue_Bold_Black = 0x7f140180;
        public static int Button_Square_Solid_Blue_Bold_White = 0x7f140181;
        public static int Button_Square_Solid_Blue_White = 0x7f140182;
        public static int Button_Square_Solid_Grey = 0x7f140183;
        public static int Button_Square_Solid_Grey_Black = 0x7f140184;
        public static int Button_Square_Solid_Grey_Bold_Black = 0x7f140185;
        public static int Button_Square_Solid_Grey_Bold_White = 0x7f140186;
        public static int Button_Square_Solid_Grey_White = 0x7f140187;
        public static int Button_Square_Solid_Red = 0x7f140188;
        public static int Button_Square_Solid_Red_Black = 0x7f140189;
        public static int Button_Square_Solid_Red_Bold_Black = 0x7f14018a;
        public static int Button_Square_Solid_Red_Bold_White = 0x7f14018b;
        public static int Button_Square_Solid_Red_White = 0x7f14018c;
        public static int CameraButton = 0x7f14018d;
        public static int CameraButton_Black = 0x7f14018e;
        public static int CameraButton_White = 0x7f14018f;
        public static int CameraTextStyle = 0x7f140190;
        public static int CheckBox = 0x7f140194;
        public static int CheckBox_Black = 0x7f140195;
        public static int CheckBox_White = 0x7f140196;
        public static int ClickableMenu = 0x7f140197;
        public static int ContactsTabsHost = 0x7f140199;
        public static int ContactsTabsView = 0x7f14019a;
        public static int ContextMenu = 0x7f14019b;
        public static int ContextMenu_Black = 0x7f14019c;
        public static int ContextMenu_White = 0x7f14019d;
        public static int Counter = 0x7f14019e;
        public static int DialogSpinner_Black = 0x7f1401a5;
        public static int DialogSpinner_White = 0x7f1401a6;
        public static int EditText = 0x7f1401aa;
        public static int EditText_Black = 0x7f1401ab;
        public static int EditText_White = 0x7f1401ac;
        public static int EmergencyCountdownTextView = 0x7f1401ad;
        public static int EmergencyCountdownTextView_Black = 0x7f1401ae;
        public static int EmergencyCountdownTextView_White = 0x7f1401af;
        public static int ErrorTextStyle = 0x7f1401b0;
        public static int ErrorTextStyle_Dark = 0x7f1401b1;
        public static int ErrorTextStyle_Light = 0x7f1401b2;
        public static int FilterButton = 0x7f1401b3;
        public static int FilterButtonBase = 0x7f1401b6;
        public static int FilterButton_Black = 0x7f1401b4;
        public static int FilterButton_White = 0x7f1401b5;
        public static int FloatingButton = 0x7f1401b7;
        public static int FloatingButtonParent = 0x7f1401c3;
        public static int FloatingButton_Large = 0x7f1401b8;
        public static int FloatingButton_Large_Blue = 0x7f1401b9;
        public static int FloatingButton_Large_Blue_Black = 0x7f1401ba;
        public static int FloatingButton_Large_Blue_White = 0x7f1401bb;
        public static int FloatingButton_Small = 0x7f1401bc;
        public static int FloatingButton_Small_Blue = 0x7f1401bd;
        public static int FloatingButton_Small_Blue_Black = 0x7f1401be;
        public static int FloatingButton_Small_Blue_White = 0x7f1401bf;
        public static int FloatingButton_Small_Grey = 0x7f1401c0;
        public static int FloatingButton_Small_Grey_Black = 0x7f1401c1;
        public static int FloatingButton_Small_Grey_White = 0x7f1401c2;
        public static int Fullscreen = 0x7f1401c5;
        public static int Fullscreen_Black = 0x7f1401c6;
        public static int Fullscreen_White = 0x7f1401c7;
        public static int GoldTextStyle = 0x7f1401c8;
        public static int GoldTextStyle_Black = 0x7f1401c9;
        public static int GoldTextStyle_White = 0x7f1401ca;
        public static int GreenTextStyle = 0x7f1401cb;
        public static int GreenTextStyle_Black = 0x7f1401cc;
        public static int GreenTextStyle_White = 0x7f1401cd;
        public static int HistoryMessages = 0x7f1401ce;
        public static int HistoryMessages_Missed = 0x7f1401cf;
        public static int HistoryMessages_Missed_Dark = 0x7f1401d0;
        public static int HistoryMessages_Missed_Light = 0x7f1401d1;
        public static int HistoryMessages_New = 0x7f1401d2;
        public static int HistoryMessages_New_Dark = 0x7f1401d3;
        public static int HistoryMessages_New_Light = 0x7f1401d4;
        public static int IconButtonWithSideButton_Black = 0x7f1401d9;
        public static int IconButtonWithSideButton_White = 0x7f1401da;
        public static int IconButton_Black = 0x7f1401d5;
        public static int IconButton_Huge_Black = 0x7f1401d6;
        public static int IconButton_Huge_White = 0x7f1401d7;
        public static int IconButton_White = 0x7f1401d8;
        public static int Initial = 0x7f1401db;
        public static int Initial_Call = 0x7f1401dc;
        public static int Initial_Popup = 0x7f1401dd;
        public static int Invisible_Black = 0x7f1401df;
        public static int Invisible_White = 0x7f1401e0;
        public static int ListView = 0x7f1401e1;
        public static int MuteButton = 0x7f1401fe;
        public static int MuteButton_Black = 0x7f1401ff;
        public static int MuteButton_White = 0x7f140200;
        public static int NoDisplay = 0x7f140201;
        public static int NotFullscreen_Black = 0x7f140202;
        public static int NotFullscreen_White = 0x7f140203;
        public static int NotificationDescription = 0x7f140204;
        public static int NotificationInformation = 0x7f140205;
        public static int NotificationTitle = 0x7f140206;
        public static int OverflowButtonStyle_Black = 0x7f140207;
        public static int OverflowButtonStyle_White = 0x7f140208;
        public static int PaleTextStyle = 0x7f140209;
        public static int PaleTextStyle_Black = 0x7f14020a;
        public static int PaleTextStyle_White = 0x7f14020b;
        public static int PlayerSeekBar = 0x7f14021a;
        public static int PlayerSeekBar_Black = 0x7f14021b;
        public static int PlayerSeekBar_White = 0x7f14021c;
        public static int ProfileButton = 0x7f14023c;
        public static int ProfileButton_Black = 0x7f14023d;
        public static int ProfileButton_MeshBlack = 0x7f14023e;
        public static int ProfileButton_MeshWhite = 0x7f14023f;
        public static int ProfileButton_White = 0x7f140240;
        public static int ProgressBar = 0x7f140241;
        public static int ProgressBar_Black = 0x7f140242;
        public static int ProgressBar_White = 0x7f140243;
        public static int Radio = 0x7f140244;
        public static int RadioButton = 0x7f140247;
        public static int RadioButton_Black = 0x7f140248;
        public static int RadioButton_White = 0x7f140249;
        public static int Radio_Black = 0x7f140245;
        public static int Radio_White = 0x7f140246;
        public static int ReceivedEmergencyButton = 0x7f14024a;
        public static int ReceivedEmergencyButton_Black = 0x7f14024b;
        public static int ReceivedEmergencyButton_White = 0x7f14024c;
        public static int ReceivedEmergencyTextView = 0x7f14024d;
        public static int ReceivedEmergencyTextView_Black = 0x7f14024e;
        public static int ReceivedEmergencyTextView_White = 0x7f14024f;
        public static int RoundButtonFrame = 0x7f140250;
        public static int RoundButtonFrame_Black = 0x7f140251;
        public static int RoundButtonFrame_White = 0x7f140252;
        public static int Section = 0x7f140264;
        public static int SectionRound = 0x7f140267;
        public static int SectionRound_Black = 0x7f140268;
        public static int SectionRound_White = 0x7f140269;
        public static int Section_Black = 0x7f140265;
        public static int Section_White = 0x7f140266;
        public static int SendingEmergencyTextView = 0x7f14026a;
        public static int SendingEmergencyTextView_Black = 0x7f14026b;
        public static int SendingEmergencyTextView_White = 0x7f14026c;
        public static int ShapeAppearance_Round = 0x7f1402b5;
        public static int ShapeAppearance_RoundRect = 0x7f1402b6;
        public static int Spinner = 0x7f1402ca;
        public static int Spinner_Black = 0x7f1402cb;
        public static int Spinner_White = 0x7f1402cc;
        public static int SquareButton = 0x7f1402cd;
        public static int SquareButton_Black = 0x7f1402ce;
        public static int SquareButton_White = 0x7f1402cf;
        public static int Switch = 0x7f1402d0;
        public static int Switch_Black = 0x7f1402d1;
        public static int Switch_White = 0x7f1402d2;
        public static int TabButtonTextAppearance = 0x7f1402d3;
        public static int TabButtonTextAppearance_Black = 0x7f1402d4;
        public static int TabButtonTextAppearance_White = 0x7f1402d5;
        public static int TabFlagStyle = 0x7f1402d6;
        public static int TabFlagStyle_Black = 0x7f1402d7;
        public static int TabFlagStyle_White = 0x7f1402d8;
        public static int TabStyle = 0x7f1402d9;
        public static int TextStyle = 0x7f140378;
        public static int TextStyle_Black = 0x7f140379;
        public static int TextStyle_Black_Link = 0x7f14037a;
        public static int TextStyle_White = 0x7f14037b;
        public static int TextStyle_White_Link = 0x7f14037c;
        public static int TextView_Black = 0x7f14037e;
        public static int TextView_Black_Contact = 0x7f14037f;
        public static int TextView_Black_Contact_Alert = 0x7f140380;
        public static int TextView_Black_Contact_Content = 0x7f140381;
        public static int TextView_Black_Contact_Link = 0x7f140382;
        public static int TextView_Black_Contact_Name = 0x7f140383;
        public static int TextView_Black_Contact_Secondary = 0x7f140384;
        public static int TextView_Black_Contact_Tertiary = 0x7f140385;
        public static int TextView_Black_DialogTitle = 0x7f140386;
        public static int TextView_Black_Error = 0x7f140387;
        public static int TextView_Black_Link = 0x7f140388;
        public static int TextView_Black_Medium = 0x7f140389;
        public static int TextView_Black_Profile = 0x7f14038a;
        public static int TextView_Black_Secondary = 0x7f14038b;
        public static int TextView_Black_Small = 0x7f14038c;
        public static int TextView_Black_Title_Empty_State = 0x7f14038d;
        public static int TextView_Body_Empty_State = 0x7f14038e;
        public static int TextView_BottomSheet = 0x7f140390;
        public static int TextView_BottomSheet_Black = 0x7f140391;
        public static int TextView_BottomSheet_Secondary = 0x7f140392;
        public static int TextView_BottomSheet_Secondary_Black = 0x7f140393;
        public static int TextView_BottomSheet_Secondary_White = 0x7f140394;
        public static int TextView_BottomSheet_White = 0x7f140395;
        public static int TextView_Contact = 0x7f140396;
        public static int TextView_ErrorToast = 0x7f140397;
        public static int TextView_Medium = 0x7f140398;
        public static int TextView_Small = 0x7f14039a;
        public static int TextView_Title = 0x7f14039b;
        public static int TextView_Title_Black = 0x7f14039c;
        public static int TextView_Title_White = 0x7f14039d;
        public static int TextView_Toast = 0x7f14039e;
        public static int TextView_Warning = 0x7f14039f;
        public static int TextView_White = 0x7f1403a0;
        public static int TextView_White_Contact = 0x7f1403a1;
        public static int TextView_White_Contact_Alert = 0x7f1403a2;
        public static int TextView_White_Contact_Content = 0x7f1403a3;
        public static int TextView_White_Contact_Link = 0x7f1403a4;
        public static int TextView_White_Contact_Name = 0x7f1403a5;
        public static int TextView_White_Contact_Secondary = 0x7f1403a6;
        public static int TextView_White_Contact_Tertiary = 0x7f1403a7;
        public static int TextView_White_DialogTitle = 0x7f1403a8;
        public static int TextView_White_Error = 0x7f1403a9;
        public static int TextView_White_Link = 0x7f1403aa;
        public static int TextView_White_Medium = 0x7f1403ab;
        public static int TextView_White_Profile = 0x7f1403ac;
        public static int TextView_White_Secondary = 0x7f1403ad;
        public static int TextView_White_Small = 0x7f1403ae;
        public static int TextView_White_Title_Empty_State = 0x7f1403af;
        public static int Token = 0x7f14049a;
        public static int Token_H4 = 0x7f14049b;
        public static int Token_H6 = 0x7f14049c;
        public static int Token_body1 = 0x7f14049d;
        public static int Token_body2 = 0x7f14049e;
        public static int Token_title1 = 0x7f14049f;
        public static int Token_title2 = 0x7f1404a0;
        public static int Toolbar = 0x7f1404a1;
        public static int Toolbar_Black = 0x7f1404a2;
        public static int Toolbar_White = 0x7f1404a3;
        public static int View = 0x7f1404a4;
        public static int WelcomeScreenSloganTextView = 0x7f1404a5;
        public static int WelcomeScreenSloganTextView_Black = 0x7f1404a6;
        public static int WelcomeScreenSloganTextView_White = 0x7f1404a7;
        public static int White = 0x7f1404a8;
        public static int White_NoActionBar = 0x7f1404a9;
        public static int White_OverlayActionBar = 0x7f1404aa;
        public static int WorkPageActionTitleTextView = 0x7f140649;
        public static int WorkPageAdminRequiredTextView = 0x7f14064a;
        public static int WorkPageAdminRequiredTextView_Black = 0x7f14064b;
        public static int WorkPageAdminRequiredTextView_White = 0x7f14064c;
        public static int WorkPageContentTextView = 0x7f14064d;
        public static int WorkPageContentTextView_Black = 0x7f14064e;
        public static int WorkPageContentTextView_White = 0x7f14064f;
        public static int WorkPageSubtitleTextView = 0x7f140650;
        public static int WorkPageTitleTextView = 0x7f140651;
        public static int YellowTextStyle = 0x7f140652;
        public static int YellowTextStyle_Black = 0x7f140653;
        public static int YellowTextStyle_White = 0x7f140654;
        public static int badgeStyle = 0x7f140655;
        public static int textAppearanceButton = 0x7f140656;

        private style() {}
    }
    public static final class styleable {
        private styleable() {}

        public static int[] ClearButtonEditText = {2130968892};
        public static int ClearButtonEditText_clearButtonEditTextClearButton = 0;

        public static int[] CropImageView = {
            2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084,
            2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
            2130969099, 2130969100, 2130969101, 2130969102
        };
        public static int CropImageView_cropAspectRatioX = 0;
        public static int CropImageView_cropAspectRatioY = 1;
        public static int CropImageView_cropBackgroundColor = 2;
        public static int CropImageView_cropBorderCircleColor = 3;
        public static int CropImageView_cropBorderCircleRadius = 4;
        public static int CropImageView_cropBorderLineColor = 5;
        public static int CropImageView_cropBorderLineThickness = 6;
        public static int CropImageView_cropFixAspectRatio = 7;
        public static int CropImageView_cropGuidelines = 8;
        public static int CropImageView_cropGuidelinesColor = 9;
        public static int CropImageView_cropGuidelinesThickness = 10;
        public static int CropImageView_cropInitialCropWindowPaddingRatio = 11;
        public static int CropImageView_cropMaxCropResultHeightPX = 12;
        public static int CropImageView_cropMaxCropResultWidthPX = 13;
        public static int CropImageView_cropMaxZoom = 14;
        public static int CropImageView_cropMinCropResultHeightPX = 15;
        public static int CropImageView_cropMinCropResultWidthPX = 16;
        public static int CropImageView_cropMinCropWindowHeight = 17;
        public static int CropImageView_cropMinCropWindowWidth = 18;
        public static int CropImageView_cropMultiTouchEnabled = 19;
        public static int CropImageView_cropScaleType = 20;
        public static int CropImageView_cropShape = 21;
        public static int CropImageView_cropShowCropOverlay = 22;
        public static int CropImageView_cropSnapRadius = 23;
        public static int CropImageView_cropTouchRadius = 24;

        public static int[] Dispatch = {
            2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156
        };
        public static int Dispatch_dispatchBackgroundActiveColor = 0;
        public static int Dispatch_dispatchBackgroundQueueItemBaseColor = 1;
        public static int Dispatch_dispatchBackgroundQueueItemTargetColor = 2;
        public static int Dispatch_dispatchBackgroundWaitingColor = 3;
        public static int Dispatch_dispatchEndCallTextActiveColor = 4;
        public static int Dispatch_dispatchEndCallTextWaitingColor = 5;
        public static int Dispatch_dispatchTextErrorColor = 6;
        public static int Dispatch_dispatchTextNormalColor = 7;

        public static int[] HistoryIndicatorView = {2130969450, 2130969454, 2130969455};
        public static int HistoryIndicatorView_indicatorBackground = 0;
        public static int HistoryIndicatorView_indicatorForeground = 1;
        public static int HistoryIndicatorView_indicatorIcon = 2;

        public static int[] RecyclerViewEx = {2130969947, 2130969948};
        public static int RecyclerViewEx_recyclerViewExTopForegroundDrawable = 0;
        public static int RecyclerViewEx_recyclerViewExTopForegroundHeight = 1;

        public static int[] ScrollViewEx = {2130969978, 2130969979};
        public static int ScrollViewEx_scrollViewExTopForegroundDrawable = 0;
        public static int ScrollViewEx_scrollViewExTopForegroundHeight = 1;

        public static int[] SlidingLinearLayout = {2130970056, 2130970057, 2130970058};
        public static int SlidingLinearLayout_slidingLinearLayoutAniDuration = 0;
        public static int SlidingLinearLayout_slidingLinearLayoutAnimate = 1;
        public static int SlidingLinearLayout_slidingLinearLayoutHorizontal = 2;

        public static int[] SquareImageButton = {2130970085};
        public static int SquareImageButton_squareButtonMin = 0;

        public static int[] StartShiftProfile = {
            2130968807, 2130968810, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817,
            2130969440
        };
        public static int StartShiftProfile_cameraBackground = 0;
        public static int StartShiftProfile_cameraIcon = 1;
        public static int StartShiftProfile_cameraShadowBlur = 2;
        public static int StartShiftProfile_cameraShadowColor = 3;
        public static int StartShiftProfile_cameraShadowSpread = 4;
        public static int StartShiftProfile_cameraShadowXOffset = 5;
        public static int StartShiftProfile_cameraShadowYOffset = 6;
        public static int StartShiftProfile_imageSource = 7;

        public static int[] Theme = {
            2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
            2130968589, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968634,
            2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968715, 2130968716,
            2130968738, 2130968742, 2130968744, 2130968745, 2130968749, 2130968751, 2130968752,
            2130968754, 2130968755, 2130968757, 2130968775, 2130968783, 2130968784, 2130968785,
            2130968786, 2130968787, 2130968788, 2130968791, 2130968792, 2130968793, 2130968794,
            2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801,
            2130968802, 2130968809, 2130968988, 2130968991, 2130968992, 2130968993, 2130968994,
            2130968995, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
            2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969046,
            2130969057, 2130969058, 2130969137, 2130969144, 2130969147, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969155, 2130969156, 2130969168, 2130969169, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969214,
            2130969215, 2130969216, 2130969237, 2130969246, 2130969291, 2130969293, 2130969294,
            2130969357, 2130969358, 2130969359, 2130969399, 2130969400, 2130969409, 2130969410,
            2130969411, 2130969412, 2130969413, 2130969415, 2130969416, 2130969419, 2130969420,
            2130969423, 2130969429, 2130969593, 2130969594, 2130969598, 2130969619, 2130969631,
            2130969632, 2130969633, 2130969634, 2130969635, 2130969638, 2130969639, 2130969746,
            2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969822, 2130969834,
            2130969846, 2130969847, 2130969851, 2130969886, 2130969915, 2130969916, 2130969917,
            2130969922, 2130969923, 2130969926, 2130969927, 2130969928, 2130969938, 2130969961,
            2130969972, 2130969973, 2130969974, 2130969987, 2130969988, 2130969989, 2130969990,
            2130969991, 2130969992, 2130969996, 2130970000, 2130970002, 2130970004, 2130970006,
            2130970007, 2130970059, 2130970063, 2130970086, 2130970100, 2130970101, 2130970148,
            2130970150, 2130970151, 2130970175, 2130970177, 2130970180, 2130970181, 2130970182,
            2130970188, 2130970317, 2130970318, 2130970319, 2130970321, 2130970322, 2130970323,
            2130970324, 2130970325, 2130970328, 2130970365, 2130970395, 2130970396, 2130970398,
            2130970399, 2130970407, 2130970408, 2130970420, 2130970421, 2130970422, 2130970423,
            2130970440, 2130970441, 2130970442, 2130970443
        };
        public static int Theme_actionBarBackgroundColor = 0;
        public static int Theme_actionBarBottomLineColor = 1;
        public static int Theme_actionBarButtonIconStyle = 2;
        public static int Theme_actionBarButtonStyle = 3;
        public static int Theme_actionBarButtonTextAppearance = 4;
        public static int Theme_actionBarButtonTextStyle = 5;
        public static int Theme_actionBarButtonWidth = 6;
        public static int Theme_actionBarSelector = 7;
        public static int Theme_actionBarTitleInfoStyle = 8;
        public static int Theme_actionBarTitleSmallStyle = 9;
        public static int Theme_actionBarTitleStyle = 10;
        public static int Theme_actionBarTitleSubStyle = 11;
        public static int Theme_actionBarTitleTextStyle = 12;
        public static int Theme_adminConsoleBenefitsIllustration = 13;
        public static int Theme_aiGradient1 = 14;
        public static int Theme_aiGradient2 = 15;
        public static int Theme_aiGradient3 = 16;
        public static int Theme_aiGradient4 = 17;
        public static int Theme_aiGradient5 = 18;
        public static int Theme_bannerBackground = 19;
        public static int Theme_bannerIconBackgroundColor = 20;
        public static int Theme_boldTextStyle = 21;
        public static int Theme_borderlessBlueButtonTextColor = 22;
        public static int Theme_borderlessRedButtonTextColor = 23;
        public static int Theme_borderlessTabSelector = 24;
        public static int Theme_bottomSheetBackground = 25;
        public static int Theme_bottomSheetDividerColor = 26;
        public static int Theme_bottomSheetDragHandleColor = 27;
        public static int Theme_bottomSheetIconColor = 28;
        public static int Theme_bottomSheetSecondaryTextStyle = 29;
        public static int Theme_bottomSheetTextStyle = 30;
        public static int Theme_buttonBoldStyle = 31;
        public static int Theme_buttonRoundOutlineBlue = 32;
        public static int Theme_buttonRoundOutlineRedStyle = 33;
        public static int Theme_buttonRoundPanelIconStyle = 34;
        public static int Theme_buttonRoundPanelStyle = 35;
        public static int Theme_buttonRoundSolidBlackStyle = 36;
        public static int Theme_buttonRoundSolidBlueStyle = 37;
        public static int Theme_buttonSolidOrange = 38;
        public static int Theme_buttonSosStyle = 39;
        public static int Theme_buttonSquareBorderlessBlueBoldStyle = 40;
        public static int Theme_buttonSquareBorderlessBlueStyle = 41;
        public static int Theme_buttonSquareBorderlessGreyStyle = 42;
        public static int Theme_buttonSquareOutlineBlueStyle = 43;
        public static int Theme_buttonSquareOutlineRedStyle = 44;
        public static int Theme_buttonSquareSolidBlueBoldStyle = 45;
        public static int Theme_buttonSquareSolidBlueStyle = 46;
        public static int Theme_buttonSquareSolidRedBoldStyle = 47;
        public static int Theme_buttonSquareSolidRedStyle = 48;
        public static int Theme_buttonStyle = 49;
        public static int Theme_cameraButtonStyle = 50;
        public static int Theme_colorTextOnAccent = 51;
        public static int Theme_consoleAsoCarouselIllustration01 = 52;
        public static int Theme_consoleAsoCarouselIllustration02 = 53;
        public static int Theme_consoleAsoCarouselIllustration03 = 54;
        public static int Theme_consoleAsoCarouselIllustration04 = 55;
        public static int Theme_consoleAsoCarouselIllustration05 = 56;
        public static int Theme_contactPictureBackgroundLargeDrawable = 57;
        public static int Theme_contactPictureBackgroundSmallDrawable = 58;
        public static int Theme_contactTextAlertStyle = 59;
        public static int Theme_contactTextContentStyle = 60;
        public static int Theme_contactTextInfoAlpha = 61;
        public static int Theme_contactTextNameStyle = 62;
        public static int Theme_contactTextNormalStyle = 63;
        public static int Theme_contactTextNormalStyleLight = 64;
        public static int Theme_contactTextSecondaryStyle = 65;
        public static int Theme_contactTextSecondaryStyleLight = 66;
        public static int Theme_contactTextTertiaryStyle = 67;
        public static int Theme_contactsTitleStyle = 68;
        public static int Theme_contentOrange = 69;
        public static int Theme_controlPanelColor = 70;
        public static int Theme_controlPanelSecondaryColor = 71;
        public static int Theme_dialogBackgroundGradientResId = 72;
        public static int Theme_dialogSpinnerStyle = 73;
        public static int Theme_dialogTitleTextStyle = 74;
        public static int Theme_dispatchBackgroundActiveColor = 75;
        public static int Theme_dispatchBackgroundQueueItemBaseColor = 76;
        public static int Theme_dispatchBackgroundQueueItemTargetColor = 77;
        public static int Theme_dispatchBackgroundWaitingColor = 78;
        public static int Theme_dispatchTextErrorColor = 79;
        public static int Theme_dispatchTextNormalColor = 80;
        public static int Theme_domainFlowSignUpBackgroundIllustration = 81;
        public static int Theme_domainFlowSignUpForegroundIllustration = 82;
        public static int Theme_emergencyButtonFillColor = 83;
        public static int Theme_emergencyCountdownTextViewStyle = 84;
        public static int Theme_emergencyIllustration = 85;
        public static int Theme_emergencyReceivedButtonStyle = 86;
        public static int Theme_emergencyReceivedTextViewStyle = 87;
        public static int Theme_emergencySendingTextViewStyle = 88;
        public static int Theme_emergencyViewBackgroundColor = 89;
        public static int Theme_emptyStateBodyText = 90;
        public static int Theme_emptyStateIcon = 91;
        public static int Theme_emptyStateTitleText = 92;
        public static int Theme_errorBackground = 93;
        public static int Theme_errorTextStyle = 94;
        public static int Theme_fabLargeBlueStyle = 95;
        public static int Theme_fabSmallBlueStyle = 96;
        public static int Theme_fabSmallGreyStyle = 97;
        public static int Theme_forkIllustrationExistingTeam = 98;
        public static int Theme_forkIllustrationLocalCommunity = 99;
        public static int Theme_forkIllustrationWork = 100;
        public static int Theme_historyMissedMessagesStyle = 101;
        public static int Theme_historyNewMessagesStyle = 102;
        public static int Theme_hugeIconButtonStyle = 103;
        public static int Theme_iapCancelIllustrationResId = 104;
        public static int Theme_icActionBarDisabledStateAlpha = 105;
        public static int Theme_icPrimaryDisabledStateAlpha = 106;
        public static int Theme_icSecondaryDisabledStateAlpha = 107;
        public static int Theme_iconBadge = 108;
        public static int Theme_iconBlueColor = 109;
        public static int Theme_iconGreenColor = 110;
        public static int Theme_iconGreyColor = 111;
        public static int Theme_iconRedColor = 112;
        public static int Theme_iconYellowColor = 113;
        public static int Theme_levelMeterActiveColor = 114;
        public static int Theme_levelMeterInactiveColor = 115;
        public static int Theme_lightTheme = 116;
        public static int Theme_listHighlightedColor = 117;
        public static int Theme_listPrimaryColor = 118;
        public static int Theme_listSecondaryColor = 119;
        public static int Theme_listViewDialogDivider = 120;
        public static int Theme_listViewDivider = 121;
        public static int Theme_listViewDividerColor = 122;
        public static int Theme_listViewSelector = 123;
        public static int Theme_listViewStyle = 124;
        public static int Theme_mediumTextStyle = 125;
        public static int Theme_menuStyle = 126;
        public static int Theme_meshProfileButtonStyle = 127;
        public static int Theme_messageCounterBackground = 128;
        public static int Theme_messageCounterBackgroundColor = 129;
        public static int Theme_messageCounterTextColor = 130;
        public static int Theme_muteButtonStyle = 131;
        public static int Theme_normalTextStyle = 132;
        public static int Theme_onboardingConsoleAsoEmailSentIllustration = 133;
        public static int Theme_onboardingConsoleAsoManagerIllustration = 134;
        public static int Theme_overflowButtonStyle = 135;
        public static int Theme_playerSeekBar = 136;
        public static int Theme_profileButtonStyle = 137;
        public static int Theme_profileIconBackgroundColor = 138;
        public static int Theme_profileIconForegroundColor = 139;
        public static int Theme_profileTextStyle = 140;
        public static int Theme_progressBarLargeStyle = 141;
        public static int Theme_qrCodeBackgroundColor = 142;
        public static int Theme_qrCodeColor = 143;
        public static int Theme_qrCodeLogoColor = 144;
        public static int Theme_radioStyle = 145;
        public static int Theme_roundButtonFrameStyle = 146;
        public static int Theme_screenBackgroundColor = 147;
        public static int Theme_screenBackgroundColorWeak = 148;
        public static int Theme_screenBackgroundInvertedColor = 149;
        public static int Theme_secondaryColor = 150;
        public static int Theme_secondaryTextStyle = 151;
        public static int Theme_sectionRoundBackground = 152;
        public static int Theme_sectionRoundTextColor = 153;
        public static int Theme_sectionStyle = 154;
        public static int Theme_sectionStyleRound = 155;
        public static int Theme_seekBarTickMark = 156;
        public static int Theme_selectionButtonStyle = 157;
        public static int Theme_selectorColor = 158;
        public static int Theme_sendLinkViewBackgroundColor = 159;
        public static int Theme_settingItemHighlightedBackground = 160;
        public static int Theme_settingItemHighlightedTextColor = 161;
        public static int Theme_smallTextStyle = 162;
        public static int Theme_solidBlueButtonTextColor = 163;
        public static int Theme_squareButtonStyle = 164;
        public static int Theme_startShiftProfileCameraBackgroundColor = 165;
        public static int Theme_startShiftProfileCameraIconColor = 166;
        public static int Theme_tabButtonTextAppearance = 167;
        public static int Theme_tabDecorColor = 168;
        public static int Theme_tabFlagStyle = 169;
        public static int Theme_tabStyle = 170;
        public static int Theme_tabTextColor = 171;
        public static int Theme_talkPanelColor = 172;
        public static int Theme_talkScreenHeaderHighlight = 173;
        public static int Theme_talkScreenTabDividerColor = 174;
        public static int Theme_tertiaryColor = 175;
        public static int Theme_toastBackColor = 176;
        public static int Theme_toastBackground = 177;
        public static int Theme_toastTextColor = 178;
        public static int Theme_tokenColorPrimary = 179;
        public static int Theme_tokenColorPrimarySolid = 180;
        public static int Theme_tokenColorSecondary = 181;
        public static int Theme_tokenColorTertiary = 182;
        public static int Theme_toolbarBackground = 183;
        public static int Theme_toolbarStyle = 184;
        public static int Theme_transcriptionIndent = 185;
        public static int Theme_viewBackground = 186;
        public static int Theme_viewDivider = 187;
        public static int Theme_viewSolidBlueBackground = 188;
        public static int Theme_viewStyle = 189;
        public static int Theme_warningBackground = 190;
        public static int Theme_warningTextColor = 191;
        public static int Theme_welcomeFadeIllustration = 192;
        public static int Theme_welcomeIllustration = 193;
        public static int Theme_welcomeIllustrationResId = 194;
        public static int Theme_welcomeScreenSloganTextViewStyle = 195;
        public static int Theme_workPageAdminRequiredTextViewStyle = 196;
        public static int Theme_workPageBackgroundForkScreenImageResId = 197;
        public static int Theme_workPageBackgroundImageResId = 198;
        public static int Theme_workPageContentTextViewStyle = 199;

        public static int[] TopicTextView = {2130970335, 2130970336, 2130970337};
        public static int TopicTextView_topicTextViewColor = 0;
        public static int TopicTextView_topicTextViewCornerRadius = 1;
        public static int TopicTextView_topicTextViewTextColor = 2;

        public static int[] TrackingButton = {2130969436};
        public static int TrackingButton_imageName = 0;

        public static int[] ViewPagerTabView = {2130969937};
        public static int ViewPagerTabView_radioButtonTabCheckOnClick = 0;
    }

    public static final class xml {
        private xml() {}

        public static int app_restrictions = 2132148224;
        public static int camera_provider_paths = 2132148226;
        public static int homescreen_widget_info = 2132148232;
        public static int network_security_config = 2132148238;
        public static int usb_cdc_device_filter = 2132148239;
    }
}
