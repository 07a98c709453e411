package eu.norronex.ghostlab;

/** Generated R references for the GhostLab resources. */
public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131100271;
        public static int purple_200 = 2131101567;
        public static int purple_500 = 2131101568;
        public static int purple_700 = 2131101569;
        public static int teal_200 = 2131101630;
        public static int teal_700 = 2131101631;
        public static int white = 2131101685;

        private color() {}
    }

    public static final class drawable {
        public static int comm_home_bell_alert = 2131230865;
        public static int comm_home_ptt = 2131230866;
        public static int comm_home_ptt_tx = 2131230867;
        public static int comm_home_ptt_wait = 2131230868;
        public static int comm_message_badge = 2131230869;
        public static int comm_message_envelope = 2131230870;
        public static int comm_messages_idle = 2131230871;
        public static int comm_messages_unread = 2131230872;
        public static int comm_tile_contacts = 2131230873;
        public static int comm_tile_map = 2131230874;
        public static int comm_tile_mic = 2131230875;
        public static int ghost_brand = 2131230917;
        public static int ghost_icon = 2131230918;
        public static int ghost_lab_logo = 2131230919;
        public static int ghost_mark = 2131230920;
        public static int ghost_widget_bell = 2131230921;
        public static int ghost_widget_bg = 2131230922;
        public static int ghost_widget_selector = 2131230923;
        public static int ghost_widget_talk = 2131230924;
        public static int ghost_widget_talk_rx = 2131230925;
        public static int ghost_widget_talk_tx = 2131230926;
        public static int ghost_seldezo_logo = 2131230927;
        public static int ic_launcher_background = 2131230983;
        public static int ic_launcher_foreground = 2131230984;
        public static int ic_notification = 2131231016;

        private drawable() {}
    }

    public static final class id {
        public static int action_iapManageCancelFragment_to_iapManageInfoFragment = 2131296333;
        public static int action_iapManageInfoFragment_to_iapManageCancelFragment = 2131296334;
        public static int action_iapManageInfoFragment_to_iapManageChangeFragment = 2131296335;
        public static int action_signupSurveyFragment_to_workDomainUpsellFragment = 2131296342;
        public static int action_workDomainEmailFragment_to_workDomainUpsellFragment = 2131296344;
        public static int action_workDomainSignupCompanyFragment_to_workDomainSignupNetworkFragment = 2131296345;
        public static int action_workDomainUpsellFragment_to_workDomainSignupCompanyFragment = 2131296346;
        public static int comm_home_alert = 2131296609;
        public static int comm_home_bell = 2131296610;
        public static int comm_home_brand = 2131296611;
        public static int comm_home_channel = 2131296612;
        public static int comm_home_contacts = 2131296613;
        public static int comm_home_contacts_label = 2131296614;
        public static int comm_home_inbox = 2131296615;
        public static int comm_home_map = 2131296616;
        public static int comm_home_map_hint = 2131296617;
        public static int comm_home_map_label = 2131296618;
        public static int comm_home_message_count = 2131296619;
        public static int comm_home_messages = 2131296620;
        public static int comm_home_refresh = 2131296621;
        public static int comm_home_status = 2131296622;
        public static int comm_home_talk = 2131296623;
        public static int comm_home_talk_label = 2131296624;
        public static int comm_home_updated = 2131296625;
        public static int iapManageCancelFragment = 2131297019;
        public static int iapManageChangeFragment = 2131297020;
        public static int iapManageInfoFragment = 2131297024;
        public static int iap_manage_nav = 2131297026;
        public static int introOnboardingPlaceholderFragment = 2131297066;
        public static int inviteRequiredFragment = 2131297068;
        public static int permissionPrimingFragment = 2131297460;
        public static int permission_priming_navigation = 2131297461;
        public static int signupFragment = 2131297745;
        public static int signupSurveyFragment = 2131297746;
        public static int userCategorization = 2131297925;
        public static int widget_arrow = 2131297959;
        public static int widget_badge = 2131297960;
        public static int widget_bell = 2131297961;
        public static int widget_brand = 2131297962;
        public static int widget_contact = 2131297963;
        public static int widget_contact_list = 2131297964;
        public static int widget_contact_toggle = 2131297965;
        public static int widget_empty = 2131297966;
        public static int widget_hint = 2131297967;
        public static int widget_more = 2131297968;
        public static int widget_refresh = 2131297969;
        public static int widget_row = 2131297971;
        public static int widget_row_kind = 2131297972;
        public static int widget_row_name = 2131297973;
        public static int widget_rows = 2131297974;
        public static int widget_status = 2131297975;
        public static int widget_talk = 2131297976;
        public static int widget_talk_area = 2131297977;
        public static int widget_talk_label = 2131297978;
        public static int widget_updated = 2131297979;
        public static int workDomainEmailFragment = 2131297983;
        public static int workDomainSignupCompanyFragment = 2131297984;
        public static int workDomainSignupNetworkFragment = 2131297985;
        public static int workDomainUpsellFragment = 2131297986;
        public static int work_domain_flow_navigation = 2131297990;

        private id() {}
    }

    public static final class layout {
        public static int comm_home_widget = 2131492967;
        public static int comm_home_widget_compact = 2131492968;
        public static int ghost_comm_widget = 2131493045;
        public static int ghost_comm_widget_row = 2131493046;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689492;
        public static int ic_launcher_round = 2131689493;

        private mipmap() {}
    }

    public static final class navigation {
        public static int iap_manage_nav = 2131755008;
        public static int permission_priming_navigation = 2131755009;
        public static int work_domain_flow_navigation = 2131755010;

        private navigation() {}
    }

    public static final class string {
        public static int app_name = 2131951647;
        public static int comm_home_widget_description = 2131951667;
        public static int comm_home_widget_name = 2131951668;
        public static int comm_widget_choose = 2131951669;
        public static int comm_widget_description = 2131951670;
        public static int comm_widget_hint = 2131951671;
        public static int comm_widget_inbox = 2131951672;
        public static int comm_widget_name = 2131951673;
        public static int comm_widget_offline = 2131951674;
        public static int comm_widget_refresh = 2131951675;
        public static int comm_widget_talk = 2131951676;
        public static int foregrounding_overlay_title = 2131951712;

        private string() {}
    }

    public static final class style {
        public static int Theme_Ghost_Launch = 2132018124;
        public static int Theme_Ghost_WidgetPanel = 2132018125;
        public static int Theme_NorronexGhostLab = 2132018206;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148225;
        public static int comm_home_widget_info = 2132148228;
        public static int comm_media_paths = 2132148229;
        public static int data_extraction_rules = 2132148230;
        public static int ghost_comm_widget_info = 2132148231;

        private xml() {}
    }
}
