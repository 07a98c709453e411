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
        public static int profile_header_closed_picture_width=0x7f0705d8;
        public static int profile_header_max_drag_padding=0x7f0705d9;
        public static int profile_header_max_image_scale=0x7f0705da;
        public static int profile_header_opened_picture_start_offset=0x7f0705db;

        private dimen() {}
    }

    public static final class drawable {

        private drawable() {}

        public static int emergency_alert_outlined = 0x7f0801f3;

        public static int flash_outlined = 0x7f0801f4;

        public static int headset_outlined = 0x7f0801f5;

        public static int ic_accessory_aina = 0x7f0801f6;

        public static int ic_accessory_aina_disconnected = 0x7f0801f7;

        public static int ic_accessory_blueskye = 0x7f0801f8;

        public static int ic_accessory_blueskye_disconnected = 0x7f0801f9;

        public static int ic_accessory_earpiece = 0x7f0801fa;

        public static int ic_accessory_headset = 0x7f0801fb;

        public static int ic_accessory_headset_disconnected = 0x7f0801fc;

        public static int ic_accessory_inrico = 0x7f0801fd;

        public static int ic_accessory_inrico_disconnected = 0x7f0801fe;

        public static int ic_accessory_jabra_p45 = 0x7f0801ff;

        public static int ic_accessory_jabra_p45_disconnected = 0x7f080200;

        public static int ic_accessory_klein = 0x7f080201;

        public static int ic_accessory_klein_disconnected = 0x7f080202;

        public static int ic_accessory_low_battery = 0x7f080203;

        public static int ic_accessory_peltor = 0x7f080204;

        public static int ic_accessory_peltor_disconnected = 0x7f080205;

        public static int ic_accessory_pryme = 0x7f080206;

        public static int ic_accessory_pryme_disconnected = 0x7f080207;

        public static int ic_accessory_shokz_opencomm2 = 0x7f080208;

        public static int ic_accessory_shokz_opencomm2_disconnected = 0x7f080209;

        public static int ic_accessory_speaker = 0x7f08020a;

        public static int ic_accessory_wearable = 0x7f08020b;

        public static int ic_add_task = 0x7f08020c;

        public static int ic_alert = 0x7f0800eb;

        public static int ic_bluetooth_disabled = 0x7f08020d;

        public static int ic_bookmark_selected = 0x7f08020e;

        public static int ic_calendar = 0x7f08020f;

        public static int ic_calendar_48dp = 0x7f080210;

        public static int ic_channel_delete = 0x7f080211;

        public static int ic_close = 0x7f080212;

        public static int ic_collapse = 0x7f080213;

        public static int ic_communication_end_toend_encrypt = 0x7f080214;

        public static int ic_communication_voice = 0x7f080215;

        public static int ic_contact_status_notif = 0x7f080216;

        public static int ic_emergency_alert = 0x7f080217;

        public static int ic_error_notif = 0x7f080218;

        public static int ic_expand = 0x7f080219;

        public static int ic_history_item_remove_contact = 0x7f08021a;

        public static int ic_logo_small = 0x7f08021b;

        public static int ic_main_menu_accounts = 0x7f08021c;

        public static int ic_main_menu_custom = 0x7f08021d;

        public static int ic_main_menu_exit = 0x7f08021e;

        public static int ic_main_menu_settings = 0x7f08021f;

        public static int ic_main_menu_sign_out = 0x7f080220;

        public static int ic_main_menu_support = 0x7f080221;

        public static int ic_mark_task_complete = 0x7f080222;

        public static int ic_media_pause = 0x7f080223;

        public static int ic_media_play = 0x7f080224;

        public static int ic_message_downloading_notif = 0x7f080225;

        public static int ic_message_incoming = 0x7f080226;

        public static int ic_message_incoming_notif = 0x7f080227;

        public static int ic_message_outgoing = 0x7f080228;

        public static int ic_message_outgoing_notif = 0x7f080229;

        public static int ic_message_sent_notif = 0x7f08022a;

        public static int ic_message_uploaded_notif = 0x7f08022b;

        public static int ic_message_uploading_notif = 0x7f08022c;

        public static int ic_message_vault = 0x7f08022d;

        public static int ic_microphone = 0x7f08022e;

        public static int ic_microphone_notif = 0x7f08022f;

        public static int ic_moon_circle = 0x7f080230;

        public static int ic_more_vert = 0x7f080231;

        public static int ic_next_check = 0x7f080232;

        public static int ic_overlay_grabber = 0x7f080233;

        public static int ic_overlay_recent = 0x7f080234;

        public static int ic_permissions_bluetooth = 0x7f080235;

        public static int ic_permissions_build = 0x7f080236;

        public static int ic_permissions_call = 0x7f080237;

        public static int ic_permissions_emergency = 0x7f080238;

        public static int ic_permissions_message_location = 0x7f080239;

        public static int ic_permissions_microphone = 0x7f08023a;

        public static int ic_permissions_nearby_wifi = 0x7f08023b;

        public static int ic_permissions_notifications = 0x7f08023c;

        public static int ic_permissions_users = 0x7f08023d;

        public static int ic_person_notif = 0x7f08023e;

        public static int ic_pin = 0x7f08023f;

        public static int ic_ptt_free = 0x7f080240;

        public static int ic_ptt_headset = 0x7f080241;

        public static int ic_refresh = 0x7f080242;

        public static int ic_send = 0x7f080243;

        public static int ic_status_placeholder = 0x7f080244;

        public static int ic_summary = 0x7f080245;

        public static int ic_task = 0x7f080246;

        public static int ic_task_completed = 0x7f080247;

        public static int ic_tasks = 0x7f080248;

        public static int ic_thumbs_down = 0x7f080249;

        public static int ic_thumbs_up = 0x7f08024a;

        public static int ic_trash = 0x7f08024b;

        public static int ic_unclaim = 0x7f08024c;

        public static int ic_warning = 0x7f08024d;

        public static int ic_workspace_upsell_banner = 0x7f08024e;

        public static int location_outlined = 0x7f08024f;

        public static int location_pin = 0x7f080250;

        public static int message_vault_outlined = 0x7f080251;

        public static int notification_ptt_button_idle = 0x7f080252;

        public static int notification_ptt_button_idle_disabled = 0x7f080253;

        public static int notification_ptt_button_playing = 0x7f080254;

        public static int notification_ptt_button_playing_disabled = 0x7f080255;

        public static int notification_ptt_button_recording_pressed = 0x7f080256;

        public static int overlay_background = 0x7f080257;

        public static int overlay_background_receiving = 0x7f080258;

        public static int overlay_background_talking = 0x7f080259;

        public static int pencil_outlined = 0x7f08025a;

        public static int rocket_outlined = 0x7f08025b;

        public static int summarize_button_large_background_dark = 0x7f08025c;

        public static int summarize_button_large_background_light = 0x7f08025d;

        public static int summarize_button_small_background_dark = 0x7f08025e;

        public static int summarize_button_small_background_light = 0x7f08025f;

        public static int summarize_profile_photo_dark = 0x7f080260;

        public static int summarize_profile_photo_light = 0x7f080261;

        public static int users_channel_outlined = 0x7f080262;

        public static int widget_normal_bk = 0x7f080263;

        public static int widget_normal_bk_work = 0x7f080264;

        public static int widget_receiving_bk = 0x7f080265;

        public static int widget_sending_bk = 0x7f080266;

        public static int window_background_dark = 0x7f080267;

        public static int window_background_light = 0x7f080268;

        public static int work_item1 = 0x7f080269;

        public static int work_item2 = 0x7f08026a;

        public static int work_item3 = 0x7f08026b;

        public static int work_item4 = 0x7f08026c;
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

        public static int Pager = 0x7f0906e2;

        public static int TopTabs = 0x7f0906e3;

        public static int accessory_status_row = 0x7f0906e4;

        public static int actionButton = 0x7f0906e5;

        public static int actionGroup = 0x7f0906e6;

        public static int actionbar_flipper = 0x7f0906e7;

        public static int actionbar_header = 0x7f0906e8;

        public static int actionbar_incoming_image = 0x7f0906e9;

        public static int actionbar_incoming_info = 0x7f0906ea;

        public static int actionbar_incoming_name = 0x7f0906eb;

        public static int actionbar_one_line_title = 0x7f0906ec;

        public static int actionbar_profile = 0x7f0906ed;

        public static int actionbar_progress = 0x7f0906ee;

        public static int actionbar_search = 0x7f0906ef;

        public static int actionbar_subtitle_text = 0x7f0906f0;

        public static int actionbar_title_simple = 0x7f0906f1;

        public static int actionbar_title_space = 0x7f0906f2;

        public static int actionbar_title_text = 0x7f0906f3;

        public static int actionbar_two_line = 0x7f0906f4;

        public static int activationTimeSpinner = 0x7f0906f5;

        public static int activationTimeTextView = 0x7f0906f6;

        public static int active_call_channel = 0x7f0906f7;

        public static int active_call_name = 0x7f0906f8;

        public static int active_call_profile = 0x7f0906f9;

        public static int activityConsoleAsoSettingsComposeView = 0x7f0906fa;

        public static int adapterView = 0x7f0906fb;

        public static int add_account_consumer_upsell = 0x7f0906fc;

        public static int add_account_existing = 0x7f0906fd;

        public static int add_account_new = 0x7f0906fe;

        public static int add_account_zellowork = 0x7f0906ff;

        public static int add_contact_flipper = 0x7f090700;

        public static int add_contact_import_contacts = 0x7f090701;

        public static int add_contact_import_title = 0x7f090702;

        public static int add_contact_name = 0x7f090703;

        public static int add_contact_scan_contact = 0x7f090704;

        public static int add_contact_search = 0x7f090705;

        public static int add_contact_search_invite = 0x7f090706;

        public static int add_contact_search_list = 0x7f090707;

        public static int add_contact_search_not_found = 0x7f090708;

        public static int additional_instructions = 0x7f090709;

        public static int admin = 0x7f09070a;

        public static int ainaSppSwitch = 0x7f09070b;

        public static int alert_info = 0x7f09070c;

        public static int alerts = 0x7f09070d;

        public static int alerts_label = 0x7f09070e;

        public static int alerts_spin = 0x7f09070f;

        public static int appStatusIndicatorBusy = 0x7f090710;

        public static int appStatusIndicatorSolo = 0x7f090711;

        public static int approve = 0x7f090712;

        public static int auto_focus_mode = 0x7f090713;

        public static int availabilityScheduleActivityComposeView = 0x7f090714;

        public static int background = 0x7f090715;

        public static int backgroundRemoteControlCheckBox = 0x7f090716;

        public static int banner = 0x7f090717;

        public static int blackImageView = 0x7f090718;

        public static int bonus = 0x7f090719;

        public static int bottomEdge = 0x7f09071a;

        public static int bottomSheetMenuItemActionEnd = 0x7f09071b;

        public static int bottom_edge = 0x7f09071c;

        public static int button = 0x7f09071d;

        public static int buttonBatteryLevelTextView = 0x7f09071e;

        public static int buttonConnectionTextView = 0x7f09071f;

        public static int buttonContact1 = 0x7f090720;

        public static int buttonContact2 = 0x7f090721;

        public static int buttonContact3 = 0x7f090722;

        public static int buttonContactSpinner = 0x7f090723;

        public static int buttonContactSpinner2 = 0x7f090724;

        public static int buttonDelete = 0x7f090725;

        public static int buttonImage = 0x7f090726;

        public static int buttonMode = 0x7f090727;

        public static int buttonName = 0x7f090728;

        public static int buttonProfileChangePicture = 0x7f090729;

        public static int buttonRSSITextView = 0x7f09072a;

        public static int buttonSecondaryImage = 0x7f09072b;

        public static int buttonSpecific = 0x7f09072c;

        public static int buttonType1 = 0x7f09072d;

        public static int buttonType2 = 0x7f09072e;

        public static int buttonTypeOptions = 0x7f09072f;

        public static int buttonTypeTitle = 0x7f090730;

        public static int buttons = 0x7f090731;

        public static int call_end_button = 0x7f090732;

        public static int call_queue_accept_btn = 0x7f090733;

        public static int call_queue_connecting_loading = 0x7f090734;

        public static int call_queue_level = 0x7f090735;

        public static int call_queue_name = 0x7f090736;

        public static int call_queue_profile = 0x7f090737;

        public static int call_queue_time = 0x7f090738;

        public static int cameraButton = 0x7f090739;

        public static int cameraCaptureLayout = 0x7f09073a;

        public static int cameraCloseButton = 0x7f09073b;

        public static int cameraGalleryButton = 0x7f09073c;

        public static int cameraImageCounter = 0x7f09073d;

        public static int cameraImageCounterContainer = 0x7f09073e;

        public static int cancel = 0x7f09073f;

        public static int cancelButton = 0x7f090740;

        public static int cancelOption = 0x7f090741;

        public static int cancelOptionTitle = 0x7f090742;

        public static int check = 0x7f090743;

        public static int check_parent = 0x7f090744;

        public static int checkbox = 0x7f090745;

        public static int checkboxContainer = 0x7f090746;

        public static int choiceItem = 0x7f090747;

        public static int clip_drawable = 0x7f090748;

        public static int closeButton = 0x7f090749;

        public static int composeTabView = 0x7f09074a;

        public static int compose_mini_panel = 0x7f09074b;

        public static int compose_nav_bar = 0x7f09074c;

        public static int compose_view = 0x7f09074d;

        public static int configureModeSpinner = 0x7f09074e;

        public static int configureModeTitle = 0x7f09074f;

        public static int connection_status_floating = 0x7f090750;

        public static int connection_status_inline = 0x7f090751;

        public static int consent_text = 0x7f090752;

        public static int console_banner_container = 0x7f090753;

        public static int console_banner_icon = 0x7f090754;

        public static int console_banner_subtext = 0x7f090755;

        public static int console_banner_text = 0x7f090756;

        public static int consumerUpsellButton = 0x7f090757;

        public static int consumerUpsellContentContainer = 0x7f090758;

        public static int consumerUpsellContentListView = 0x7f090759;

        public static int consumerUpsellItemImageView = 0x7f09075a;

        public static int consumerUpsellItemSubtitleTextView = 0x7f09075b;

        public static int consumerUpsellItemTitleSubtitleLayout = 0x7f09075c;

        public static int consumerUpsellItemTitleTextView = 0x7f09075d;

        public static int consumerUpsellSubtitle = 0x7f09075e;

        public static int consumerUpsellTitle = 0x7f09075f;

        public static int consumerUpsellTitleSubtitleLayout = 0x7f090760;

        public static int contactBottomEdge = 0x7f090761;

        public static int contactError = 0x7f090762;

        public static int contactIcon = 0x7f090763;

        public static int contactLockedTextView = 0x7f090764;

        public static int contactLockedTextView2 = 0x7f090765;

        public static int contactLockedTextView3 = 0x7f090766;

        public static int contactName = 0x7f090767;

        public static int contactStatus = 0x7f090768;

        public static int contactText = 0x7f090769;

        public static int contactTextView = 0x7f09076a;

        public static int contactTextView2 = 0x7f09076b;

        public static int contactTextView3 = 0x7f09076c;

        public static int contact_details_switch_connect = 0x7f09076d;

        public static int contact_parent = 0x7f09076e;

        public static int contact_pin = 0x7f09076f;

        public static int contacts_bottom_edge = 0x7f090770;

        public static int contacts_dlg_console_aso_compose_view = 0x7f090771;

        public static int contacts_dlg_subscription_tiers_compose_view = 0x7f090772;

        public static int contacts_list = 0x7f090773;

        public static int countdown = 0x7f090774;

        public static int countdownIcon = 0x7f090775;

        public static int countdownReverseTextView = 0x7f090776;

        public static int countdownTextView = 0x7f090777;

        public static int countdownView = 0x7f090778;

        public static int counter = 0x7f090779;

        public static int counter_text = 0x7f09077a;

        public static int cropOverlayView = 0x7f09077b;

        public static int crosslink_profile = 0x7f09077c;

        public static int data = 0x7f09077d;

        public static int deactivationTimeSpinner = 0x7f09077e;

        public static int deactivationTimeTextView = 0x7f09077f;

        public static int decline = 0x7f090780;

        public static int desc = 0x7f090781;

        public static int descriptionTextView = 0x7f090782;

        public static int details = 0x7f090783;

        public static int details_button_actions = 0x7f090784;

        public static int details_button_alert = 0x7f090785;

        public static int details_button_audio = 0x7f090786;

        public static int details_button_car_mode = 0x7f090787;

        public static int details_button_connect = 0x7f090788;

        public static int details_button_disconnect = 0x7f090789;

        public static int details_button_image = 0x7f09078a;

        public static int details_button_options = 0x7f09078b;

        public static int details_button_overlay = 0x7f09078c;

        public static int details_button_progress = 0x7f09078d;

        public static int details_button_ptt_bluetooth = 0x7f09078e;

        public static int details_button_qos = 0x7f09078f;

        public static int details_button_replay = 0x7f090790;

        public static int details_button_vox = 0x7f090791;

        public static int details_button_wrapper = 0x7f090792;

        public static int details_cancel_emergency_button = 0x7f090793;

        public static int details_contact = 0x7f090794;

        public static int details_contact_active = 0x7f090795;

        public static int details_contact_inner = 0x7f090796;

        public static int details_contact_wrapper = 0x7f090797;

        public static int details_emergencies_pager = 0x7f090798;

        public static int details_emergency = 0x7f090799;

        public static int details_exit_emergency_button = 0x7f09079a;

        public static int details_flipper = 0x7f09079b;

        public static int details_history = 0x7f09079c;

        public static int details_history_button_delete = 0x7f09079d;

        public static int details_history_button_delete_cancel = 0x7f09079e;

        public static int details_history_edit = 0x7f09079f;

        public static int details_history_empty = 0x7f0907a0;

        public static int details_history_empty_description = 0x7f0907a1;

        public static int details_history_empty_layout = 0x7f0907a2;

        public static int details_history_empty_link = 0x7f0907a3;

        public static int details_history_list = 0x7f0907a4;

        public static int details_history_loading = 0x7f0907a5;

        public static int details_history_new_missed_messages_chip = 0x7f0907a6;

        public static int details_history_next = 0x7f0907a7;

        public static int details_history_old_missed_messages_chip = 0x7f0907a8;

        public static int details_history_pause = 0x7f0907a9;

        public static int details_history_play = 0x7f0907aa;

        public static int details_history_previous = 0x7f0907ab;

        public static int details_history_speed = 0x7f0907ac;

        public static int details_history_stop = 0x7f0907ad;

        public static int details_history_toolbar = 0x7f0907ae;

        public static int details_menu_add_trust = 0x7f0907af;

        public static int details_menu_add_users = 0x7f0907b0;

        public static int details_menu_admins = 0x7f0907b1;

        public static int details_menu_alerts = 0x7f0907b2;

        public static int details_menu_block = 0x7f0907b3;

        public static int details_menu_block_last = 0x7f0907b4;

        public static int details_menu_block_time = 0x7f0907b5;

        public static int details_menu_block_time_last = 0x7f0907b6;

        public static int details_menu_blocked = 0x7f0907b7;

        public static int details_menu_clear_default_contact = 0x7f0907b8;

        public static int details_menu_clear_missed_messages = 0x7f0907b9;

        public static int details_menu_create_overlay = 0x7f0907ba;

        public static int details_menu_delete_network_user = 0x7f0907bb;

        public static int details_menu_disconnect = 0x7f0907bc;

        public static int details_menu_favorite = 0x7f0907bd;

        public static int details_menu_gag = 0x7f0907be;

        public static int details_menu_gag_last = 0x7f0907bf;

        public static int details_menu_gag_time = 0x7f0907c0;

        public static int details_menu_gag_time_last = 0x7f0907c1;

        public static int details_menu_gagged = 0x7f0907c2;

        public static int details_menu_invite = 0x7f0907c3;

        public static int details_menu_kick = 0x7f0907c4;

        public static int details_menu_kick_last = 0x7f0907c5;

        public static int details_menu_leave = 0x7f0907c6;

        public static int details_menu_manage_channel = 0x7f0907c7;

        public static int details_menu_moders = 0x7f0907c8;

        public static int details_menu_mute = 0x7f0907c9;

        public static int details_menu_mute_channel_sender = 0x7f0907ca;

        public static int details_menu_remove_overlay = 0x7f0907cb;

        public static int details_menu_rename = 0x7f0907cc;

        public static int details_menu_send_location = 0x7f0907cd;

        public static int details_menu_set_default_contact = 0x7f0907ce;

        public static int details_menu_start_video_call = 0x7f0907cf;

        public static int details_menu_summary = 0x7f0907d0;

        public static int details_menu_summary_one_hour = 0x7f0907d1;

        public static int details_menu_summary_since_monday = 0x7f0907d2;

        public static int details_menu_summary_six_hours = 0x7f0907d3;

        public static int details_menu_summary_three_hours = 0x7f0907d4;

        public static int details_menu_summary_twelve_hours = 0x7f0907d5;

        public static int details_menu_trust_last = 0x7f0907d6;

        public static int details_menu_trusts = 0x7f0907d7;

        public static int details_menu_unfavorite = 0x7f0907d8;

        public static int details_menu_ungag = 0x7f0907d9;

        public static int details_menu_ungag_last = 0x7f0907da;

        public static int details_pending_receipt = 0x7f0907db;

        public static int details_primary_contact = 0x7f0907dc;

        public static int details_primary_profile = 0x7f0907dd;

        public static int details_secondary_contact = 0x7f0907de;

        public static int details_secondary_profile = 0x7f0907df;

        public static int details_send_link = 0x7f0907e0;

        public static int details_send_link_button = 0x7f0907e1;

        public static int details_send_link_text = 0x7f0907e2;

        public static int details_sending_emergency_text = 0x7f0907e3;

        public static int details_switch_connect = 0x7f0907e4;

        public static int details_tab = 0x7f0907e5;

        public static int details_tab_margin = 0x7f0907e6;

        public static int details_tab_strip = 0x7f0907e7;

        public static int details_talk_bottom_edge = 0x7f0907e8;

        public static int details_talk_open_from_lock_screen_compose_view = 0x7f0907e9;

        public static int details_talk_upsell_banner = 0x7f0907ea;

        public static int details_talk_upsell_banner_icon = 0x7f0907eb;

        public static int details_talk_upsell_banner_message = 0x7f0907ec;

        public static int details_users_bottom_edge = 0x7f0907ed;

        public static int details_users_empty = 0x7f0907ee;

        public static int details_users_list = 0x7f0907ef;

        public static int details_users_search = 0x7f0907f0;

        public static int details_users_search_flipper = 0x7f0907f1;

        public static int details_users_search_icon = 0x7f0907f2;

        public static int details_warning = 0x7f0907f3;

        public static int details_warning_wrapper = 0x7f0907f4;

        public static int dispatch_action_button = 0x7f0907f5;

        public static int dispatch_actions = 0x7f0907f6;

        public static int dispatch_active_call_root = 0x7f0907f7;

        public static int dispatch_banner_frame = 0x7f0907f8;

        public static int dispatch_banner_root = 0x7f0907f9;

        public static int dispatch_call_history_profile = 0x7f0907fa;

        public static int dispatch_history_call_name = 0x7f0907fb;

        public static int dispatch_history_call_status = 0x7f0907fc;

        public static int dispatch_history_close_button = 0x7f0907fd;

        public static int dispatch_history_connecting = 0x7f0907fe;

        public static int dispatch_history_header = 0x7f0907ff;

        public static int dispatch_queue_next = 0x7f090800;

        public static int dispatch_queue_pager = 0x7f090801;

        public static int dispatch_queue_prev = 0x7f090802;

        public static int dispatch_queue_root = 0x7f090803;

        public static int displayText = 0x7f090804;

        public static int divider = 0x7f090805;

        public static int driver_call_profile = 0x7f090806;

        public static int edit = 0x7f090807;

        public static int edit_layout = 0x7f090808;

        public static int empty = 0x7f090809;

        public static int empty_state_compose_view = 0x7f09080a;

        public static int exitButton = 0x7f09080b;

        public static int extra_icon = 0x7f09080c;

        public static int fab = 0x7f09080d;

        public static int fabParent = 0x7f09080e;

        public static int fabTooltipComposeView = 0x7f09080f;

        public static int featureImage = 0x7f090810;

        public static int featureName = 0x7f090811;

        public static int feature_label = 0x7f090812;

        public static int find_channel_flipper = 0x7f090813;

        public static int find_channel_list = 0x7f090814;

        public static int find_channel_name = 0x7f090815;

        public static int find_channel_no_channels_found = 0x7f090816;

        public static int find_channel_no_channels_found_description = 0x7f090817;

        public static int find_channel_no_channels_found_layout = 0x7f090818;

        public static int find_channel_no_channels_found_link = 0x7f090819;

        public static int find_channel_search = 0x7f09081a;

        public static int find_channel_suggestions_list = 0x7f09081b;

        public static int flag = 0x7f09081c;

        public static int flashToggleButton = 0x7f09081d;

        public static int flipButton = 0x7f09081e;

        public static int flipper = 0x7f09081f;

        public static int fragment_iap_change_compose_view = 0x7f090820;

        public static int googlePlayServicesLink = 0x7f090821;

        public static int guideline = 0x7f090822;

        public static int historyBottomEdge = 0x7f090823;

        public static int historyEndIcon = 0x7f090824;

        public static int historyPinIcon = 0x7f090825;

        public static int historyPinStatusText = 0x7f090826;

        public static int historyPinnedMessagesBottomDivider = 0x7f090827;

        public static int historyPinnedMessagesComposeView = 0x7f090828;

        public static int historyTextingFab = 0x7f090829;

        public static int iapManageCancelFragment = 0x7f0902fb;

        public static int iapManageChangeFragment = 0x7f0902fc;

        public static int iapManageInfoContainer = 0x7f09082a;

        public static int iapManageInfoDowngradeDisclaimerContainer = 0x7f09082b;

        public static int iapManageInfoDowngradeDisclaimerText = 0x7f09082c;

        public static int iapManageInfoFragment = 0x7f090300;

        public static int iapManageSubscriptionMakeChangesTextView = 0x7f09082d;

        public static int icon = 0x7f090303;

        public static int icon_right = 0x7f09082e;

        public static int illustrationImageView = 0x7f09082f;

        public static int imageBottomEdge = 0x7f090830;

        public static int images = 0x7f090831;

        public static int images_alerts = 0x7f090832;

        public static int images_label = 0x7f090833;

        public static int images_spin = 0x7f090834;

        public static int infoButton = 0x7f090835;

        public static int infoRows = 0x7f090836;

        public static int infoTextView = 0x7f090837;

        public static int info_button = 0x7f090838;

        public static int info_extra = 0x7f090839;

        public static int info_extra_text = 0x7f09083a;

        public static int info_icon = 0x7f09083b;

        public static int info_more = 0x7f09083c;

        public static int info_parent = 0x7f09083d;

        public static int info_text = 0x7f09083e;

        public static int introOnboardingFlowComposeNavHost = 0x7f09083f;

        public static int invite_btn = 0x7f090840;

        public static int invite_btn_parent = 0x7f090841;

        public static int invite_friends_item_profile = 0x7f090842;

        public static int invite_friends_item_title = 0x7f090843;

        public static int itemFiveTextView = 0x7f090844;

        public static int itemFourTextView = 0x7f090845;

        public static int itemImageView = 0x7f090846;

        public static int itemOneTextView = 0x7f090847;

        public static int itemSixTextView = 0x7f090848;

        public static int itemSubtitle = 0x7f090849;

        public static int itemTextLayout = 0x7f09084a;

        public static int itemThreeTextView = 0x7f09084b;

        public static int itemTitle = 0x7f09084c;

        public static int itemTwoTextView = 0x7f09084d;

        public static int keepEnabledCheckBox = 0x7f09084e;

        public static int label = 0x7f09084f;

        public static int left_inset = 0x7f090850;

        public static int left_separator = 0x7f090851;

        public static int linkRecipientAddressTextView = 0x7f090852;

        public static int list = 0x7f090853;

        public static int locationPin = 0x7f090854;

        public static int locationText = 0x7f090855;

        public static int login_accounts = 0x7f090856;

        public static int login_add = 0x7f090857;

        public static int login_bottom_edge = 0x7f090858;

        public static int login_buttons = 0x7f090859;

        public static int login_continue_with_sso = 0x7f09085a;

        public static int login_error = 0x7f09085b;

        public static int login_flipper = 0x7f09085c;

        public static int login_forgot_password = 0x7f09085d;

        public static int login_forgot_password_wrapper = 0x7f09085e;

        public static int login_network = 0x7f09085f;

        public static int login_network_configured = 0x7f090860;

        public static int login_network_configured_label = 0x7f090861;

        public static int login_network_configured_value = 0x7f090862;

        public static int login_password = 0x7f090863;

        public static int login_qr = 0x7f090864;

        public static int login_seldezo_work = 0x7f090865;

        public static int login_seldezo_work_network = 0x7f090866;

        public static int login_signin = 0x7f090867;

        public static int login_signin_with_other = 0x7f090868;

        public static int login_upsell_info = 0x7f090869;

        public static int login_username = 0x7f09086a;

        public static int logo = 0x7f09086b;

        public static int logoImageView = 0x7f09086c;

        public static int main_menu_accounts = 0x7f09086d;

        public static int main_menu_custom = 0x7f09086e;

        public static int main_menu_end_shift = 0x7f09086f;

        public static int main_menu_exit = 0x7f090870;

        public static int main_menu_settings = 0x7f090871;

        public static int main_menu_sign_out = 0x7f090872;

        public static int main_menu_silence_messages = 0x7f090873;

        public static int main_menu_silence_messages_status = 0x7f090874;

        public static int main_menu_silence_schedule = 0x7f090875;

        public static int main_menu_status = 0x7f090876;

        public static int main_menu_support = 0x7f090877;

        public static int mapStatusLayout = 0x7f090878;

        public static int mapStatusTextView = 0x7f090879;

        public static int mapView = 0x7f09087a;

        public static int menu = 0x7f09087b;

        public static int menu_accept = 0x7f09087c;

        public static int menu_add = 0x7f09087d;

        public static int menu_add_admin = 0x7f09087e;

        public static int menu_add_gag = 0x7f09087f;

        public static int menu_add_gag_time = 0x7f090880;

        public static int menu_add_moder = 0x7f090881;

        public static int menu_add_to_contacts = 0x7f090882;

        public static int menu_add_trust = 0x7f090883;

        public static int menu_apply = 0x7f090884;

        public static int menu_audio_bluetooth = 0x7f090885;

        public static int menu_audio_pair_new = 0x7f090886;

        public static int menu_audio_phone = 0x7f090887;

        public static int menu_audio_speaker = 0x7f090888;

        public static int menu_audio_watch = 0x7f090889;

        public static int menu_block = 0x7f09088a;

        public static int menu_block_user = 0x7f09088b;

        public static int menu_block_user_time = 0x7f09088c;

        public static int menu_channel_details = 0x7f09088d;

        public static int menu_channel_invite = 0x7f09088e;

        public static int menu_clear_default_contact = 0x7f09088f;

        public static int menu_clear_missed_messages = 0x7f090890;

        public static int menu_connect_channel = 0x7f090891;

        public static int menu_connecting_channel = 0x7f090892;

        public static int menu_create = 0x7f090893;

        public static int menu_create_task = 0x7f090894;

        public static int menu_decline = 0x7f090895;

        public static int menu_delete_all_messages = 0x7f090896;

        public static int menu_delete_all_recent_searches = 0x7f090897;

        public static int menu_delete_contact = 0x7f090898;

        public static int menu_delete_message = 0x7f090899;

        public static int menu_delete_network_user = 0x7f09089a;

        public static int menu_developer = 0x7f0903e2;

        public static int menu_disable_translations = 0x7f09089b;

        public static int menu_disconnect_channel = 0x7f09089c;

        public static int menu_edit = 0x7f09089d;

        public static int menu_enable_translations = 0x7f09089e;

        public static int menu_exit = 0x7f0903ea;

        public static int menu_image = 0x7f09089f;

        public static int menu_kick_user = 0x7f0908a0;

        public static int menu_mute = 0x7f0908a1;

        public static int menu_mute_user = 0x7f0908a2;

        public static int menu_navigate_to_location = 0x7f0908a3;

        public static int menu_next = 0x7f0908a4;

        public static int menu_open_history = 0x7f0908a5;

        public static int menu_open_talk = 0x7f0908a6;

        public static int menu_options = 0x7f0903f6;

        public static int menu_pin_message = 0x7f0908a7;

        public static int menu_rate_transcription = 0x7f0908a8;

        public static int menu_rate_transcription_down = 0x7f0908a9;

        public static int menu_rate_transcription_up = 0x7f0908aa;

        public static int menu_recents_copy_alert = 0x7f0908ab;

        public static int menu_recents_copy_location = 0x7f0908ac;

        public static int menu_recents_copy_text_message = 0x7f0908ad;

        public static int menu_recents_delete = 0x7f0908ae;

        public static int menu_recents_open_location = 0x7f0908af;

        public static int menu_rem_admin = 0x7f0908b0;

        public static int menu_rem_gag = 0x7f0908b1;

        public static int menu_rem_moder = 0x7f0908b2;

        public static int menu_rem_trust = 0x7f0908b3;

        public static int menu_report = 0x7f0908b4;

        public static int menu_report_message = 0x7f0908b5;

        public static int menu_report_user = 0x7f0908b6;

        public static int menu_resend_auth_request = 0x7f0908b7;

        public static int menu_save = 0x7f0908b8;

        public static int menu_save_message = 0x7f0908b9;

        public static int menu_search_channel = 0x7f0908ba;

        public static int menu_search_user = 0x7f0908bb;

        public static int menu_select_all = 0x7f0908bc;

        public static int menu_send = 0x7f0908bd;

        public static int menu_send_alert = 0x7f0908be;

        public static int menu_send_camera_photo = 0x7f0908bf;

        public static int menu_send_default_alert = 0x7f0908c0;

        public static int menu_send_image = 0x7f0908c1;

        public static int menu_send_library_photo = 0x7f0908c2;

        public static int menu_send_location = 0x7f0908c3;

        public static int menu_send_message = 0x7f0908c4;

        public static int menu_send_text = 0x7f0908c5;

        public static int menu_set_default_contact = 0x7f0908c6;

        public static int menu_show_contact_profile = 0x7f0908c7;

        public static int menu_show_history = 0x7f0908c8;

        public static int menu_show_talk = 0x7f0908c9;

        public static int menu_show_users = 0x7f0908ca;

        public static int menu_skip = 0x7f090420;

        public static int menu_tasks = 0x7f0908cb;

        public static int menu_text = 0x7f0908cc;

        public static int menu_unblock_all_users = 0x7f0908cd;

        public static int menu_unblock_user = 0x7f0908ce;

        public static int menu_unmute = 0x7f0908cf;

        public static int menu_unmute_user = 0x7f0908d0;

        public static int menu_unpin_message = 0x7f0908d1;

        public static int menu_voice_commands = 0x7f0908d2;

        public static int meshUserProfileLayout = 0x7f0908d3;

        public static int message = 0x7f09042b;

        public static int message_cancel = 0x7f0908d4;

        public static int message_constraints = 0x7f0908d5;

        public static int message_frame = 0x7f0908d6;

        public static int message_icon = 0x7f0908d7;

        public static int message_info = 0x7f0908d8;

        public static int message_name = 0x7f0908d9;

        public static int message_progress = 0x7f0908da;

        public static int message_signin = 0x7f0908db;

        public static int micIcon = 0x7f0908dc;

        public static int more = 0x7f0908dd;

        public static int mute_untrusted = 0x7f0908de;

        public static int name = 0x7f0908df;

        public static int nameText = 0x7f0908e0;

        public static int name_more = 0x7f0908e1;

        public static int name_pending = 0x7f0908e2;

        public static int name_text = 0x7f0908e3;

        public static int name_title = 0x7f0908e4;

        public static int navigation = 0x7f0908e5;

        public static int next = 0x7f0908e6;

        public static int next_emergency_button = 0x7f0908e7;

        public static int notificationDescription = 0x7f0908e8;

        public static int notificationTitle = 0x7f0908e9;

        public static int onboarding_animation = 0x7f0908ea;

        public static int openTalkScreenButton = 0x7f0908eb;

        public static int open_seldezo = 0x7f0908ec;

        public static int pager = 0x7f0908ed;

        public static int permissionPrimingFragment = 0x7f0904b4;

        public static int permission_priming_navigation = 0x7f0904b5;

        public static int picture = 0x7f0908ee;

        public static int picture_parent = 0x7f0908ef;

        public static int picture_parent_container = 0x7f0908f0;

        public static int planPriceTextView = 0x7f0908f1;

        public static int preview_view = 0x7f0908f2;

        public static int previous = 0x7f0908f3;

        public static int previous_emergency_button = 0x7f0908f4;

        public static int primary_text = 0x7f0908f5;

        public static int private_info_email_details = 0x7f0908f6;

        public static int private_info_email_label = 0x7f0908f7;

        public static int private_info_email_value = 0x7f0908f8;

        public static int private_info_phone_details = 0x7f0908f9;

        public static int private_info_phone_label = 0x7f0908fa;

        public static int private_info_phone_value = 0x7f0908fb;

        public static int private_info_phone_verified = 0x7f0908fc;

        public static int private_info_phone_verify = 0x7f0908fd;

        public static int private_info_privacy = 0x7f0908fe;

        public static int proceedButton = 0x7f0908ff;

        public static int productNameTextView = 0x7f090900;

        public static int productUserCountTextView = 0x7f090901;

        public static int profile1 = 0x7f090902;

        public static int profile2 = 0x7f090903;

        public static int profileAccountPassword = 0x7f090904;

        public static int profileActions = 0x7f090905;

        public static int profileDisplayNameEdit = 0x7f090906;

        public static int profileGroup = 0x7f090907;

        public static int profileInfoIcon = 0x7f090908;

        public static int profileInfoMore = 0x7f090909;

        public static int profileInfoText = 0x7f09090a;

        public static int profileJobNameEdit = 0x7f09090b;

        public static int profileNetworkNameEdit = 0x7f09090c;

        public static int profilePicture = 0x7f09090d;

        public static int profilePictureWrapper = 0x7f09090e;

        public static int profileStatus = 0x7f09090f;

        public static int profileToolbar = 0x7f090910;

        public static int profileUserNameEdit = 0x7f090911;

        public static int profile_about_edit = 0x7f090912;

        public static int profile_account_actions = 0x7f090913;

        public static int profile_account_blocked_users = 0x7f090914;

        public static int profile_account_delete = 0x7f090915;

        public static int profile_account_password = 0x7f090916;

        public static int profile_account_private_info = 0x7f090917;

        public static int profile_change_picture = 0x7f090918;

        public static int profile_channel_adm_int_time_spinner = 0x7f090919;

        public static int profile_channel_admin_actions = 0x7f09091a;

        public static int profile_channel_admin_admin = 0x7f09091b;

        public static int profile_channel_admin_alert = 0x7f09091c;

        public static int profile_channel_admin_block = 0x7f09091d;

        public static int profile_channel_admin_close = 0x7f09091e;

        public static int profile_channel_admin_moder = 0x7f09091f;

        public static int profile_channel_admin_muted = 0x7f090920;

        public static int profile_channel_admin_trust = 0x7f090921;

        public static int profile_channel_allow_anonymous_listeners_check = 0x7f090922;

        public static int profile_channel_allow_talking_to_admin_check = 0x7f090923;

        public static int profile_channel_categories_button = 0x7f090924;

        public static int profile_channel_images_spinner = 0x7f090925;

        public static int profile_channel_locations_check = 0x7f090926;

        public static int profile_channel_owner_label = 0x7f090927;

        public static int profile_channel_owner_text = 0x7f090928;

        public static int profile_channel_password_check = 0x7f090929;

        public static int profile_channel_password_edit = 0x7f09092a;

        public static int profile_channel_require_verified_email_check = 0x7f09092b;

        public static int profile_channel_require_verified_phone_spinner = 0x7f09092c;

        public static int profile_channel_subscribers_label = 0x7f09092d;

        public static int profile_channel_subscribers_text = 0x7f09092e;

        public static int profile_channel_texts_spinner = 0x7f09092f;

        public static int profile_channel_type_spinner = 0x7f090930;

        public static int profile_channel_user_actions = 0x7f090931;

        public static int profile_channel_user_actions_add_admin = 0x7f090932;

        public static int profile_channel_user_actions_add_block = 0x7f090933;

        public static int profile_channel_user_actions_add_block_buttons = 0x7f090934;

        public static int profile_channel_user_actions_add_gag = 0x7f090935;

        public static int profile_channel_user_actions_add_gag_buttons = 0x7f090936;

        public static int profile_channel_user_actions_add_moder = 0x7f090937;

        public static int profile_channel_user_actions_add_mute = 0x7f090938;

        public static int profile_channel_user_actions_add_trust = 0x7f090939;

        public static int profile_channel_user_actions_kick = 0x7f09093a;

        public static int profile_channel_user_actions_rem_admin = 0x7f09093b;

        public static int profile_channel_user_actions_rem_block = 0x7f09093c;

        public static int profile_channel_user_actions_rem_gag = 0x7f09093d;

        public static int profile_channel_user_actions_rem_moder = 0x7f09093e;

        public static int profile_channel_user_actions_rem_mute = 0x7f09093f;

        public static int profile_channel_user_actions_rem_trust = 0x7f090940;

        public static int profile_channel_user_actions_tmp_block = 0x7f090941;

        public static int profile_channel_user_actions_tmp_gag = 0x7f090942;

        public static int profile_channel_usr_int_time_spinner = 0x7f090943;

        public static int profile_channel_voting_check = 0x7f090944;

        public static int profile_check_path_button = 0x7f090945;

        public static int profile_collapse = 0x7f090946;

        public static int profile_collapse_button = 0x7f090947;

        public static int profile_contact_request_actions = 0x7f090948;

        public static int profile_contact_request_actions_accept = 0x7f090949;

        public static int profile_contact_request_actions_block = 0x7f09094a;

        public static int profile_contact_request_actions_decline = 0x7f09094b;

        public static int profile_contact_request_actions_remove = 0x7f09094c;

        public static int profile_contact_request_actions_unblock = 0x7f09094d;

        public static int profile_done = 0x7f09094e;

        public static int profile_languages_button = 0x7f09094f;

        public static int profile_location_edit = 0x7f090950;

        public static int profile_name_edit = 0x7f090951;

        public static int profile_path_edit = 0x7f090952;

        public static int profile_path_layout = 0x7f090953;

        public static int profile_picture = 0x7f090954;

        public static int profile_picture_wrapper = 0x7f090955;

        public static int profile_report_profile = 0x7f090956;

        public static int profile_scroll = 0x7f090957;

        public static int profile_share_channel = 0x7f090958;

        public static int profile_toolbar = 0x7f090959;

        public static int profile_user_member_since_label = 0x7f09095a;

        public static int profile_user_member_since_text = 0x7f09095b;

        public static int profile_user_name_edit = 0x7f09095c;

        public static int profile_user_volume_label = 0x7f09095d;

        public static int profile_user_volume_sb = 0x7f09095e;

        public static int profile_user_volume_value = 0x7f09095f;

        public static int profile_view_qr_code = 0x7f090960;

        public static int profile_warning_view = 0x7f090961;

        public static int profile_website_edit = 0x7f090962;

        public static int profile_wrapper = 0x7f090963;

        public static int progress = 0x7f090540;

        public static int promoImageView = 0x7f090964;

        public static int pttButton = 0x7f090965;

        public static int pttConnecting = 0x7f090966;

        public static int pttFrame = 0x7f090967;

        public static int pttImage = 0x7f090968;

        public static int radio = 0x7f090969;

        public static int radio_parent = 0x7f09096a;

        public static int realCropper = 0x7f09096b;

        public static int receiving_emergency = 0x7f09096c;

        public static int recyclerView = 0x7f09096d;

        public static int report_buttons = 0x7f09096e;

        public static int report_hate = 0x7f09096f;

        public static int report_information = 0x7f090970;

        public static int report_sex = 0x7f090971;

        public static int report_spam = 0x7f090972;

        public static int request_sent_text = 0x7f090973;

        public static int result_camera_failed = 0x7f090974;

        public static int result_description = 0x7f090975;

        public static int result_image_taken = 0x7f090976;

        public static int result_retake = 0x7f090977;

        public static int result_view = 0x7f090978;

        public static int right_inset = 0x7f090979;

        public static int right_separator = 0x7f09097a;

        public static int root = 0x7f09097b;

        public static int roundAudioLevelIndicator = 0x7f09097c;

        public static int round_button = 0x7f09097d;

        public static int scan_qr_code_button = 0x7f09097e;

        public static int scan_qr_code_wrapper = 0x7f09097f;

        public static int scroll = 0x7f090980;

        public static int scrollView = 0x7f090981;

        public static int search = 0x7f090982;

        public static int search_suggestion_title = 0x7f090983;

        public static int secondary_text = 0x7f090984;

        public static int section_container = 0x7f090985;

        public static int section_icon = 0x7f090986;

        public static int seek = 0x7f090987;

        public static int sendButton = 0x7f090988;

        public static int send_emergency_landscape = 0x7f090989;

        public static int send_emergency_landscape_wrapper = 0x7f09098a;

        public static int send_emergency_portrait = 0x7f09098b;

        public static int send_emergency_portrait_wrapper = 0x7f09098c;

        public static int send_link_button = 0x7f09098d;

        public static int send_picture = 0x7f09098e;

        public static int sending_emergency = 0x7f09098f;

        public static int sensitivitySeekBar = 0x7f090990;

        public static int sensitivityTextView = 0x7f090991;

        public static int sensitivityValueTextView = 0x7f090992;

        public static int separator_text = 0x7f090993;

        public static int settings_submit_report = 0x7f090994;

        public static int showCheckBox = 0x7f090995;

        public static int signInButton = 0x7f090996;

        public static int signInFragmentSso = 0x7f090997;

        public static int signUpButton = 0x7f090998;

        public static int signup_consent = 0x7f090999;

        public static int signup_create = 0x7f09099a;

        public static int signup_email = 0x7f09099b;

        public static int signup_password = 0x7f09099c;

        public static int signup_phone = 0x7f09099d;

        public static int signup_username = 0x7f09099e;

        public static int sloganTextView = 0x7f09099f;

        public static int ssoErrorText = 0x7f0909a0;

        public static int ssoFlipper = 0x7f0909a1;

        public static int ssoNetworkContinue = 0x7f0909a2;

        public static int ssoNetworkUrl = 0x7f0909a3;

        public static int ssoRetryButton = 0x7f0909a4;

        public static int status = 0x7f0909a5;

        public static int statusArrow = 0x7f0909a6;

        public static int statusButton = 0x7f0909a7;

        public static int statusImage = 0x7f0909a8;

        public static int statusWheels = 0x7f0909a9;

        public static int status_view = 0x7f0909aa;

        public static int actionHeaderTextView = 0x7f0909ab;

        public static int activateContactSpinner = 0x7f0909ac;

        public static int activateContactTitle = 0x7f0909ad;

        public static int alwaysOn = 0x7f0909ae;

        public static int autoAvailableOnSendSwitch = 0x7f0909af;

        public static int autoBusyOnSilentSwitch = 0x7f0909b0;

        public static int autoStartSwitch = 0x7f0909b1;

        public static int batteryOptimizationsButton = 0x7f0909b2;

        public static int batteryOptimizationsGroup = 0x7f0909b3;

        public static int batteryOptimizationsWarning = 0x7f0909b4;

        public static int bottomSheetComposeView = 0x7f0909b5;

        public static int bottomSheetDialogHeaderParent = 0x7f0909b6;

        public static int bottomSheetDialogIcon = 0x7f0909b7;

        public static int bottomSheetDialogItemsContainer = 0x7f0909b8;

        public static int bottomSheetDialogSubtitle = 0x7f0909b9;

        public static int bottomSheetDialogTitle = 0x7f0909ba;

        public static int bottomSheetDialogTitleDivider = 0x7f0909bb;

        public static int bottomSheetMenuItemIcon = 0x7f0909bc;

        public static int bottomSheetMenuItemSeparator = 0x7f0909bd;

        public static int bottomSheetMenuItemText = 0x7f0909be;

        public static int bringToForegroundOnIncomingSpinner = 0x7f0909bf;

        public static int bringToForegroundOnIncomingTitle = 0x7f0909c0;

        public static int cameraPreviewItemImage = 0x7f0909c1;

        public static int cameraPreviewItemSelector = 0x7f0909c2;

        public static int captionButton = 0x7f0909c3;

        public static int captionView = 0x7f0909c4;

        public static int clear = 0x7f0909c5;

        public static int close = 0x7f0909c6;

        public static int compose_view_work_domain_workspace_upsell = 0x7f0909c7;

        public static int confirmButton = 0x7f0909c8;

        public static int consentText = 0x7f0909c9;

        public static int consoleBenefitsCloseButton = 0x7f0909ca;

        public static int cropButton = 0x7f0909cb;

        public static int deleteButton = 0x7f0909cc;

        public static int dontTellMeAgainButton = 0x7f0909cd;

        public static int downButton = 0x7f0909ce;

        public static int drawOverlaysButton = 0x7f0909cf;

        public static int drawOverlaysGroup = 0x7f0909d0;

        public static int drawOverlaysWarning = 0x7f0909d1;

        public static int editText = 0x7f0909d2;

        public static int error = 0x7f0909d3;

        public static int errorDescription = 0x7f0909d4;

        public static int errorLink = 0x7f0909d5;

        public static int errorTitle = 0x7f0909d6;

        public static int fragment_invite_required_compose_view = 0x7f0909d7;

        public static int fragment_signup_survey_compose_view = 0x7f0909d8;

        public static int fragment_work_domain_email_continue_button = 0x7f0909d9;

        public static int fragment_work_domain_email_input_email = 0x7f0909da;

        public static int fragment_work_domain_email_input_email_subtitle = 0x7f0909db;

        public static int fragment_work_domain_email_scan_qr_code_button = 0x7f0909dc;

        public static int fragment_work_domain_email_title = 0x7f0909dd;

        public static int guideline_form_top = 0x7f0909de;

        public static int illustration_background = 0x7f0909df;

        public static int illustration_container = 0x7f0909e0;

        public static int illustration_foreground = 0x7f0909e1;

        public static int imageSize = 0x7f0909e2;

        public static int imageSizeTitle = 0x7f0909e3;

        public static int imagesPreviewAdd = 0x7f0909e4;

        public static int imagesPreviewRecyclerView = 0x7f0909e5;

        public static int listImportAll = 0x7f0909e6;

        public static int manualLoginInstructionsTextView = 0x7f0909e7;

        public static int orLabelTextView = 0x7f0909e8;

        public static int previewCloseButton = 0x7f0909e9;

        public static int pushNotificationsGroup = 0x7f0909ea;

        public static int pushNotificationsSwitch = 0x7f0909eb;

        public static int retention = 0x7f0909ec;

        public static int retentionInfo = 0x7f0909ed;

        public static int retentionTitle = 0x7f0909ee;

        public static int root_container = 0x7f0909ef;

        public static int saveCameraPhotosSwitch = 0x7f0909f0;

        public static int scroll_area = 0x7f0909f1;

        public static int showOnIncomingGroup = 0x7f0909f2;

        public static int startOnIncomingAudioSwitch = 0x7f0909f3;

        public static int emergencyUpsellCloseButton = 0x7f0909f4;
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
        public static int create_workspace = 2131951935;
        public static int underline_accounts = 2131951936;
        public static int underline_networks = 2131951937;
        public static int underline_standalone_channels = 2131951938;
        public static int work_domain_upsell_screen_summary = 2131951939;
        public static int work_domain_upsell_screen_tip = 2131951940;
        public static int work_domain_upsell_screen_title = 2131951941;
        public static int work_domain_url_screen_item1 = 2131951942;
        public static int work_domain_url_screen_item2 = 2131951943;
        public static int work_domain_url_screen_summary = 2131951944;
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
