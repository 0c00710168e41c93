package tv.panda.component;

public final class R {

    public static final class string {

        public static final int app_name = 2131361961;
        public static final int status_bar_notification_info_overflow = 2131361835;
    }

    public static final class id {

        public static final int action_container = 2131757831;
        public static final int action_image = 2131757832;
        public static final int action_text = 2131757833;
        public static final int action0 = 2131757834;
        public static final int cancel_action = 2131757835;
        public static final int status_bar_latest_event_content = 2131757836;
        public static final int media_actions = 2131757837;
        public static final int action_divider = 2131757838;
        public static final int notification_main_column_container = 2131757839;
        public static final int notification_main_column = 2131757840;
        public static final int right_side = 2131757841;
        public static final int chronometer = 2131757842;
        public static final int info = 2131757843;
        public static final int notification_background = 2131757844;
        public static final int right_icon = 2131757845;
        public static final int actions = 2131757846;
        public static final int icon_group = 2131757847;
        public static final int end_padder = 2131757848;
        public static final int end = 2131755056;
        public static final int time = 2131755911;
        public static final int text2 = 2131755043;
        public static final int line3 = 2131755027;
        public static final int line1 = 2131755026;
        public static final int title = 2131755046;
        public static final int start = 2131755059;
        public static final int text = 2131755042;
        public static final int none = 2131755074;
        public static final int top = 2131755060;
        public static final int bottom = 2131755055;
        public static final int right = 2131755058;
        public static final int left = 2131755057;
        public static final int blocking = 2131755134;
        public static final int async = 2131755133;
        public static final int forever = 2131755135;
        public static final int icon = 2131755202;
        public static final int tag_transition_group = 2131755041;
        public static final int italic = 2131755136;
        public static final int normal = 2131755082;
    }

    public static final class drawable {

        public static final int notification_icon_background = 2130840584;
        public static final int notification_template_icon_low_bg = 2130844019;
        public static final int notification_template_icon_bg = 2130844018;
        public static final int notification_tile_bg = 2130840585;
        public static final int notify_panel_notification_icon_bg = 2130840589;
        public static final int notification_bg = 2130840577;
        public static final int notification_bg_low_normal = 2130840579;
        public static final int notification_bg_low = 2130840578;
        public static final int notification_bg_normal_pressed = 2130840582;
        public static final int notification_bg_low_pressed = 2130840580;
        public static final int notification_bg_normal = 2130840581;
        public static final int notification_action_background = 2130840576;
    }

    public static final class layout {

        public static final int notification_media_action = 2130969508;
        public static final int notification_action_tombstone = 2130969507;
        public static final int notification_action = 2130969506;
        public static final int notification_template_icon_group = 2130969515;
        public static final int notification_template_part_time = 2130969520;
        public static final int notification_template_media_custom = 2130969518;
        public static final int notification_template_part_chronometer = 2130969519;
        public static final int notification_template_media = 2130969517;
        public static final int notification_media_cancel_action = 2130969509;
        public static final int notification_template_big_media_narrow_custom = 2130969513;
        public static final int notification_template_big_media_narrow = 2130969512;
        public static final int notification_template_big_media = 2130969510;
        public static final int notification_template_big_media_custom = 2130969511;
        public static final int notification_template_lines_media = 2130969516;
        public static final int notification_template_custom_big = 2130969514;
    }

    public static final class dimen {

        public static final int notification_big_circle_margin = 2131296650;
        public static final int compat_control_corner_material = 2131296425;
        public static final int compat_button_inset_horizontal_material = 2131296421;
        public static final int notification_action_text_size = 2131296649;
        public static final int compat_button_padding_vertical_material = 2131296424;
        public static final int compat_button_padding_horizontal_material = 2131296423;
        public static final int notification_small_icon_size_as_large = 2131296655;
        public static final int notification_top_pad = 2131296657;
        public static final int compat_button_inset_vertical_material = 2131296422;
        public static final int notification_content_margin_start = 2131296298;
        public static final int notification_large_icon_height = 2131296651;
        public static final int notification_subtext_size = 2131296656;
        public static final int notification_right_side_padding_top = 2131296296;
        public static final int notification_media_narrow_margin = 2131296300;
        public static final int notification_main_column_padding_top = 2131296299;
        public static final int notification_right_icon_size = 2131296653;
        public static final int notification_top_pad_large_text = 2131296658;
        public static final int notification_large_icon_width = 2131296652;
        public static final int notification_small_icon_background_padding = 2131296654;
        public static final int notification_action_icon_size = 2131296648;
    }

    public static final class color {

        public static final int notification_icon_bg_color = 2131624433;
        public static final int primary_text_default_material_dark = 2131624623;
        public static final int ripple_material_light = 2131624684;
        public static final int secondary_text_default_material_light = 2131624701;
        public static final int secondary_text_default_material_dark = 2131624700;
        public static final int notification_material_background_media_default_color = 2131624434;
        public static final int notification_action_color_filter = 2131623936;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131492864;
    }

    public static final class attr {

        public static final int keylines = 2130772301;
        public static final int fontProviderPackage = 2130772373;
        public static final int fontProviderFetchStrategy = 2130772376;
        public static final int layout_anchor = 2130772304;
        public static final int coordinatorLayoutStyle = 2130771985;
        public static final int layout_behavior = 2130772303;
        public static final int fontProviderQuery = 2130772374;
        public static final int layout_keyline = 2130772305;
        public static final int statusBarBackground = 2130772302;
        public static final int fontProviderFetchTimeout = 2130772377;
        public static final int fontWeight = 2130772380;
        public static final int layout_anchorGravity = 2130772306;
        public static final int layout_insetEdge = 2130772307;
        public static final int fontProviderCerts = 2130772375;
        public static final int fontProviderAuthority = 2130772372;
        public static final int font = 2130772379;
        public static final int layout_dodgeInsetEdges = 2130772308;
        public static final int fontStyle = 2130772378;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131558413;
        public static final int cancel_button_image_alpha = 2131558406;
    }

    public static final class style {

        public static final int Widget_Compat_NotificationActionText = 2131427464;
        public static final int TextAppearance_Compat_Notification_Media = 2131427458;
        public static final int Widget_Support_CoordinatorLayout = 2131427793;
        public static final int TextAppearance_Compat_Notification_Time = 2131427459;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427462;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427457;
        public static final int TextAppearance_Compat_Notification = 2131427455;
        public static final int Widget_Compat_NotificationActionContainer = 2131427463;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427460;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427657;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427656;
        public static final int TextAppearance_Compat_Notification_Info = 2131427456;
        public static final int TextAppearance_Compat_Notification_Title = 2131427461;
    }

    public static final class styleable {

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_behavior, R.attr.layout_anchor, R.attr.layout_keyline, R.attr.layout_anchorGravity, R.attr.layout_insetEdge, R.attr.layout_dodgeInsetEdges};
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
    }
}
