package tv.panda.live.biz;

public final class R {
    public static final class ResourceIds {
        public static final int app_name = 2131361961;

        //ABC
        public static final int abc_shareactionprovider_share_with_application = 2131361807;
        public static final int abc_shareactionprovider_share_with = 2131361806;
        public static final int abc_toolbar_collapse_description = 2131361808;
        public static final int abc_searchview_description_voice = 2131361805;
        public static final int abc_searchview_description_submit = 2131361804;
        public static final int abc_searchview_description_search = 2131361803;
        public static final int abc_searchview_description_query = 2131361802;
        public static final int abc_searchview_description_clear = 2131361801;
        public static final int abc_search_hint = 2131361800;
        public static final int abc_activitychooserview_choose_application = 2131361797;
        public static final int abc_activity_chooser_view_see_all = 2131361796;
        public static final int abc_action_mode_done = 2131361795;
        public static final int abc_action_menu_overflow_description = 2131361794;
        public static final int abc_action_bar_up_description = 2131361793;
        public static final int abc_action_bar_home_description = 2131361792;
        public static final int abc_font_family_body_1_material = 2131361892;
        public static final int abc_font_family_body_2_material = 2131361893;
        public static final int abc_font_family_button_material = 2131361894;
        public static final int abc_font_family_caption_material = 2131361895;
        public static final int abc_font_family_display_1_material = 2131361896;
        public static final int abc_font_family_display_2_material = 2131361897;
        public static final int abc_font_family_display_3_material = 2131361898;
        public static final int abc_font_family_display_4_material = 2131361899;
        public static final int abc_font_family_headline_material = 2131361900;
        public static final int abc_font_family_menu_material = 2131361901;
        public static final int abc_font_family_subhead_material = 2131361902;
        public static final int abc_font_family_title_material = 2131361903;
        public static final int abc_capital_off = 2131361798;
        public static final int abc_capital_on = 2131361799;

        public static final int pl_libutil_toolbar_null_tip_text = 2131363857;
        public static final int pl_libutil_network_not_connected = 2131363856;

        public static final int search_menu_title = 2131361834;
        public static final int status_bar_notification_info_overflow = 2131361835;

        public static final int path_password_strike_through = 2131363336;
        public static final int path_password_eye_mask_visible = 2131363335;
        public static final int path_password_eye_mask_strike_through = 2131363334;
        public static final int path_password_eye = 2131363333;
        public static final int character_counter_pattern = 2131362249;
        public static final int password_toggle_content_description = 2131363332;
        public static final int appbar_scrolling_view_behavior = 2131361964;
        public static final int bottom_sheet_behavior = 2131362031;

        //biz
        public static final int pl_libbiz_error_LoginStatus;
        public static final int pl_libbiz_error_data;
        public static final int pl_libbiz_error_net;

        static {
            pl_libbiz_error_LoginStatus = 2131363363;
            pl_libbiz_error_data = 2131363364;
            pl_libbiz_error_net = 2131363365;
        }

    }
}
