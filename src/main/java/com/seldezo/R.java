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
}
