package com.huawei.hms.base.ui;

public final class R {

    public static final class attr {
        public static final int alpha = 2130771968;

        public static final int font = 2130771969;

        public static final int fontProviderAuthority = 2130771970;

        public static final int fontProviderCerts = 2130771971;

        public static final int fontProviderFallbackQuery = 2130771972;

        public static final int fontProviderFetchStrategy = 2130771973;

        public static final int fontProviderFetchTimeout = 2130771974;

        public static final int fontProviderPackage = 2130771975;

        public static final int fontProviderQuery = 2130771976;

        public static final int fontProviderSystemFontFamily = 2130771977;

        public static final int fontStyle = 2130771978;

        public static final int fontVariationSettings = 2130771979;

        public static final int fontWeight = 2130771980;

        public static final int lStar = 2130771981;

        public static final int nestedScrollViewStyle = 2130771982;

        public static final int queryPatterns = 2130771983;

        public static final int shortcutMatchRequired = 2130771984;

        public static final int ttcIndex = 2130771985;

        private attr() {
        }
    }

    public static final class color {
        public static final int androidx_core_ripple_material_light = 2130837504;

        public static final int androidx_core_secondary_text_default_material_light = 2130837505;

        public static final int call_notification_answer_color = 2130837506;

        public static final int call_notification_decline_color = 2130837507;

        public static final int emui_color_gray_1 = 2130837508;

        public static final int emui_color_gray_10 = 2130837509;

        public static final int emui_color_gray_7 = 2130837510;

        public static final int notification_action_color_filter = 2130837511;

        public static final int notification_icon_bg_color = 2130837512;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130903040;

        public static final int compat_button_inset_vertical_material = 2130903041;

        public static final int compat_button_padding_horizontal_material = 2130903042;

        public static final int compat_button_padding_vertical_material = 2130903043;

        public static final int compat_control_corner_material = 2130903044;

        public static final int compat_notification_large_icon_max_height = 2130903045;

        public static final int compat_notification_large_icon_max_width = 2130903046;

        public static final int notification_action_icon_size = 2130903047;

        public static final int notification_action_text_size = 2130903048;

        public static final int notification_big_circle_margin = 2130903049;

        public static final int notification_content_margin_start = 2130903050;

        public static final int notification_large_icon_height = 2130903051;

        public static final int notification_large_icon_width = 2130903052;

        public static final int notification_main_column_padding_top = 2130903053;

        public static final int notification_media_narrow_margin = 2130903054;

        public static final int notification_right_icon_size = 2130903055;

        public static final int notification_right_side_padding_top = 2130903056;

        public static final int notification_small_icon_background_padding = 2130903057;

        public static final int notification_small_icon_size_as_large = 2130903058;

        public static final int notification_subtext_size = 2130903059;

        public static final int notification_top_pad = 2130903060;

        public static final int notification_top_pad_large_text = 2130903061;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_call_answer = 2130968576;

        public static final int ic_call_answer_low = 2130968577;

        public static final int ic_call_answer_video = 2130968578;

        public static final int ic_call_answer_video_low = 2130968579;

        public static final int ic_call_decline = 2130968580;

        public static final int ic_call_decline_low = 2130968581;

        public static final int icon = 2130968582;

        public static final int icon_show = 2130968583;

        public static final int notification_action_background = 2130968584;

        public static final int notification_bg = 2130968585;

        public static final int notification_bg_low = 2130968586;

        public static final int notification_bg_low_normal = 2130968587;

        public static final int notification_bg_low_pressed = 2130968588;

        public static final int notification_bg_normal = 2130968589;

        public static final int notification_bg_normal_pressed = 2130968590;

        public static final int notification_icon_background = 2130968591;

        public static final int notification_oversize_large_icon_bg = 2130968592;

        public static final int notification_template_icon_bg = 2130968593;

        public static final int notification_template_icon_low_bg = 2130968594;

        public static final int notification_tile_bg = 2130968595;

        public static final int notify_panel_notification_icon_bg = 2130968596;

        public static final int splash_bg = 2130968597;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131034112;

        public static final int accessibility_custom_action_0 = 2131034113;

        public static final int accessibility_custom_action_1 = 2131034114;

        public static final int accessibility_custom_action_10 = 2131034115;

        public static final int accessibility_custom_action_11 = 2131034116;

        public static final int accessibility_custom_action_12 = 2131034117;

        public static final int accessibility_custom_action_13 = 2131034118;

        public static final int accessibility_custom_action_14 = 2131034119;

        public static final int accessibility_custom_action_15 = 2131034120;

        public static final int accessibility_custom_action_16 = 2131034121;

        public static final int accessibility_custom_action_17 = 2131034122;

        public static final int accessibility_custom_action_18 = 2131034123;

        public static final int accessibility_custom_action_19 = 2131034124;

        public static final int accessibility_custom_action_2 = 2131034125;

        public static final int accessibility_custom_action_20 = 2131034126;

        public static final int accessibility_custom_action_21 = 2131034127;

        public static final int accessibility_custom_action_22 = 2131034128;

        public static final int accessibility_custom_action_23 = 2131034129;

        public static final int accessibility_custom_action_24 = 2131034130;

        public static final int accessibility_custom_action_25 = 2131034131;

        public static final int accessibility_custom_action_26 = 2131034132;

        public static final int accessibility_custom_action_27 = 2131034133;

        public static final int accessibility_custom_action_28 = 2131034134;

        public static final int accessibility_custom_action_29 = 2131034135;

        public static final int accessibility_custom_action_3 = 2131034136;

        public static final int accessibility_custom_action_30 = 2131034137;

        public static final int accessibility_custom_action_31 = 2131034138;

        public static final int accessibility_custom_action_4 = 2131034139;

        public static final int accessibility_custom_action_5 = 2131034140;

        public static final int accessibility_custom_action_6 = 2131034141;

        public static final int accessibility_custom_action_7 = 2131034142;

        public static final int accessibility_custom_action_8 = 2131034143;

        public static final int accessibility_custom_action_9 = 2131034144;

        public static final int action_container = 2131034145;

        public static final int action_divider = 2131034146;

        public static final int action_image = 2131034147;

        public static final int action_text = 2131034148;

        public static final int actions = 2131034149;

        public static final int async = 2131034150;

        public static final int blocking = 2131034151;

        public static final int chronometer = 2131034152;

        public static final int dialog_button = 2131034153;

        public static final int edit_text_id = 2131034154;

        public static final int enable_service_text = 2131034155;

        public static final int forever = 2131034156;

        public static final int hide_ime_id = 2131034157;

        public static final int icon = 2131034158;

        public static final int icon_group = 2131034159;

        public static final int info = 2131034160;

        public static final int italic = 2131034161;

        public static final int line1 = 2131034162;

        public static final int line3 = 2131034163;

        public static final int normal = 2131034164;

        public static final int notification_background = 2131034165;

        public static final int notification_main_column = 2131034166;

        public static final int notification_main_column_container = 2131034167;

        public static final int right_icon = 2131034168;

        public static final int right_side = 2131034169;

        public static final int tag_accessibility_actions = 2131034170;

        public static final int tag_accessibility_clickable_spans = 2131034171;

        public static final int tag_accessibility_heading = 2131034172;

        public static final int tag_accessibility_pane_title = 2131034173;

        public static final int tag_compat_insets_dispatch = 2131034174;

        public static final int tag_on_apply_window_listener = 2131034175;

        public static final int tag_on_receive_content_listener = 2131034176;

        public static final int tag_on_receive_content_mime_types = 2131034177;

        public static final int tag_screen_reader_focusable = 2131034178;

        public static final int tag_state_description = 2131034179;

        public static final int tag_system_bar_state_monitor = 2131034180;

        public static final int tag_transition_group = 2131034181;

        public static final int tag_unhandled_key_event_manager = 2131034182;

        public static final int tag_unhandled_key_listeners = 2131034183;

        public static final int tag_window_insets_animation_callback = 2131034184;

        public static final int text = 2131034185;

        public static final int text2 = 2131034186;

        public static final int time = 2131034187;

        public static final int title = 2131034188;

        public static final int view_tree_disjoint_parent = 2131034189;

        public static final int view_tree_lifecycle_owner = 2131034190;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131099648;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131165184;

        public static final int custom_dialog = 2131165185;

        public static final int ime_base_split_test_activity = 2131165186;

        public static final int ime_secondary_split_test_activity = 2131165187;

        public static final int notification_action = 2131165188;

        public static final int notification_action_tombstone = 2131165189;

        public static final int notification_template_custom_big = 2131165190;

        public static final int notification_template_icon_group = 2131165191;

        public static final int notification_template_part_chronometer = 2131165192;

        public static final int notification_template_part_time = 2131165193;

        private layout() {
        }
    }

    public static final class string {
        public static final int call_notification_answer_action = 2131230720;

        public static final int call_notification_answer_video_action = 2131230721;

        public static final int call_notification_decline_action = 2131230722;

        public static final int call_notification_hang_up_action = 2131230723;

        public static final int call_notification_incoming_text = 2131230724;

        public static final int call_notification_ongoing_text = 2131230725;

        public static final int call_notification_screening_text = 2131230726;

        public static final int hms_apk_not_installed_hints = 2131230727;

        public static final int hms_bindfaildlg_message = 2131230728;

        public static final int hms_bindfaildlg_title = 2131230729;

        public static final int hms_confirm = 2131230730;

        public static final int hms_is_spoof = 2131230731;

        public static final int hms_spoof_hints = 2131230732;

        public static final int status_bar_notification_info_overflow = 2131230733;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131296256;

        public static final int Base_Translucent = 2131296257;

        public static final int TextAppearance_Compat_Notification = 2131296258;

        public static final int TextAppearance_Compat_Notification_Info = 2131296259;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131296260;

        public static final int TextAppearance_Compat_Notification_Time = 2131296261;

        public static final int TextAppearance_Compat_Notification_Title = 2131296262;

        public static final int Widget_Compat_NotificationActionContainer = 2131296263;

        public static final int Widget_Compat_NotificationActionText = 2131296264;

        private style() {
        }
    }

    public static final class styleable {
        public static final int Capability_queryPatterns = 0;

        public static final int Capability_shortcutMatchRequired = 1;

        public static final int ColorStateListItem_alpha = 3;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int ColorStateListItem_android_lStar = 2;

        public static final int ColorStateListItem_lStar = 4;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFallbackQuery = 2;

        public static final int FontFamily_fontProviderFetchStrategy = 3;

        public static final int FontFamily_fontProviderFetchTimeout = 4;

        public static final int FontFamily_fontProviderPackage = 5;

        public static final int FontFamily_fontProviderQuery = 6;

        public static final int FontFamily_fontProviderSystemFontFamily = 7;

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_type = 2;

        public static final int[] Capability = {R.attr.queryPatterns, R.attr.shortcutMatchRequired};

        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, R.attr.alpha, R.attr.lStar};

        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFallbackQuery, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderSystemFontFamily};

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};

        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131427328;

        private xml() {
        }
    }

    private R() {
    }
}
