package com.google.android.gms;

public final class R {
    public static final class array {
    }

    public static final class attr {
        public static final int adSize = 2130772000;
        public static final int adSizes = 2130772001;
        public static final int adUnitId = 2130772002;
        public static final int buttonSize = 2130772150;
        public static final int circleCrop = 2130772086;
        public static final int colorScheme = 2130772151;
        public static final int imageAspectRatio = 2130772085;
        public static final int imageAspectRatioAdjust = 2130772084;
        public static final int scopeUris = 2130772152;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131558544;
        public static final int common_google_signin_btn_text_dark_default = 2131558432;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558433;
        public static final int common_google_signin_btn_text_dark_focused = 2131558434;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558435;
        public static final int common_google_signin_btn_text_light = 2131558545;
        public static final int common_google_signin_btn_text_light_default = 2131558436;
        public static final int common_google_signin_btn_text_light_disabled = 2131558437;
        public static final int common_google_signin_btn_text_light_focused = 2131558438;
        public static final int common_google_signin_btn_text_light_pressed = 2131558439;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837593;
        public static final int common_google_signin_btn_icon_dark = 2130837594;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837595;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837596;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837597;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837598;
        public static final int common_google_signin_btn_icon_light = 2130837599;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837600;
        public static final int common_google_signin_btn_icon_light_focused = 2130837601;
        public static final int common_google_signin_btn_icon_light_normal = 2130837602;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837603;
        public static final int common_google_signin_btn_text_dark = 2130837604;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837605;
        public static final int common_google_signin_btn_text_dark_focused = 2130837606;
        public static final int common_google_signin_btn_text_dark_normal = 2130837607;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837608;
        public static final int common_google_signin_btn_text_light = 2130837609;
        public static final int common_google_signin_btn_text_light_disabled = 2130837610;
        public static final int common_google_signin_btn_text_light_focused = 2130837611;
        public static final int common_google_signin_btn_text_light_normal = 2130837612;
        public static final int common_google_signin_btn_text_light_pressed = 2130837613;
        public static final int common_ic_googleplayservices = 2130837614;
    }

    public static final class id {
        public static final int adjust_height = 2131623989;
        public static final int adjust_width = 2131623990;
        public static final int auto = 2131624004;
        public static final int center = 2131623965;
        public static final int dark = 2131624005;
        public static final int icon_only = 2131624001;
        public static final int light = 2131624006;
        public static final int none = 2131623952;
        public static final int normal = 2131623948;
        public static final int progressBar = 2131624082;
        public static final int radio = 2131624037;
        public static final int standard = 2131624002;
        public static final int text = 2131624175;
        public static final int text2 = 2131624173;
        public static final int toolbar = 2131624059;
        public static final int wide = 2131624003;
        public static final int wrap_content = 2131624010;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361800;
    }

    public static final class layout {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int accept = 2131165229;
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
        public static final int create_calendar_message = 2131165261;
        public static final int create_calendar_title = 2131165262;
        public static final int debug_menu_ad_information = 2131165266;
        public static final int debug_menu_creative_preview = 2131165267;
        public static final int debug_menu_title = 2131165268;
        public static final int debug_menu_troubleshooting = 2131165269;
        public static final int decline = 2131165270;
        public static final int store_picture_message = 2131165309;
        public static final int store_picture_title = 2131165310;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131427578;
    }

    public static final class styleable {
        public static final int[] AdsAttrs;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        static {
            AdsAttrs = new int[]{2130772000, 2130772001, 2130772002};
            LoadingImageView = new int[]{2130772084, 2130772085, 2130772086};
            SignInButton = new int[]{2130772150, 2130772151, 2130772152};
        }
    }

}
