package com.sunfusheng.firupdater;

public final class R {
    public final static class xml {
        public static final int file_provider_paths = 2131951618;
    }

    public final static class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {
                2130968820, 2130968821, 2130968822, 2130968823, 
                2130968824, 2130968825
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130968818, 
                2130968826, 2130968827
        };
    }

    public final static class style {
        public static final int ActivityTranslucent = 2131820545;
        public static final int TextAppearance_Compat_Notification = 2131820848;
        public static final int TextAppearance_Compat_Notification_Info = 2131820849;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820850;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820851;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820852;
        public static final int TextAppearance_Compat_Notification_Media = 2131820853;
        public static final int TextAppearance_Compat_Notification_Time = 2131820854;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820855;
        public static final int TextAppearance_Compat_Notification_Title = 2131820856;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820857;
        public static final int Widget_Compat_NotificationActionContainer = 2131820979;
        public static final int Widget_Compat_NotificationActionText = 2131820980;
    }

    public final static class string {
        public static final int status_bar_notification_info_overflow = 2131756075;
    }

    public final static class mipmap {
        public static final int lib_update_app_close = 2131558404;
        public static final int lib_update_app_top_bg = 2131558405;
        public static final int lib_update_app_update_icon = 2131558406;
    }

    public final static class layout {
        public static final int notification_action = 2131427606;
        public static final int notification_action_tombstone = 2131427607;
        public static final int notification_media_action = 2131427608;
        public static final int notification_media_cancel_action = 2131427609;
        public static final int notification_template_big_media = 2131427610;
        public static final int notification_template_big_media_custom = 2131427611;
        public static final int notification_template_big_media_narrow = 2131427612;
        public static final int notification_template_big_media_narrow_custom = 2131427613;
        public static final int notification_template_custom_big = 2131427614;
        public static final int notification_template_icon_group = 2131427615;
        public static final int notification_template_lines_media = 2131427616;
        public static final int notification_template_media = 2131427617;
        public static final int notification_template_media_custom = 2131427618;
        public static final int notification_template_part_chronometer = 2131427619;
        public static final int notification_template_part_time = 2131427620;
    }

    public final static class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public final static class Id {
        public static final int action0 = 2131296284;
        public static final int action_container = 2131296292;
        public static final int action_divider = 2131296294;
        public static final int action_image = 2131296295;
        public static final int action_text = 2131296303;
        public static final int actions = 2131296304;
        public static final int async = 2131296343;
        public static final int blocking = 2131296389;
        public static final int cancel_action = 2131296482;
        public static final int chronometer = 2131296529;
        public static final int end_padder = 2131296650;
        public static final int forever = 2131296778;
        public static final int icon = 2131296894;
        public static final int icon_group = 2131296898;
        public static final int info = 2131296961;
        public static final int italic = 2131296983;
        public static final int line1 = 2131297149;
        public static final int line3 = 2131297151;
        public static final int media_actions = 2131297295;
        public static final int normal = 2131297391;
        public static final int notification_background = 2131297397;
        public static final int notification_main_column = 2131297398;
        public static final int notification_main_column_container = 2131297399;
        public static final int right_icon = 2131297641;
        public static final int right_side = 2131297649;
        public static final int status_bar_latest_event_content = 2131297843;
        public static final int tag_transition_group = 2131297888;
        public static final int text = 2131297903;
        public static final int text2 = 2131297905;
        public static final int time = 2131297968;
        public static final int title = 2131297972;
    }

    public final static class drawable {
        public static final int lib_update_app_info_bg = 2131231636;
        public static final int notification_action_background = 2131231818;
        public static final int notification_bg = 2131231819;
        public static final int notification_bg_low = 2131231820;
        public static final int notification_bg_low_normal = 2131231821;
        public static final int notification_bg_low_pressed = 2131231822;
        public static final int notification_bg_normal = 2131231823;
        public static final int notification_bg_normal_pressed = 2131231824;
        public static final int notification_icon_background = 2131231825;
        public static final int notification_template_icon_bg = 2131231826;
        public static final int notification_template_icon_low_bg = 2131231827;
        public static final int notification_tile_bg = 2131231828;
        public static final int notify_panel_notification_icon_bg = 2131231829;
    }

    public final static class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165311;
        public static final int compat_button_inset_vertical_material = 2131165312;
        public static final int compat_button_padding_horizontal_material = 2131165313;
        public static final int compat_button_padding_vertical_material = 2131165314;
        public static final int compat_control_corner_material = 2131165315;
        public static final int notification_action_icon_size = 2131165392;
        public static final int notification_action_text_size = 2131165393;
        public static final int notification_big_circle_margin = 2131165394;
        public static final int notification_content_margin_start = 2131165395;
        public static final int notification_large_icon_height = 2131165396;
        public static final int notification_large_icon_width = 2131165397;
        public static final int notification_main_column_padding_top = 2131165398;
        public static final int notification_media_narrow_margin = 2131165399;
        public static final int notification_right_icon_size = 2131165400;
        public static final int notification_right_side_padding_top = 2131165401;
        public static final int notification_small_icon_background_padding = 2131165402;
        public static final int notification_small_icon_size_as_large = 2131165403;
        public static final int notification_subtext_size = 2131165404;
        public static final int notification_top_pad = 2131165405;
        public static final int notification_top_pad_large_text = 2131165406;
    }

    public final static class color {
        public static final int notification_action_color_filter = 2131099967;
        public static final int notification_icon_bg_color = 2131099968;
        public static final int notification_material_background_media_default_color = 2131099969;
        public static final int primary_text_default_material_dark = 2131099992;
        public static final int ripple_material_light = 2131100018;
        public static final int secondary_text_default_material_dark = 2131100023;
        public static final int secondary_text_default_material_light = 2131100024;
    }

    public final static class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public final static class attr {
        public static final int font = 2130968818;
        public static final int fontProviderAuthority = 2130968820;
        public static final int fontProviderCerts = 2130968821;
        public static final int fontProviderFetchStrategy = 2130968822;
        public static final int fontProviderFetchTimeout = 2130968823;
        public static final int fontProviderPackage = 2130968824;
        public static final int fontProviderQuery = 2130968825;
        public static final int fontStyle = 2130968826;
        public static final int fontWeight = 2130968827;
    }
}
