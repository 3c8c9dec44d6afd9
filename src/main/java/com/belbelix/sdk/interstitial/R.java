package com.belbelix.sdk.interstitial;

public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {
            0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f0300d1,
            0x7f0300d2, 0x7f0300d3
        };
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f0300cc,
            0x7f0300d4, 0x7f0300d5
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    };

    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 0x7f100129;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10012a;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10012c;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f10012f;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100131;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001be;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001bf;
    };

    public static final class string {
        private string() {}
        public static final int status_bar_notification_info_overflow = 0x7f0f0306;
    };

    public static final class layout {
        private layout() {}
        public static final int avo_mraid_closable = 0x7f0b004c;
        public static final int notification_action = 0x7f0b00fb;
        public static final int notification_action_tombstone = 0x7f0b00fc;
        public static final int notification_template_custom_big = 0x7f0b0103;
        public static final int notification_template_icon_group = 0x7f0b0104;
        public static final int notification_template_part_chronometer = 0x7f0b0108;
        public static final int notification_template_part_time = 0x7f0b0109;
    };

    public static final class integer {
        private integer() {}
        public static final int status_bar_notification_info_maxnum = 0x7f0a000f;
    };

    public static final class id {
        private id() {}
        public static final int action_container = 0x7f090011;
        public static final int action_divider = 0x7f090013;
        public static final int action_image = 0x7f090014;
        public static final int action_text = 0x7f09001a;
        public static final int actions = 0x7f09001b;
        public static final int async = 0x7f090040;
        public static final int blocking = 0x7f090053;
        public static final int chronometer = 0x7f090094;
        public static final int close = 0x7f09009b;
        public static final int content = 0x7f0900c4;
        public static final int forever = 0x7f09015e;
        public static final int icon = 0x7f090184;
        public static final int icon_group = 0x7f090185;
        public static final int info = 0x7f0901bd;
        public static final int italic = 0x7f090200;
        public static final int line1 = 0x7f090232;
        public static final int line3 = 0x7f090233;
        public static final int normal = 0x7f090295;
        public static final int notification_background = 0x7f09029a;
        public static final int notification_main_column = 0x7f09029b;
        public static final int notification_main_column_container = 0x7f09029c;
        public static final int right_icon = 0x7f0902f1;
        public static final int right_side = 0x7f0902f2;
        public static final int tag_transition_group = 0x7f09034b;
        public static final int text = 0x7f09034e;
        public static final int text2 = 0x7f09034f;
        public static final int time = 0x7f090366;
        public static final int title = 0x7f090368;
    };

    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 0x7f0802da;
        public static final int notification_bg = 0x7f0802db;
        public static final int notification_bg_low = 0x7f0802dc;
        public static final int notification_bg_low_normal = 0x7f0802dd;
        public static final int notification_bg_low_pressed = 0x7f0802de;
        public static final int notification_bg_normal = 0x7f0802df;
        public static final int notification_bg_normal_pressed = 0x7f0802e0;
        public static final int notification_icon_background = 0x7f0802e1;
        public static final int notification_template_icon_bg = 0x7f0802e2;
        public static final int notification_template_icon_low_bg = 0x7f0802e3;
        public static final int notification_tile_bg = 0x7f0802e4;
        public static final int notify_panel_notification_icon_bg = 0x7f0802e5;
    };

    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 0x7f07006a;
        public static final int compat_button_inset_vertical_material = 0x7f07006b;
        public static final int compat_button_padding_horizontal_material = 0x7f07006c;
        public static final int compat_button_padding_vertical_material = 0x7f07006d;
        public static final int compat_control_corner_material = 0x7f07006e;
        public static final int notification_action_icon_size = 0x7f070155;
        public static final int notification_action_text_size = 0x7f070156;
        public static final int notification_big_circle_margin = 0x7f070157;
        public static final int notification_content_margin_start = 0x7f070158;
        public static final int notification_large_icon_height = 0x7f070159;
        public static final int notification_large_icon_width = 0x7f07015a;
        public static final int notification_main_column_padding_top = 0x7f07015b;
        public static final int notification_media_narrow_margin = 0x7f07015c;
        public static final int notification_right_icon_size = 0x7f07015d;
        public static final int notification_right_side_padding_top = 0x7f07015e;
        public static final int notification_small_icon_background_padding = 0x7f07015f;
        public static final int notification_small_icon_size_as_large = 0x7f070160;
        public static final int notification_subtext_size = 0x7f070161;
        public static final int notification_top_pad = 0x7f070162;
        public static final int notification_top_pad_large_text = 0x7f070163;
    };

    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 0x7f0600f0;
        public static final int notification_icon_bg_color = 0x7f0600f1;
        public static final int ripple_material_light = 0x7f060103;
        public static final int secondary_text_default_material_light = 0x7f060107;
    };

    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        public static final int avo_core_isTablet = 0x7f050004;
    };

    public static final class attr {
        private attr() {}
        public static final int font = 0x7f0300cc;
        public static final int fontProviderAuthority = 0x7f0300ce;
        public static final int fontProviderCerts = 0x7f0300cf;
        public static final int fontProviderFetchStrategy = 0x7f0300d0;
        public static final int fontProviderFetchTimeout = 0x7f0300d1;
        public static final int fontProviderPackage = 0x7f0300d2;
        public static final int fontProviderQuery = 0x7f0300d3;
        public static final int fontStyle = 0x7f0300d4;
        public static final int fontWeight = 0x7f0300d5;
    };
}
