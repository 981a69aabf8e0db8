package com.norvidor.rmt;

public final class R {

	public static final class anim {
		public static final int activity_zoom_in = 2130968576;
		public static final int air_speed_rotate = 2130968577;

		public static final int alpha_in = 2130968578;
		public static final int alpha_in_out = 2130968579;
		public static final int alpha_out = 2130968580;

		public static final int cd_anim = 2130968581;
		public static final int close_m1_anim = 2130968582;
		public static final int config_text_alpha_anim = 2130968583;
		public static final int confing_anim = 2130968584;
		public static final int del_done = 2130968585;

		public static final int dialog_enter = 2130968586;
		public static final int dialog_exit = 2130968587;
		public static final int eair_anim = 2130968588;

		public static final int fade_in = 2130968589;
		public static final int fade_out = 2130968590;
		public static final int ipc_btn_expand_anim = 2130968591;
		public static final int ipc_btn_hide_anim = 2130968592;
		public static final int play_full_multiple_anim_bg = 2130968593;

		public static final int push_up_in = 2130968594;
		public static final int push_up_out = 2130968595;
		public static final int roll = 2130968596;
		public static final int roll_down = 2130968597;
		public static final int roll_left = 2130968598;

		public static final int roll_left_out = 2130968599;
		public static final int roll_up = 2130968600;
		public static final int rotate_anim = 2130968601;
		public static final int scale_check = 2130968602;
		public static final int scan_big_anim = 2130968603;

		public static final int scan_power_anim = 2130968604;
		public static final int slide_in_from_bottom = 2130968605;
		public static final int slide_in_from_top = 2130968606;
		public static final int slide_out_to_bottom = 2130968607;
		public static final int slide_out_to_top = 2130968608;

		public static final int switch_off_anim = 2130968609;
		public static final int switch_on_anim = 2130968610;
		public static final int timer_anim = 2130968611;
		public static final int title_in = 2130968612;
		public static final int title_out = 2130968613;

		public static final int top_roll_down = 2130968614;
		public static final int v5_0_1_guide_welcome_fade_in = 2130968615;
		public static final int v5_0_1_guide_welcome_fade_in_scale = 2130968616;
		public static final int voice_recognition_anim = 2130968617;
		public static final int wind_anim = 2130968618;

		public static final int wind_speed_rotate = 2130968619;
		public static final int zoom_big_in = 2130968620;
		public static final int zoom_big_out = 2130968621;
	}

	public static final class array {
		public static final int ac_mode_array = 2131427347;
		public static final int air_array = 2131427343;
		public static final int air_more_array = 2131427351;
		public static final int auto_manual = 2131427363;

		public static final int camera_interval_time_array = 2131427370;
		public static final int camera_light_array = 2131427352;
		public static final int camera_move_array = 2131427354;
		public static final int camera_pir_array = 2131427353;
		public static final int change_icon_array = 2131427332;

		public static final int chose_picture_array = 2131427333;
		public static final int custom_icon_array = 2131427349;
		public static final int custom_temp_array = 2131427371;
		public static final int day_array = 2131427340;
		public static final int device_item_long_click = 2131427335;

		public static final int eair_sensor_array = 2131427341;
		public static final int group_button_edit_array = 2131427329;
		public static final int honyar_ms1_array = 2131427377;
		public static final int honyar_sl_array = 2131427381;
		public static final int honyar_switch2_array = 2131427357;

		public static final int ipc_device_item_long_click = 2131427382;
		public static final int ir_array = 2131427331;
		public static final int light_array = 2131427342;
		public static final int m1_bound_source_array = 2131427359;
		public static final int m1_net_radio_classify_array = 2131427376;

		public static final int m1_sd_folder_array = 2131427380;
		public static final int m1_source_array = 2131427356;
		public static final int m1_unbound_source_array = 2131427360;
		public static final int m1_week_array = 2131427337;
		public static final int month_array = 2131427339;

		public static final int plc_week_array = 2131427372;
		public static final int rf_type_array = 2131427345;
		public static final int s1_door_array = 2131427362;
		public static final int s1_ir_array = 2131427361;
		public static final int scene_edit_array = 2131427328;

		public static final int scene_m1_source_array = 2131427355;
		public static final int sec_mode = 2131427364;
		public static final int shortcut_long_array = 2131427330;
		public static final int sp_status = 2131427334;
		public static final int stduy_code_array = 2131427336;

		public static final int tc1_array = 2131427350;
		public static final int tc2_array = 2131427379;
		public static final int tc_type_array = 2131427378;
		public static final int time_task_type_2_array = 2131427374;
		public static final int time_task_type_array = 2131427373;

		public static final int timer_type_array = 2131427348;
		public static final int top_box_array = 2131427358;
		public static final int user_book_array = 2131427346;
		public static final int voice_array = 2131427344;
		public static final int voice_control_command_array = 2131427375;

		public static final int wan_mode = 2131427368;
		public static final int week_array = 2131427338;
		public static final int wepbit = 2131427365;
		public static final int wepkeylen_104 = 2131427367;
		public static final int wepkeylen_40 = 2131427366;
        public static final int wifi_rate = 2131427369;
	}

	public static final class attr {

		public static final int Inside_Interval = 2130772013;
		public static final int Paint_BG_Color = 2130772014;
		public static final int Paint_Color = 2130772012;
		public static final int Paint_Width = 2130772011;

		public static final int actionDistance = 2130772029;
		public static final int allowSingleTap = 2130772034;

		public static final int animateOnClick = 2130772035;
		public static final int aspectRatioX = 2130772003;
		public static final int aspectRatioY = 2130772004;
		public static final int behindOffset = 2130771971;

		public static final int behindScrollScale = 2130771973;
		public static final int behindWidth = 2130771972;
		public static final int bottomOffset = 2130772032;
		public static final int content = 2130772031;
		public static final int count = 2130772018;
		public static final int direction = 2130772006;

		public static final int fadeDegree = 2130771979;
		public static final int fadeEnabled = 2130771978;
		public static final int fill = 2130772010;
		public static final int fixAspectRatio = 2130772002;
		public static final int gifPath = 2130772007;

		public static final int gifResource = 2130772008;
		public static final int guidelines = 2130772001;
		public static final int handle = 2130772030;
		public static final int imageResource = 2130772005;
		public static final int max = 2130772009;

		public static final int maxRotation = 2130772027;
		public static final int mode = 2130771968;
		public static final int point_normal_color = 2130772022;
		public static final int point_radius = 2130772023;
		public static final int point_seleted_color = 2130772021;

		public static final int point_size = 2130772020;
		public static final int space = 2130772019;

		public static final int text_size = 2130772016;
		public static final int topOffset = 2130772033;
		public static final int touchModeAbove = 2130771974;

		public static final int touchModeBehind = 2130771975;
		public static final int unselectedAlpha = 2130772024;
		public static final int unselectedSaturation = 2130772025;
		public static final int unselectedScale = 2130772026;
		public static final int value_text_color = 2130772015;

		public static final int value_text_size = 2130772017;
		public static final int viewAbove = 2130771969;
		public static final int viewBehind = 2130771970;
        public static final int pstsIndicatorColor = 2130772036;
        public static final int pstsUnderlineColor = 2130772037;
        public static final int pstsDividerColor = 2130772038;
        public static final int pstsIndicatorHeight = 2130772039;
        public static final int pstsUnderlineHeight = 2130772040;
        public static final int pstsDividerPadding = 2130772041;
        public static final int pstsTabPaddingLeftRight = 2130772042;
        public static final int pstsScrollOffset = 2130772043;
        public static final int pstsTabBackground = 2130772044;
        public static final int pstsShouldExpand = 2130772045;
        public static final int pstsTextAllCaps = 2130772046;
        public static final int scaleDownGravity = 2130772028;
        public static final int selectorDrawable = 2130771981;
        public static final int selectorEnabled = 2130771980;
        public static final int shadowDrawable = 2130771976;
        public static final int shadowWidth = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771982;
        public static final int ptrHeaderBackground = 2130771983;
        public static final int ptrHeaderTextColor = 2130771984;
        public static final int ptrHeaderSubTextColor = 2130771985;
        public static final int ptrMode = 2130771986;
        public static final int ptrShowIndicator = 2130771987;
        public static final int ptrDrawable = 2130771988;
        public static final int ptrDrawableStart = 2130771989;
        public static final int ptrDrawableEnd = 2130771990;
        public static final int ptrOverScroll = 2130771991;
        public static final int ptrHeaderTextAppearance = 2130771992;
        public static final int ptrSubHeaderTextAppearance = 2130771993;
        public static final int ptrAnimationStyle = 2130771994;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771995;
        public static final int ptrListViewExtrasEnabled = 2130771996;
        public static final int ptrRotateDrawableWhilePulling = 2130771997;
        public static final int ptrAdapterViewBackground = 2130771998;
        public static final int ptrDrawableTop = 2130771999;
        public static final int ptrDrawableBottom = 2130772000;
	}

	public static final class color {
		public static final int alert_cancel_text_selector = 2131296343;
		public static final int application_bg = 2131296292;

		public static final int background_tab_pressed = 2131296300;
		public static final int background_window = 2131296301;
		public static final int black_translucent = 2131296256;

		public static final int color_air_bad = 2131296274;
		public static final int color_air_best = 2131296277;
		public static final int color_air_good = 2131296276;
		public static final int color_air_normal = 2131296275;
		public static final int color_common_bg = 2131296272;

		public static final int color_filter_text = 2131296280;
		public static final int color_filter_warn_text = 2131296281;
		public static final int color_green = 2131296279;
		public static final int color_home_title_bg = 2131296273;
		public static final int color_standby = 2131296278;

        public static final int color_text_dark_blue = 2131296299;
        public static final int custom_study_selector = 2131296344;
		public static final int eair_commom_bg = 2131296265;
		public static final int eair_item_press = 2131296271;
		public static final int eair_text_black = 2131296266;
		public static final int eair_text_gray = 2131296267;

		public static final int eair_title_bg = 2131296270;
		public static final int eair_title_blue_normal = 2131296268;
		public static final int eair_title_blue_press = 2131296269;
		public static final int energy_day_bg = 2131296260;
		public static final int energy_month_bg = 2131296262;

		public static final int energy_week_bg = 2131296261;
		public static final int energy_year_bg = 2131296263;
		public static final int event_message_bg_selector = 2131296345;
		public static final int event_message_play_btn = 2131296314;
		public static final int m1_bg_red = 2131296294;

		public static final int m1_body_bg = 2131296295;
		public static final int m1_dialog_bg = 2131296303;
		public static final int m1_music_bg = 2131296298;
		public static final int m1_orange = 2131296296;
		public static final int m1_title_bg = 2131296297;

		public static final int message_button_text = 2131296313;
		public static final int message_button_text_selector = 2131296346;
		public static final int play_translucent_bg = 2131296312;
		public static final int plc_supervise_bg_blue = 2131296315;
		public static final int plc_supervise_correct = 2131296316;

		public static final int plc_supervise_error = 2131296317;
		public static final int plc_text_grey = 2131296318;
		public static final int plc_text_selected = 2131296319;
		public static final int possible_result_points = 2131296308;
		public static final int realplay_loading_text = 2131296291;

		public static final int remotefile_line_color = 2131296311;
		public static final int remotefile_timebar_alarm_color = 2131296310;
		public static final int remotefile_timebar_color = 2131296309;
		public static final int result_view = 2131296307;
		public static final int rm_ac_tem_color = 2131296340;

		public static final int rm_ac_text_color = 2131296339;
		public static final int rm_tv_black_9_divide = 2131296334;
		public static final int rm_tv_black_bg_down = 2131296336;
		public static final int rm_tv_black_bg_up = 2131296335;
		public static final int rm_tv_black_second_bg = 2131296337;

		public static final int rm_tv_black_textcolor_active = 2131296329;
		public static final int rm_tv_black_textcolor_inactive = 2131296330;
		public static final int rm_tv_black_textcolor_pressed = 2131296342;
		public static final int rm_tv_white_9_divide = 2131296331;
		public static final int rm_tv_white_bg_down = 2131296333;

		public static final int rm_tv_white_bg_up = 2131296332;
		public static final int rm_tv_white_second_bg = 2131296338;
		public static final int rm_tv_white_textcolor_active = 2131296327;
		public static final int rm_tv_white_textcolor_inactive = 2131296328;
		public static final int rm_tv_white_textcolor_pressed = 2131296341;

		public static final int s1_ifttt_body_color = 2131296321;
		public static final int s1_ifttt_title_color = 2131296320;
		public static final int scene_execute_bg = 2131296264;
		public static final int set_text_color_selector = 2131296347;
		public static final int sp_mini_bar_bg = 2131296283;

		public static final int sp_mini_bar_text_blue = 2131296284;
		public static final int sp_mini_bar_text_gray = 2131296285;
		public static final int sp_mini_bg = 2131296286;
		public static final int sp_mini_time_bg_gray = 2131296289;
		public static final int sp_mini_time_blue = 2131296287;

		public static final int sp_mini_time_gray = 2131296288;
		public static final int sp_mini_time_week_text_color = 2131296290;
		public static final int sp_mini_title_bg = 2131296282;
		public static final int switch_title_color = 2131296257;
		public static final int tc_nomal = 2131296322;

		public static final int tc_off = 2131296324;
		public static final int tc_on = 2131296323;
		public static final int tc_white_down = 2131296326;
		public static final int tc_white_up = 2131296325;
		public static final int text_black_selector = 2131296348;

		public static final int timer_enable_color = 2131296258;
		public static final int timer_unenable_color = 2131296259;
		public static final int title_btn_text_selector = 2131296349;
		public static final int transparent = 2131296293;
		public static final int viewfinder_frame = 2131296304;

		public static final int viewfinder_laser = 2131296305;
		public static final int viewfinder_mask = 2131296306;
		public static final int white = 2131296302;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165214;
		public static final int activity_vertical_margin = 2131165215;
		public static final int assistant_text_size = 2131165223;
		public static final int button_text_size = 2131165222;

		public static final int button_text_small_size = 2131165229;
		public static final int content_text_size = 2131165232;
		public static final int context_text_size = 2131165206;
		public static final int defence_mode_layout_height = 2131165200;
		public static final int detector_state_layout_height = 2131165201;

		public static final int device_set_arrow_padding = 2131165195;
		public static final int device_set_layout_height = 2131165196;
		public static final int device_set_layout_padding = 2131165199;
		public static final int device_set_padding = 2131165194;
		public static final int device_set_sub_text_size = 2131165198;

		public static final int device_set_text_size = 2131165197;
		public static final int device_upgrade_padding = 2131165205;
		public static final int fun_height_size = 2131165209;
		public static final int guide_large_text_size = 2131165253;
		public static final int guide_text_size = 2131165252;

		public static final int header_footer_left_right_padding = 2131165187;
		public static final int header_footer_top_bottom_padding = 2131165188;
		public static final int indicator_corner_radius = 2131165185;
		public static final int indicator_internal_padding = 2131165186;
		public static final int indicator_right_padding = 2131165184;

		public static final int large_text_size = 2131165231;
		public static final int layout_margin_bottom = 2131165211;
		public static final int layout_margin_left = 2131165212;
		public static final int layout_margin_right = 2131165213;
		public static final int layout_margin_top = 2131165210;

		public static final int leavemessage_text_size = 2131165242;
		public static final int loading_text_size = 2131165221;
		public static final int login_text_size = 2131165254;
		public static final int logo_version_distance_left = 2131165235;
		public static final int logo_version_distance_top = 2131165234;

		public static final int m1_slidingmenu_offset = 2131165191;
		public static final int maintab_message_count_text_size = 2131165216;
		public static final int more_layout_height = 2131165204;
		public static final int pwd_text_size = 2131165233;
		public static final int realplay_button_text_size = 2131165240;

		public static final int realplay_channel_text_size = 2131165239;
		public static final int realplay_ratio_text_size = 2131165241;
		public static final int realplay_text_size = 2131165237;
		public static final int realplay_tip_text_size = 2131165238;
		public static final int remotelist_item_local_time_size = 2131165249;

		public static final int remotelist_item_more_text_size = 2131165250;
		public static final int remotelist_num_tip_size = 2131165251;
		public static final int remotelist_time_text_size = 2131165248;
		public static final int remoteplayback_button_text_size = 2131165246;
		public static final int remoteplayback_channel_text_size = 2131165245;

		public static final int remoteplayback_ratio_text_size = 2131165247;
		public static final int remoteplayback_text_size = 2131165243;
		public static final int remoteplayback_tip_text_size = 2131165244;
		public static final int slidingmenu_home_offset = 2131165189;
		public static final int slidingmenu_offset = 2131165190;

		public static final int storage_layout_height = 2131165203;
		public static final int storage_layout_padding = 2131165202;
		public static final int sub_button_text_size = 2131165224;
		public static final int sub_title_text_size = 2131165207;
		public static final int tab_button_text_size = 2131165225;

		public static final int tab_text_size = 2131165227;
		public static final int tab_text_size_half = 2131165226;
		public static final int thumbnail_text_size = 2131165208;
		public static final int title_button_padding = 2131165193;
		public static final int title_size = 2131165192;

		public static final int title_text_size = 2131165220;
		public static final int title_text_small_size = 2131165228;
		public static final int top_left_btn_margin = 2131165236;
		public static final int updatebar_content_height = 2131165218;
		public static final int updatebar_height = 2131165217;

        public static final int updatebar_padding = 2131165219;
		public static final int version_text_size = 2131165230;
	}

	public static final class drawable {
		public static final int a1_state_bg = 2130837504;
		public static final int about = 2130837505;
		public static final int ac_guide_01 = 2130837506;

		public static final int ac_guide_02 = 2130837507;
		public static final int ac_guide_04 = 2130837508;
		public static final int ac_home = 2130837509;
		public static final int ac_mode_arefaction = 2130837510;
		public static final int ac_mode_auto = 2130837511;

		public static final int ac_mode_auto2 = 2130837512;
		public static final int ac_mode_cold = 2130837513;
		public static final int ac_mode_cold2 = 2130837514;
		public static final int ac_mode_cool = 2130837515;
		public static final int ac_mode_cool_bg = 2130837516;

		public static final int ac_mode_hot = 2130837517;
		public static final int ac_mode_hot_bg = 2130837518;
		public static final int ac_mode_rain2 = 2130837519;
		public static final int ac_mode_selector = 2130837520;
		public static final int ac_mode_sun = 2130837521;

		public static final int ac_mode_sun2 = 2130837522;
		public static final int ac_mode_ventilate = 2130837523;
		public static final int ac_mode_wind2 = 2130837524;
		public static final int ac_on_normal = 2130837525;
		public static final int ac_on_press = 2130837526;

		public static final int ac_on_selector = 2130837527;
		public static final int ac_wind_selector = 2130837528;
		public static final int activity = 2130837529;
		public static final int add_btn = 2130837530;
		public static final int add_btn_white = 2130837531;

		public static final int add_btn_white_pre = 2130837532;
		public static final int add_btn_white_selector = 2130837533;
		public static final int add_circel_timer_hint = 2130837534;
		public static final int add_custom2_hint = 2130837535;
		public static final int add_delay_time_hint = 2130837536;

		public static final int add_period_timer_hint = 2130837537;
		public static final int add_phone_timer_hint = 2130837538;
		public static final int add_random_timer_hint = 2130837539;
		public static final int add_timer_circel = 2130837540;
		public static final int add_timer_delay = 2130837541;

		public static final int add_timer_hint = 2130837542;
		public static final int add_timer_list_cancel_bg = 2130837543;
		public static final int add_timer_list_item_bg = 2130837544;
		public static final int add_timer_list_item_info = 2130837545;
		public static final int add_timer_period = 2130837546;

		public static final int add_timer_phone = 2130837547;
		public static final int add_timer_random = 2130837548;
		public static final int add_timer_timer = 2130837549;
		public static final int air = 2130837550;
		public static final int air_2 = 2130837551;

		public static final int air_bad_bg = 2130837552;
		public static final int air_bottom_bg = 2130837553;
		public static final int air_float = 2130837554;
		public static final int air_good_bg = 2130837555;
		public static final int air_home_cricle = 2130837556;

		public static final int air_icon = 2130837557;
		public static final int air_layer = 2130837558;
		public static final int air_mode = 2130837559;
		public static final int air_mode_press = 2130837560;
		public static final int air_mode_selector = 2130837561;

		public static final int air_more_btn_off = 2130837562;
		public static final int air_more_btn_off_press = 2130837563;
		public static final int air_more_btn_on = 2130837564;
		public static final int air_more_btn_on_press = 2130837565;
        public static final int air_more_off_selector = 2130837566;
		public static final int air_more_on_selector = 2130837567;
	}
}
