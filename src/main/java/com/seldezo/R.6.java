package com.seldezo;

public final class R {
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
