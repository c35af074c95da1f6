package de.fenvonia.flinkster.api;

public final class R {

    public static final class string {
        public static final int app_display_name = 2131165763;
        public static final int app_name = 2131165764;
        public static final int center_germany_latitude = 2131165768;
        public static final int center_germany_longitude = 2131165769;
        public static final int common_google_play_services_enable_button = 2131165203;
        public static final int common_google_play_services_enable_text = 2131165204;
        public static final int common_google_play_services_enable_title = 2131165205;
        public static final int common_google_play_services_install_button = 2131165206;
        public static final int common_google_play_services_install_text_phone = 2131165207;
        public static final int common_google_play_services_install_text_tablet = 2131165208;
        public static final int common_google_play_services_install_title = 2131165209;
        public static final int common_google_play_services_notification_ticker = 2131165210;
        public static final int common_google_play_services_unknown_issue = 2131165211;
        public static final int common_google_play_services_unsupported_text = 2131165212;
        public static final int common_google_play_services_unsupported_title = 2131165213;
        public static final int common_google_play_services_update_button = 2131165214;
        public static final int common_google_play_services_update_text = 2131165215;
        public static final int common_google_play_services_update_title = 2131165216;
        public static final int common_google_play_services_updating_text = 2131165217;
        public static final int common_google_play_services_updating_title = 2131165218;
        public static final int common_google_play_services_wear_update_text = 2131165219;
        public static final int common_open_on_phone = 2131165220;
        public static final int common_signin_button_text = 2131165221;
        public static final int common_signin_button_text_long = 2131165222;
        public static final int concierge_app_id = 2131165781;
        public static final int concierge_p_pass = 2131165782;
        public static final int concierge_p_user = 2131165783;
        public static final int concierge_url = 2131165784;
        public static final int default_map_center_latitude = 2131165790;
        public static final int default_map_center_longitude = 2131165791;
        public static final int error_1 = 2131165795;
        public static final int error_10 = 2131165796;
        public static final int error_10000 = 2131165797;
        public static final int error_128 = 2131165798;
        public static final int error_133 = 2131165799;
        public static final int error_1337 = 2131165800;
        public static final int error_134 = 2131165801;
        public static final int error_143 = 2131165802;
        public static final int error_146 = 2131165803;
        public static final int error_16 = 2131165804;
        public static final int error_2 = 2131165805;
        public static final int error_2000 = 2131165806;
        public static final int error_2002 = 2131165807;
        public static final int error_2003 = 2131165808;
        public static final int error_2004 = 2131165809;
        public static final int error_2007 = 2131165810;
        public static final int error_3 = 2131165811;
        public static final int error_3000 = 2131165812;
        public static final int error_3001 = 2131165813;
        public static final int error_3002 = 2131165814;
        public static final int error_3003 = 2131165411;
        public static final int error_3003_long = 2131165412;
        public static final int error_4 = 2131165815;
        public static final int error_5 = 2131165413;
        public static final int error_6 = 2131165816;
        public static final int error_7 = 2131165817;
        public static final int error_8 = 2131165818;
        public static final int error_9 = 2131165819;
        public static final int error_request = 2131165418;
        public static final int gcm_id = 2131165823;
        public static final int hal_api_3_url = 2131165827;
        public static final int hal_api_3_url_demo = 2131165828;
        public static final int hal_api_3_url_multicity = 2131165829;
        public static final int kml_zone_multicity = 2131165836;
        public static final int label_no_pool = 2131165837;
        public static final int label_pool = 2131165838;
        public static final int notification_title = 2131165644;
        public static final int place_autocomplete_clear_button = 2131165236;
        public static final int place_autocomplete_search_hint = 2131165237;
        public static final int pref_concierge_id = 2131165873;
        public static final int pref_customer_feedback = 2131165874;
        public static final int pref_main = 2131165877;
        public static final int search_authority = 2131165888;
        public static final int stresstest_pwd = 2131165889;
        public static final int stresstest_user = 2131165890;
        public static final int technical_pwd = 2131165891;
        public static final int technical_user = 2131165892;
    }

    public static final class drawable {
        public static final int bubble_mask = 2130837593;
        public static final int bubble_shadow = 2130837594;
        public static final int common_full_open_on_phone = 2130837626;
        public static final int common_google_signin_btn_icon_dark = 2130837627;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837628;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837629;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837630;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837631;
        public static final int common_google_signin_btn_icon_light = 2130837632;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837633;
        public static final int common_google_signin_btn_icon_light_focused = 2130837634;
        public static final int common_google_signin_btn_icon_light_normal = 2130837635;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837636;
        public static final int common_google_signin_btn_text_dark = 2130837637;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837638;
        public static final int common_google_signin_btn_text_dark_focused = 2130837639;
        public static final int common_google_signin_btn_text_dark_normal = 2130837640;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837641;
        public static final int common_google_signin_btn_text_light = 2130837642;
        public static final int common_google_signin_btn_text_light_disabled = 2130837643;
        public static final int common_google_signin_btn_text_light_focused = 2130837644;
        public static final int common_google_signin_btn_text_light_normal = 2130837645;
        public static final int common_google_signin_btn_text_light_pressed = 2130837646;
        public static final int common_ic_googleplayservices = 2130837647;
        public static final int ic_launcher = 2130837688;
        public static final int notification = 2130837764;
        public static final int places_ic_clear = 2130837775;
        public static final int places_ic_search = 2130837776;
        public static final int powered_by_google_dark = 2130837777;
        public static final int powered_by_google_light = 2130837778;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492870;
        public static final int map_germany_zoom_level = 2131492872;
    }

    public static final class bool {
        public static final int conciergeEnabled = 2131427335;
        public static final int notificationsEnabled = 2131427349;
        public static final int showCarClasses = 2131427350;
        public static final int showTimeframe = 2131427352;
        public static final int showUnlockCar = 2131427353;
    }
}
