package androidx.core;

/**
 * It is used to access resources of a Core component.
 */
public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int fontWeight = 0x7f030122;
        public static final int fontProviderQuery = 0x7f03011f;
        public static final int ttcIndex = 0x7f030279;
        public static final int font = 0x7f030118;
        public static final int fontProviderPackage = 0x7f03011e;
        public static final int fontStyle = 0x7f030120;
        public static final int alpha = 0x7f03002a;
        public static final int fontProviderCerts = 0x7f03011b;
        public static final int fontProviderFetchTimeout = 0x7f03011d;
        public static final int fontVariationSettings = 0x7f030121;
        public static final int fontProviderFetchStrategy = 0x7f03011c;
        public static final int fontProviderAuthority = 0x7f03011a;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0125;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0127;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f012a;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f012c;
        public static final int TextAppearance_Compat_Notification = 0x7f0f0124;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01e0;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f01e1;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_template_icon_group = 0x7f0b0048;
        public static final int notification_template_part_chronometer = 0x7f0b004c;
        public static final int notification_action = 0x7f0b003f;
        public static final int notification_action_tombstone = 0x7f0b0040;
        public static final int notification_template_custom_big = 0x7f0b0047;
        public static final int notification_template_part_time = 0x7f0b004d;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_notification_large_icon_max_height = 0x7f060053;
        public static final int notification_action_text_size = 0x7f0600c1;
        public static final int compat_control_corner_material = 0x7f060052;
        public static final int compat_button_padding_horizontal_material = 0x7f060050;
        public static final int compat_button_inset_vertical_material = 0x7f06004f;
        public static final int compat_button_padding_vertical_material = 0x7f060051;
        public static final int notification_right_side_padding_top = 0x7f0600c9;
        public static final int notification_top_pad = 0x7f0600cd;
        public static final int notification_top_pad_large_text = 0x7f0600ce;
        public static final int notification_main_column_padding_top = 0x7f0600c6;
        public static final int notification_media_narrow_margin = 0x7f0600c7;
        public static final int notification_large_icon_height = 0x7f0600c4;
        public static final int notification_subtext_size = 0x7f0600cc;
        public static final int notification_small_icon_background_padding = 0x7f0600ca;
        public static final int notification_right_icon_size = 0x7f0600c8;
        public static final int compat_notification_large_icon_max_width = 0x7f060054;
        public static final int notification_large_icon_width = 0x7f0600c5;
        public static final int notification_big_circle_margin = 0x7f0600c2;
        public static final int notification_content_margin_start = 0x7f0600c3;
        public static final int notification_small_icon_size_as_large = 0x7f0600cb;
        public static final int notification_action_icon_size = 0x7f0600c0;
        public static final int compat_button_inset_horizontal_material = 0x7f06004e;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_startX = 8;
        public static final int ColorStateListItem_alpha = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_gradientRadius = 5;

        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int GradientColor_android_startColor = 0;
        public static final int FontFamilyFont_font = 5;
        public static final int GradientColor_android_centerY = 4;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int GradientColor_android_startY = 9;

        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int[] ColorStateListItem = {16843173, 16843551, R.attr.alpha};
        public static final int GradientColor_android_centerX = 3;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_endY = 11;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderCerts = 1;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 0x7f0e00c5;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_icon_background = 0x7f070215;
        public static final int notification_tile_bg = 0x7f070218;
        public static final int notification_action_background = 0x7f07020e;
        public static final int notification_template_icon_bg = 0x7f070216;
        public static final int notification_bg_normal = 0x7f070213;
        public static final int notify_panel_notification_icon_bg = 0x7f070219;
        public static final int notification_bg_low = 0x7f070210;
        public static final int notification_bg_normal_pressed = 0x7f070214;
        public static final int notification_bg = 0x7f07020f;
        public static final int notification_bg_low_normal = 0x7f070211;
        public static final int notification_template_icon_low_bg = 0x7f070217;
        public static final int notification_bg_low_pressed = 0x7f070212;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 0x7f09000f;
    }

    public static final class id {
        private id() {
        }

        public static final int icon = 0x7f080097;
        public static final int blocking = 0x7f080033;
        public static final int actions = 0x7f08001e;
        public static final int italic = 0x7f08009e;
        public static final int async = 0x7f08002c;
        public static final int notification_main_column = 0x7f0800c2;
        public static final int line1 = 0x7f0800a4;
        public static final int action_container = 0x7f080014;
        public static final int info = 0x7f08009c;
        public static final int text2 = 0x7f080121;
        public static final int time = 0x7f08012d;
        public static final int line3 = 0x7f0800a5;
        public static final int notification_background = 0x7f0800c1;
        public static final int right_side = 0x7f0800db;
        public static final int icon_group = 0x7f080098;
        public static final int notification_main_column_container = 0x7f0800c3;
        public static final int chronometer = 0x7f080046;
        public static final int normal = 0x7f0800c0;
        public static final int action_text = 0x7f08001d;
        public static final int forever = 0x7f080082;
        public static final int tag_transition_group = 0x7f08011b;
        public static final int action_divider = 0x7f080016;
        public static final int tag_unhandled_key_event_manager = 0x7f08011c;
        public static final int action_image = 0x7f080017;
        public static final int right_icon = 0x7f0800da;
        public static final int tag_unhandled_key_listeners = 0x7f08011d;
        public static final int text = 0x7f080120;
        public static final int title = 0x7f08012e;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_icon_bg_color = 0x7f05007a;
        public static final int ripple_material_light = 0x7f050086;
        public static final int secondary_text_default_material_light = 0x7f050088;
        public static final int notification_action_color_filter = 0x7f050079;
    }
}
