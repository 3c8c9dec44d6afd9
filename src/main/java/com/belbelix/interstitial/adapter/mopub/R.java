package com.belbelix.interstitial.adapter.mopub;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int coordinatorLayoutStyle = 2130968730;
        public static final int font = 2130968780;
        public static final int fontProviderAuthority = 2130968782;
        public static final int fontProviderCerts = 2130968783;
        public static final int fontProviderFetchStrategy = 2130968784;
        public static final int fontProviderFetchTimeout = 2130968785;
        public static final int fontProviderPackage = 2130968786;
        public static final int fontProviderQuery = 2130968787;
        public static final int fontStyle = 2130968788;
        public static final int fontWeight = 2130968789;
        public static final int keylines = 2130968852;
        public static final int layout_anchor = 2130968855;
        public static final int layout_anchorGravity = 2130968856;
        public static final int layout_behavior = 2130968857;
        public static final int layout_dodgeInsetEdges = 2130968860;
        public static final int layout_insetEdge = 2130968861;
        public static final int layout_keyline = 2130968862;
        public static final int statusBarBackground = 2130968991;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int avo_core_isTablet = 2131034116;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099888;
        public static final int notification_icon_bg_color = 2131099889;
        public static final int notification_material_background_media_default_color = 2131099890;
        public static final int primary_text_default_material_dark = 2131099895;
        public static final int ripple_material_light = 2131099907;
        public static final int secondary_text_default_material_dark = 2131099910;
        public static final int secondary_text_default_material_light = 2131099911;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165290;
        public static final int compat_button_inset_vertical_material = 2131165291;
        public static final int compat_button_padding_horizontal_material = 2131165292;
        public static final int compat_button_padding_vertical_material = 2131165293;
        public static final int compat_control_corner_material = 2131165294;
        public static final int notification_action_icon_size = 2131165525;
        public static final int notification_action_text_size = 2131165526;
        public static final int notification_big_circle_margin = 2131165527;
        public static final int notification_content_margin_start = 2131165528;
        public static final int notification_large_icon_height = 2131165529;
        public static final int notification_large_icon_width = 2131165530;
        public static final int notification_main_column_padding_top = 2131165531;
        public static final int notification_media_narrow_margin = 2131165532;
        public static final int notification_right_icon_size = 2131165533;
        public static final int notification_right_side_padding_top = 2131165534;
        public static final int notification_small_icon_background_padding = 2131165535;
        public static final int notification_small_icon_size_as_large = 2131165536;
        public static final int notification_subtext_size = 2131165537;
        public static final int notification_top_pad = 2131165538;
        public static final int notification_top_pad_large_text = 2131165539;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231450;
        public static final int notification_bg = 2131231451;
        public static final int notification_bg_low = 2131231452;
        public static final int notification_bg_low_normal = 2131231453;
        public static final int notification_bg_low_pressed = 2131231454;
        public static final int notification_bg_normal = 2131231455;
        public static final int notification_bg_normal_pressed = 2131231456;
        public static final int notification_icon_background = 2131231457;
        public static final int notification_template_icon_bg = 2131231458;
        public static final int notification_template_icon_low_bg = 2131231459;
        public static final int notification_tile_bg = 2131231460;
        public static final int notify_panel_notification_icon_bg = 2131231461;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296263;
        public static final int action_container = 2131296273;
        public static final int action_divider = 2131296275;
        public static final int action_image = 2131296276;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int async = 2131296320;
        public static final int blocking = 2131296339;
        public static final int bottom = 2131296341;
        public static final int cancel_action = 2131296383;
        public static final int chronometer = 2131296404;
        public static final int close = 2131296411;
        public static final int content = 2131296452;
        public static final int end = 2131296556;
        public static final int end_padder = 2131296557;
        public static final int forever = 2131296606;
        public static final int icon = 2131296644;
        public static final int icon_group = 2131296645;
        public static final int info = 2131296701;
        public static final int italic = 2131296768;
        public static final int left = 2131296809;
        public static final int line1 = 2131296818;
        public static final int line3 = 2131296819;
        public static final int media_actions = 2131296869;
        public static final int none = 2131296916;
        public static final int normal = 2131296917;
        public static final int notification_background = 2131296922;
        public static final int notification_main_column = 2131296923;
        public static final int notification_main_column_container = 2131296924;
        public static final int right = 2131297007;
        public static final int right_icon = 2131297009;
        public static final int right_side = 2131297010;
        public static final int start = 2131297088;
        public static final int status_bar_latest_event_content = 2131297089;
        public static final int tag_transition_group = 2131297099;
        public static final int text = 2131297102;
        public static final int text2 = 2131297103;
        public static final int time = 2131297126;
        public static final int title = 2131297128;
        public static final int top = 2131297136;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361807;
    }

    public static final class layout {
        private layout() {}

        public static final int avo_mraid_closable = 2131427404;
        public static final int notification_action = 2131427579;
        public static final int notification_action_tombstone = 2131427580;
        public static final int notification_media_action = 2131427581;
        public static final int notification_media_cancel_action = 2131427582;
        public static final int notification_template_big_media = 2131427583;
        public static final int notification_template_big_media_custom = 2131427584;
        public static final int notification_template_big_media_narrow = 2131427585;
        public static final int notification_template_big_media_narrow_custom = 2131427586;
        public static final int notification_template_custom_big = 2131427587;
        public static final int notification_template_icon_group = 2131427588;
        public static final int notification_template_lines_media = 2131427589;
        public static final int notification_template_media = 2131427590;
        public static final int notification_template_media_custom = 2131427591;
        public static final int notification_template_part_chronometer = 2131427592;
        public static final int notification_template_part_time = 2131427593;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131690246;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131755305;
        public static final int TextAppearance_Compat_Notification_Info = 2131755306;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755307;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755308;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755309;
        public static final int TextAppearance_Compat_Notification_Media = 2131755310;
        public static final int TextAppearance_Compat_Notification_Time = 2131755311;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755312;
        public static final int TextAppearance_Compat_Notification_Title = 2131755313;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755314;
        public static final int Widget_Compat_NotificationActionContainer = 2131755454;
        public static final int Widget_Compat_NotificationActionText = 2131755455;
        public static final int Widget_Support_CoordinatorLayout = 2131755475;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CoordinatorLayout = { 2130968852, 2130968991 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = { 16842931, 2130968855, 2130968856, 2130968857, 2130968860, 2130968861, 2130968862 };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = { 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130968780, 2130968788, 2130968789 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
