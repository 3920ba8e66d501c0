package com.galdelia.android;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130968683;
        public static final int circleCrop = 2130968725;
        public static final int colorScheme = 2130968756;
        public static final int font = 2130968887;
        public static final int fontProviderAuthority = 2130968889;
        public static final int fontProviderCerts = 2130968890;
        public static final int fontProviderFetchStrategy = 2130968891;
        public static final int fontProviderFetchTimeout = 2130968892;
        public static final int fontProviderPackage = 2130968893;
        public static final int fontProviderQuery = 2130968894;
        public static final int fontStyle = 2130968895;
        public static final int fontWeight = 2130968897;
        public static final int imageAspectRatio = 2130968927;
        public static final int imageAspectRatioAdjust = 2130968928;
        public static final int scopeUris = 2130969126;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099867;
        public static final int common_google_signin_btn_text_dark_default = 2131099868;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099869;
        public static final int common_google_signin_btn_text_dark_focused = 2131099870;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099871;
        public static final int common_google_signin_btn_text_light = 2131099872;
        public static final int common_google_signin_btn_text_light_default = 2131099873;
        public static final int common_google_signin_btn_text_light_disabled = 2131099874;
        public static final int common_google_signin_btn_text_light_focused = 2131099875;
        public static final int common_google_signin_btn_text_light_pressed = 2131099876;
        public static final int common_google_signin_btn_tint = 2131099877;
        public static final int notification_action_color_filter = 2131100028;
        public static final int notification_icon_bg_color = 2131100029;
        public static final int notification_material_background_media_default_color = 2131100030;
        public static final int primary_text_default_material_dark = 2131100035;
        public static final int ripple_material_light = 2131100040;
        public static final int secondary_text_default_material_dark = 2131100041;
        public static final int secondary_text_default_material_light = 2131100042;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165312;
        public static final int compat_button_inset_vertical_material = 2131165313;
        public static final int compat_button_padding_horizontal_material = 2131165314;
        public static final int compat_button_padding_vertical_material = 2131165315;
        public static final int compat_control_corner_material = 2131165316;
        public static final int notification_action_icon_size = 2131165542;
        public static final int notification_action_text_size = 2131165543;
        public static final int notification_big_circle_margin = 2131165544;
        public static final int notification_content_margin_start = 2131165545;
        public static final int notification_large_icon_height = 2131165546;
        public static final int notification_large_icon_width = 2131165547;
        public static final int notification_main_column_padding_top = 2131165548;
        public static final int notification_media_narrow_margin = 2131165549;
        public static final int notification_right_icon_size = 2131165550;
        public static final int notification_right_side_padding_top = 2131165551;
        public static final int notification_small_icon_background_padding = 2131165552;
        public static final int notification_small_icon_size_as_large = 2131165553;
        public static final int notification_subtext_size = 2131165554;
        public static final int notification_top_pad = 2131165555;
        public static final int notification_top_pad_large_text = 2131165556;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131231184;
        public static final int common_google_signin_btn_icon_dark = 2131231185;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231186;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231187;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231188;
        public static final int common_google_signin_btn_icon_disabled = 2131231189;
        public static final int common_google_signin_btn_icon_light = 2131231190;
        public static final int common_google_signin_btn_icon_light_focused = 2131231191;
        public static final int common_google_signin_btn_icon_light_normal = 2131231192;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231193;
        public static final int common_google_signin_btn_text_dark = 2131231194;
        public static final int common_google_signin_btn_text_dark_focused = 2131231195;
        public static final int common_google_signin_btn_text_dark_normal = 2131231196;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231197;
        public static final int common_google_signin_btn_text_disabled = 2131231198;
        public static final int common_google_signin_btn_text_light = 2131231199;
        public static final int common_google_signin_btn_text_light_focused = 2131231200;
        public static final int common_google_signin_btn_text_light_normal = 2131231201;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231202;
        public static final int googleg_disabled_color_18 = 2131231209;
        public static final int googleg_standard_color_18 = 2131231210;
        public static final int notification_action_background = 2131231304;
        public static final int notification_bg = 2131231305;
        public static final int notification_bg_low = 2131231306;
        public static final int notification_bg_low_normal = 2131231307;
        public static final int notification_bg_low_pressed = 2131231308;
        public static final int notification_bg_normal = 2131231309;
        public static final int notification_bg_normal_pressed = 2131231310;
        public static final int notification_icon_background = 2131231311;
        public static final int notification_template_icon_bg = 2131231312;
        public static final int notification_template_icon_low_bg = 2131231313;
        public static final int notification_tile_bg = 2131231314;
        public static final int notify_panel_notification_icon_bg = 2131231315;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296300;
        public static final int action_container = 2131296308;
        public static final int action_divider = 2131296310;
        public static final int action_image = 2131296311;
        public static final int action_text = 2131296317;
        public static final int actions = 2131296318;
        public static final int adjust_height = 2131296332;
        public static final int adjust_width = 2131296333;
        public static final int async = 2131296349;
        public static final int auto = 2131296350;
        public static final int blocking = 2131296358;
        public static final int cancel_action = 2131296377;
        public static final int chronometer = 2131296411;
        public static final int dark = 2131296469;
        public static final int end_padder = 2131296522;
        public static final int forever = 2131296555;
        public static final int icon = 2131296600;
        public static final int icon_group = 2131296602;
        public static final int icon_only = 2131296603;
        public static final int info = 2131296607;
        public static final int italic = 2131296610;
        public static final int light = 2131296627;
        public static final int line1 = 2131296628;
        public static final int line3 = 2131296629;
        public static final int media_actions = 2131296750;
        public static final int none = 2131296871;
        public static final int normal = 2131296872;
        public static final int notification_background = 2131296873;
        public static final int notification_main_column = 2131296874;
        public static final int notification_main_column_container = 2131296875;
        public static final int right_icon = 2131296973;
        public static final int right_side = 2131296974;
        public static final int standard = 2131297063;
        public static final int status_bar_latest_event_content = 2131297065;
        public static final int text = 2131297089;
        public static final int text2 = 2131297090;
        public static final int time = 2131297101;
        public static final int title = 2131297102;
        public static final int wide = 2131297162;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361813;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493059;
        public static final int notification_action_tombstone = 2131493060;
        public static final int notification_media_action = 2131493061;
        public static final int notification_media_cancel_action = 2131493062;
        public static final int notification_template_big_media = 2131493063;
        public static final int notification_template_big_media_custom = 2131493064;
        public static final int notification_template_big_media_narrow = 2131493065;
        public static final int notification_template_big_media_narrow_custom = 2131493066;
        public static final int notification_template_custom_big = 2131493067;
        public static final int notification_template_icon_group = 2131493068;
        public static final int notification_template_lines_media = 2131493069;
        public static final int notification_template_media = 2131493070;
        public static final int notification_template_media_custom = 2131493071;
        public static final int notification_template_part_chronometer = 2131493072;
        public static final int notification_template_part_time = 2131493073;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131755330;
        public static final int common_google_play_services_enable_text = 2131755331;
        public static final int common_google_play_services_enable_title = 2131755332;
        public static final int common_google_play_services_install_button = 2131755333;
        public static final int common_google_play_services_install_text = 2131755334;
        public static final int common_google_play_services_install_title = 2131755335;
        public static final int common_google_play_services_notification_channel_name = 2131755336;
        public static final int common_google_play_services_notification_ticker = 2131755337;
        public static final int common_google_play_services_unknown_issue = 2131755338;
        public static final int common_google_play_services_unsupported_text = 2131755339;
        public static final int common_google_play_services_update_button = 2131755340;
        public static final int common_google_play_services_update_text = 2131755341;
        public static final int common_google_play_services_update_title = 2131755342;
        public static final int common_google_play_services_updating_text = 2131755343;
        public static final int common_google_play_services_wear_update_text = 2131755344;
        public static final int common_open_on_phone = 2131755345;
        public static final int common_signin_button_text = 2131755346;
        public static final int common_signin_button_text_long = 2131755347;
        public static final int status_bar_notification_info_overflow = 2131755408;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820884;
        public static final int TextAppearance_Compat_Notification_Info = 2131820885;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820886;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820887;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820888;
        public static final int TextAppearance_Compat_Notification_Media = 2131820889;
        public static final int TextAppearance_Compat_Notification_Time = 2131820890;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820891;
        public static final int TextAppearance_Compat_Notification_Title = 2131820892;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820893;
        public static final int Widget_Compat_NotificationActionContainer = 2131821115;
        public static final int Widget_Compat_NotificationActionText = 2131821116;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894};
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
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968887, 2130968895, 2130968896, 2130968897, 2130969277};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = {2130968725, 2130968927, 2130968928};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {2130968683, 2130968756, 2130969126};

        private styleable() {
        }
    }
}
