package androidx.asynclayoutinflater;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968648;
        public static int font = 2130969341;
        public static int fontProviderAuthority = 2130969343;
        public static int fontProviderCerts = 2130969344;
        public static int fontProviderFetchStrategy = 2130969346;
        public static int fontProviderFetchTimeout = 2130969347;
        public static int fontProviderPackage = 2130969348;
        public static int fontProviderQuery = 2130969349;
        public static int fontStyle = 2130969351;
        public static int fontVariationSettings = 2130969352;
        public static int fontWeight = 2130969353;
        public static int ttcIndex = 2130970375;

        private attr() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165369;
        public static int compat_button_inset_vertical_material = 2131165370;
        public static int compat_button_padding_horizontal_material = 2131165371;
        public static int compat_button_padding_vertical_material = 2131165372;
        public static int compat_control_corner_material = 2131165373;
        public static int compat_notification_large_icon_max_height = 2131165374;
        public static int compat_notification_large_icon_max_width = 2131165375;
        public static int notification_action_icon_size = 2131166465;
        public static int notification_action_text_size = 2131166466;
        public static int notification_big_circle_margin = 2131166467;
        public static int notification_content_margin_start = 2131166468;
        public static int notification_large_icon_height = 2131166473;
        public static int notification_large_icon_width = 2131166475;
        public static int notification_main_column_padding_top = 2131166476;
        public static int notification_media_narrow_margin = 2131166477;
        public static int notification_right_icon_size = 2131166488;
        public static int notification_right_side_padding_top = 2131166489;
        public static int notification_small_icon_background_padding = 2131166491;
        public static int notification_small_icon_size_as_large = 2131166492;
        public static int notification_subtext_size = 2131166497;
        public static int notification_top_pad = 2131166498;
        public static int notification_top_pad_large_text = 2131166499;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231124;
        public static int notification_bg = 2131231125;
        public static int notification_bg_low = 2131231126;
        public static int notification_bg_low_normal = 2131231127;
        public static int notification_bg_low_pressed = 2131231128;
        public static int notification_bg_normal = 2131231129;
        public static int notification_bg_normal_pressed = 2131231130;
        public static int notification_icon_background = 2131231131;
        public static int notification_template_icon_bg = 2131231148;
        public static int notification_template_icon_low_bg = 2131231149;
        public static int notification_tile_bg = 2131231150;
        public static int notify_panel_notification_icon_bg = 2131231151;

        private drawable() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131101438;
        public static int notification_icon_bg_color = 2131101443;
        public static int ripple_material_light = 2131101576;
        public static int secondary_text_default_material_light = 2131101584;

        private color() {
        }
    }

    public static final class id {
        public static int action_container = 2131296330;
        public static int action_divider = 2131296332;
        public static int action_image = 2131296336;
        public static int action_text = 2131296343;
        public static int actions = 2131296365;
        public static int async = 2131296454;
        public static int blocking = 2131296495;
        public static int chronometer = 2131296597;
        public static int forever = 2131296968;
        public static int icon = 2131297027;
        public static int icon_group = 2131297030;
        public static int info = 2131297053;
        public static int italic = 2131297075;
        public static int line1 = 2131297107;
        public static int line3 = 2131297108;
        public static int normal = 2131297402;
        public static int notification_background = 2131297406;
        public static int notification_main_column = 2131297407;
        public static int notification_main_column_container = 2131297408;
        public static int right_icon = 2131297654;
        public static int right_side = 2131297657;
        public static int tag_transition_group = 2131297830;
        public static int tag_unhandled_key_event_manager = 2131297831;
        public static int tag_unhandled_key_listeners = 2131297832;
        public static int text = 2131297841;
        public static int text2 = 2131297842;
        public static int time = 2131297874;
        public static int title = 2131297875;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131361877;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131493126;
        public static int notification_action_tombstone = 2131493127;
        public static int notification_template_custom_big = 2131493134;
        public static int notification_template_icon_group = 2131493135;
        public static int notification_template_part_chronometer = 2131493139;
        public static int notification_template_part_time = 2131493140;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131951934;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017930;
        public static int TextAppearance_Compat_Notification_Info = 2132017931;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017933;
        public static int TextAppearance_Compat_Notification_Time = 2132017936;
        public static int TextAppearance_Compat_Notification_Title = 2132017938;
        public static int Widget_Compat_NotificationActionContainer = 2132018420;
        public static int Widget_Compat_NotificationActionText = 2132018421;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968648, 2130969505};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969341, 2130969351, 2130969352, 2130969353, 2130970375};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}
