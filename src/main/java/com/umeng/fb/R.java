package com.umeng.fb;

public final class R {
	
	public static final class styleable {
		public static final int AppsCustomizePagedView_clingFocusedX = 6;
		public static final int AppsCustomizePagedView_clingFocusedY = 7;
		public static final int AppsCustomizePagedView_maxAppCellCountX = 0;
		public static final int AppsCustomizePagedView_maxAppCellCountY = 1;
		public static final int AppsCustomizePagedView_widgetCellHeightGap = 3;
		public static final int AppsCustomizePagedView_widgetCellWidthGap = 2;
		public static final int AppsCustomizePagedView_widgetCountX = 4;
		public static final int AppsCustomizePagedView_widgetCountY = 5;
		public static final int[] AppsCustomizePagedView = { 2130772016, 2130772017,
				2130772018, 2130772019, 2130772020, 2130772021,
				2130772022, 2130772023 };
		public static final int CellLayout_cellHeight = 1;
		public static final int CellLayout_cellWidth = 0;
		public static final int CellLayout_heightGap = 3;
		public static final int CellLayout_maxGap = 4;
		public static final int CellLayout_widthGap = 2;
		public static final int[] CellLayout = { 2130771998, 2130771999, 2130772000,
				2130772001, 2130772002, };
		public static final int Cling_drawIdentifier = 0;
		public static final int[] Cling = { 2130771993 };
		public static final int[] CustomClingText = new int[0];
		public static final int[] CustomClingTitleText = new int[0];
		public static final int DrawableStateProxyView_sourceViewId = 0;
		public static final int[] DrawableStateProxyView = { 2130771992 };
		public static final int Extra_key = 0;
		public static final int Extra_value = 1;
		public static final int[] Extra = { 2130772036, 2130772037 };
		public static final int Favorite_className = 0;
		public static final int Favorite_container = 2;
		public static final int Favorite_icon = 8;
		public static final int Favorite_iconBg = 11;
		public static final int Favorite_packageName = 1;
		public static final int Favorite_screen = 3;
		public static final int Favorite_spanX = 6;
		public static final int Favorite_spanY = 7;
		public static final int Favorite_title = 9;
		public static final int Favorite_uri = 10;
		public static final int Favorite_x = 4;
		public static final int Favorite_y = 5;
		public static final int[] Favorite = { 2130772024, 2130772025, 2130772026, 2130772027,
				2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035 };
		public static final int GlowPadView_alwaysTrackFinger = 13;
		public static final int GlowPadView_android_gravity = 0;
		public static final int GlowPadView_directionDescriptions = 3;
		public static final int GlowPadView_feedbackCount = 12;
		public static final int GlowPadView_glowRadius = 9;
		public static final int GlowPadView_handleDrawable = 4;
		public static final int GlowPadView_innerRadius = 7;
		public static final int GlowPadView_outerRadius = 8;
		public static final int GlowPadView_outerRingDrawable = 5;
		public static final int GlowPadView_pointDrawable = 6;
		public static final int GlowPadView_snapMargin = 11;
		public static final int GlowPadView_targetDescriptions = 2;
		public static final int GlowPadView_targetDrawables = 1;
		public static final int GlowPadView_vibrationDuration = 10;
		public static final int[] GlowPadView = { android.R.attr.gravity, 2130771969, 2130771970,
				2130771971, 2130771972, 2130771973, 2130771974,
				2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
				2130771980, 2130771981 };
		public static final int HolographicLinearLayout_sourceImageViewId = 0;
		public static final int HolographicLinearLayout_stateHotwordOn = 1;
		public static final int[] HolographicLinearLayout = { 2130772006, 2130772007 };
		public static final int Hotseat_cellCountX = 0;
		public static final int Hotseat_cellCountY = 1;
		public static final int[] Hotseat = { 2130771996, 2130771997 };
		public static final int Include_workspace = 0;
		public static final int[] Include = { 2130772038 };
		public static final int LockscreenUnReadEventView_newEventDrawables = 0;
		public static final int[] LockscreenUnReadEventView = { 2130771968 };
		public static final int PageIndicator_windowSize = 0;
		public static final int[] PageIndicator = { 2130771994 };
		public static final int PagedView_pageIndicator = 7;
		public static final int PagedView_pageLayoutHeightGap = 1;
		public static final int PagedView_pageLayoutPaddingBottom = 3;
		public static final int PagedView_pageLayoutPaddingLeft = 4;
		public static final int PagedView_pageLayoutPaddingRight = 5;
		public static final int PagedView_pageLayoutPaddingTop = 2;
		public static final int PagedView_pageLayoutWidthGap = 0;
		public static final int PagedView_pageSpacing = 6;
		public static final int[] PagedView = { 2130772008, 2130772009, 2130772010,
				2130772011, 2130772012, 2130772013,
				2130772014, 2130772015, };
		public static final int RecipientEditTextView_chipAlternatesLayout = 4;
		public static final int RecipientEditTextView_chipBackground = 1;
		public static final int RecipientEditTextView_chipBackgroundPressed = 2;
		public static final int RecipientEditTextView_chipDelete = 3;
		public static final int RecipientEditTextView_chipFontSize = 7;
		public static final int RecipientEditTextView_chipHeight = 6;
		public static final int RecipientEditTextView_chipPadding = 5;
		public static final int RecipientEditTextView_invalidChipBackground = 0;
		public static final int[] RecipientEditTextView = { 2130771982, 2130771983,
				2130771984, 2130771985, 2130771986, 2130771987,
				2130771988, 2130771989 };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int[] RoundAngleImageView = { 2130771990, 2130771991 };
		public static final int StrokedTextView_strokeColor = 0;
		public static final int StrokedTextView_strokeTextColor = 1;
		public static final int StrokedTextView_strokeWidth = 2;
		public static final int[] StrokedTextView = { 2130772003, 2130772004, 2130772005 };
		public static final int Workspace_cellCountX = 1;
		public static final int Workspace_cellCountY = 2;
		public static final int Workspace_defaultScreen = 0;
		public static final int[] Workspace = { 2130771995, 2130771996, 2130771997 };
	}

	public static final class xml {
		
		public static final int appwidget_info = 2131165184;
		public static final int default_workspace = 2131165185;
		public static final int mms_config = 2131165186;
		public static final int phonebookwidgetinfo = 2131165187;
		public static final int preferences = 2131165188;
		public static final int searchable = 2131165189;
		public static final int settings_headers = 2131165190;
		public static final int sos_settings = 2131165191;
		public static final int update_workspace = 2131165192;

		public static final int yiyue_settings = 2131165193;
	}

	public static final class style {
		public static final int ActionBarCornerTextStyle = 2131492891;
		public static final int ActionBarStyle = 2131492878;
		public static final int ActionBarStyleForList = 2131492877;
		public static final int ActionBarStyleForSOS = 2131492915;
		public static final int ActionBarTitleTextStyle = 2131492876;
		public static final int AlarmDialogCustom = 2131492933;
		public static final int AlertDialogCustom = 2131492882;
		public static final int ApnPreference = 2131492972;

		public static final int AppBaseTheme = 2131492871;
		public static final int AppTheme = 2131492872;
		public static final int AppThemeForSOS = 2131492916;
		public static final int AppTheme_NoActionBar = 2131492905;

		public static final int BottomBtnTextStyle = 2131492889;
		public static final int CallDetailHeaderTextAppearance = 2131492907;
		public static final int CallDetailItemStyle = 2131492908;
		public static final int CallDetailItemWithCornerStyle = 2131492909;
		public static final int CallLogActionBarStyle = 2131492902;
		public static final int CallLogActionBarTitleTextStyle = 2131492903;
		public static final int CallLogAppTheme = 2131492904;
		public static final int ClingAltTitleText = 2131492944;
		public static final int ClingButton = 2131492942;
		public static final int ClingHintText = 2131492946;
		public static final int ClingText = 2131492945;
		public static final int ClingTitleText = 2131492943;
		public static final int CustomClingText = 2131492960;
		public static final int CustomClingTitleText = 2131492959;
		public static final int CustomDialog = 2131492911;

		public static final int CustomWindowTitleBackground = 2131492913;
		public static final int Custom_Title = 2131492912;
		public static final int Customized_NoActionBar = 2131492917;
		public static final int Customized_NoTitle_NoActionBar = 2131492919;

		public static final int DialogAnimation = 2131492918;
		public static final int DialogSoftkeyTextStyle = 2131492934;
		public static final int DialogTextStyle = 2131492890;
		public static final int DialtactsDigitsTextAppearance = 2131492906;
		public static final int DismissPadKey = 2131492870;
		public static final int DropTargetButton = 2131492955;
		public static final int DropTargetButtonContainer = 2131492954;

		public static final int GreenSeekBar = 2131492881;
		public static final int ListItemTextStyle = 2131492935;
		public static final int MainTitleBarTheme = 2131492932;
		public static final int MarketButton = 2131492958;
		public static final int MmsDialogCustom = 2131492894;

		public static final int MmsHoloTheme = 2131492887;
		public static final int MusicMainTitleBarTheme = 2131492879;
		public static final int MyActionBarStyle = 2131492892;
		public static final int MyImageButton = 2131492875;
		public static final int MyMmsHoloTheme = 2131492893;
		public static final int NoAnimation = 2131492900;
		public static final int NotificationPrimaryText = 2131492895;
		public static final int NotificationSecondaryText = 2131492896;
		public static final int NotificationSubjectText = 2131492897;
		public static final int QSBBar = 2131492951;
		public static final int RecipientEditTextView = 2131492901;
		public static final int SearchButton = 2131492953;
		public static final int SearchDropTargetBar = 2131492952;
		public static final int SoftkeyButtonStyle = 2131492910;
		public static final int SoftkeyTextStyle = 2131492936;
		public static final int TabIndicator = 2131492956;
		public static final int TabIndicator_AppsCustomize = 2131492957;
		public static final int TextAppearance = 2131492883;
		public static final int TextAppearance_SearchResult = 2131492884;
		public static final int TextAppearance_SearchResult_Subtitle = 2131492886;
		public static final int TextAppearance_SearchResult_Title = 2131492885;
		public static final int TextShadowLight = 2131492898;
		public static final int Theme = 2131492941;
		public static final int Theme_Holo_Translucent_NoActionBar = 2131492874;
		public static final int Theme_WallpaperCropper = 2131492939;
		public static final int TitleTextStyle = 2131492888;
		public static final int ToastDialogCustom = 2131492937;
		public static final int ToastDialogTextStyle = 2131492938;
		public static final int Transparent = 2131492899;
		public static final int TransparentTheme = 2131492967;
		public static final int UnreadNumAppearance = 2131492864;
		public static final int WallpaperCropperActionBar = 2131492940;
		public static final int WorkspaceIcon = 2131492947;
		public static final int WorkspaceIcon_AppsCustomize = 2131492950;
		public static final int WorkspaceIcon_Landscape = 2131492949;
		public static final int WorkspaceIcon_Portrait = 2131492948;
		public static final int action_bar_style = 2131492970;
		public static final int actionbar_action_text_style = 2131492971;
		public static final int apps_list_action_style = 2131492964;
		public static final int apps_list_title_style = 2131492962;
		public static final int big_bold = 2131492868;
		public static final int btn_clear = 2131492928;
		public static final int btn_digit_cell_style = 2131492927;
		public static final int btn_function_cell_style = 2131492925;
		public static final int btn_num_white = 2131492929;
		public static final int btn_operation_cell_style = 2131492926;
		public static final int btn_row_style = 2131492924;
		public static final int btn_simple_colorful = 2131492930;
		public static final int button_small_style = 2131492922;
		public static final int button_style = 2131492920;
		public static final int contact_list_style = 2131492914;
		public static final int custom_dialog_style = 2131492979;
		public static final int custom_dialog_text_style = 2131492980;
		public static final int deleteTheme = 2131492880;
		public static final int delete_button_style = 2131492931;
		public static final int dialog_style = 2131492966;
		public static final int digit_button_style = 2131492921;
		public static final int display_style = 2131492923;
		public static final int dlg_text_style = 2131492968;
		public static final int empty_text_style = 2131492977;
		public static final int header = 2131492866;
		public static final int header_not_caps = 2131492867;
		public static final int input_text_style = 2131492975;
		public static final int item_app_name_style = 2131492961;
		public static final int label = 2131492865;
		public static final int list_empty_text_style = 2131492963;
		public static final int list_item_title_text_style = 2131492978;
		public static final int main_theme = 2131492969;

		public static final int settings_action_bar_style = 2131492974;
		public static final int settings_theme = 2131492973;
		public static final int softkey_text_style = 2131492965;
		public static final int title_text_style = 2131492976;
		public static final int translucent = 2131492873;
		public static final int widget_big_bold = 2131492869;
	}

	public static final class string {
		public static final int AGPS_CAUSE_BAD_PUSH_CONTENT = 2131559456;
		public static final int AGPS_CAUSE_NETWORK_CREATE_FAIL = 2131559455;
		public static final int AGPS_CAUSE_NETWORK_DISCONN = 2131559460;
		public static final int AGPS_CAUSE_NOT_SUPPORTED = 2131559457;
		public static final int AGPS_CAUSE_NO_POSITION = 2131559466;
		public static final int AGPS_CAUSE_NO_RESOURCE = 2131559459;
		public static final int AGPS_CAUSE_REMOTE_ABORT = 2131559461;
		public static final int AGPS_CAUSE_REMOTE_MSG_ERROR = 2131559463;
		public static final int AGPS_CAUSE_REQ_NOT_ACCEPTED = 2131559458;
		public static final int AGPS_CAUSE_TIMER_EXPIRY = 2131559462;
		public static final int AGPS_CAUSE_TLS_AUTH_FAIL = 2131559467;
		public static final int AGPS_CAUSE_USER_AGREE = 2131559464;
		public static final int AGPS_CAUSE_USER_DENY = 2131559465;
		public static final int AGPS_DEFAULT_STRING = 2131558957;
		public static final int AGPS_EM_POS_FIXED = 2131559469;
		public static final int AGPS_EM_RECV_SI_REQ = 2131559468;

		public static final int AGPS_NOTIFY_ALLOW_NO_ANSWER = 2131558959;
		public static final int AGPS_NOTIFY_DENY_NO_ANSWER = 2131558960;
		public static final int AGPS_NOTIFY_ONLY = 2131558958;
		public static final int AGPS_NOTIFY_PRIVACY = 2131558961;
		public static final int AgpsHelp_Category = 2131559408;

		public static final int Agps_Work_Mode_Setting = 2131559481;
		public static final int CA_Enable_Title = 2131559445;

		public static final int CA_enable_summary_off = 2131559447;
		public static final int CA_enable_summary_on = 2131559446;
		public static final int CP_EM_Settings = 2131559496;
		public static final int CP_EM_Settings_Summary = 2131559497;
		public static final int CUSTOM_POLICY_Cat_Title = 2131559511;
		public static final int CUSTOM_POLICY_Summary_off = 2131559514;
		public static final int CUSTOM_POLICY_Summary_on = 2131559513;

		public static final int CUSTOM_POLICY_Title = 2131559512;
		public static final int CUSTOM_POLICY_Type_Summary = 2131559516;
		public static final int CUSTOM_POLICY_Type_Title = 2131559515;
		public static final int Current_Selected_MOLR_PositionType = 2131559495;
		public static final int EM_NotifyDialog_title = 2131559485;
		public static final int External_Address = 2131559501;
		public static final int External_Address_Summary_off = 2131559503;
		public static final int External_Address_Summary_on = 2131559502;

		public static final int External_Address_Value = 2131559504;
		public static final int External_Address_Value_editbox_title = 2131559505;
		public static final int MLC_Number = 2131559506;
		public static final int MLC_Number_Summary_off = 2131559508;
		public static final int MLC_Number_Summary_on = 2131559507;
		public static final int MLC_Number_Value = 2131559509;
		public static final int MLC_Number_Value_editbox_title = 2131559510;
		public static final int MOLR_Position_Type = 2131559494;
		public static final int MOLR_Settings = 2131559492;
		public static final int MobileNetwork_Category = 2131559486;
		public static final int MobileNetwork_DataConn_off = 2131559489;

		public static final int MobileNetwork_SIM1_Active = 2131559171;
		public static final int MobileNetwork_SIM2_Active = 2131559172;
		public static final int MobileNetwork_SIM_Active = 2131559488;
		public static final int MobileNetwork_off_Summary = 2131559490;
		public static final int MobileNetwork_on_Summary = 2131559487;
		public static final int NI_Request_ClientName = 2131558951;
		public static final int NI_Request_ID = 2131558950;
		public static final int Network_Initiate = 2131559400;
		public static final int Network_Initiate_Summary_off = 2131559402;
		public static final int Network_Initiate_Summary_on = 2131559401;

		public static final int Network_Local_and_Roaming_Summary = 2131559405;
		public static final int Network_Only_Local_Summary = 2131559404;
		public static final int Network_Roaming_dialog_content = 2131559407;

		public static final int Network_Roaming_dialog_title = 2131559406;
		public static final int Network_Used = 2131559403;
		public static final int Phone_vibrate_summary = 2131558994;
		public static final int SIM_SELECTION_Summary = 2131559518;
		public static final int SIM_SELECTION_TITLE = 2131559517;
		public static final int Selected_MOLR_Position_Type = 2131559493;
		public static final int USER_RESPONSE_TIMEOUT = 2131559519;
		public static final int WiFiNetwork_on_title = 2131559491;

		public static final int about_agps_message = 2131559410;
		public static final int about_agps_title = 2131559409;
		public static final int about_settings = 2131560556;
		public static final int about_settings_summary = 2131560557;
		public static final int accelerometer_summary_off = 2131560305;
		public static final int accelerometer_summary_on = 2131560304;
		public static final int accelerometer_title = 2131560303;
		public static final int accessibility_all_apps_button = 2131561813;
		public static final int accessibility_captioning_title = 2131560892;
		public static final int accessibility_delete_button = 2131561814;
		public static final int accessibility_feature_state_off = 2131560908;
		public static final int accessibility_feature_state_on = 2131560907;
		public static final int accessibility_global_gesture_preference_description = 2131560898;
		public static final int accessibility_global_gesture_preference_summary_off = 2131560897;
		public static final int accessibility_global_gesture_preference_summary_on = 2131560896;
		public static final int accessibility_global_gesture_preference_title = 2131560895;
		public static final int accessibility_long_press_timeout_preference_title = 2131560905;
		public static final int accessibility_menu_item_settings = 2131560906;
		public static final int accessibility_no_services_installed = 2131560941;

		public static final int accessibility_power_button_ends_call_prerefence_title = 2131560903;
		public static final int accessibility_screen_magnification_summary = 2131560894;
		public static final int accessibility_screen_magnification_title = 2131560893;
		public static final int accessibility_search_button = 2131561811;
		public static final int accessibility_service_default_description = 2131560944;
		public static final int accessibility_service_no_apps_message = 2131560943;
		public static final int accessibility_service_no_apps_title = 2131560942;
		public static final int accessibility_services_title = 2131560890;
		public static final int accessibility_settings = 2131560888;
		public static final int accessibility_settings_title = 2131560889;
		public static final int accessibility_sync_disabled = 2131561229;
		public static final int accessibility_sync_enabled = 2131561228;
		public static final int accessibility_sync_error = 2131561230;
		public static final int accessibility_system_title = 2131560891;
		public static final int accessibility_toggle_large_text_preference_title = 2131560899;
		public static final int accessibility_toggle_screen_magnification_auto_update_preference_summary = 2131560902;
		public static final int accessibility_toggle_screen_magnification_auto_update_preference_title = 2131560901;
		public static final int accessibility_toggle_screen_magnification_preference_title = 2131560900;
		public static final int accessibility_toggle_speak_password_preference_title = 2131560904;
		public static final int accessibility_tutorial_back = 2131559339;
		public static final int accessibility_tutorial_finish = 2131559340;
		public static final int accessibility_tutorial_lesson_1_text_1 = 2131559343;
		public static final int accessibility_tutorial_lesson_1_text_2_more = 2131559344;
		public static final int accessibility_tutorial_lesson_1_text_3 = 2131559345;
		public static final int accessibility_tutorial_lesson_1_text_4 = 2131559346;
		public static final int accessibility_tutorial_lesson_1_text_4_exited = 2131559347;
		public static final int accessibility_tutorial_lesson_1_text_5 = 2131559348;
		public static final int accessibility_tutorial_lesson_1_title = 2131559342;
		public static final int accessibility_tutorial_lesson_2_text_1 = 2131559350;
		public static final int accessibility_tutorial_lesson_2_text_2_more = 2131559351;
		public static final int accessibility_tutorial_lesson_2_text_3 = 2131559352;
		public static final int accessibility_tutorial_lesson_2_text_3_more = 2131559353;
		public static final int accessibility_tutorial_lesson_2_text_4 = 2131559354;
		public static final int accessibility_tutorial_lesson_2_title = 2131559349;
		public static final int accessibility_tutorial_next = 2131559338;
		public static final int accessibility_tutorial_skip = 2131559341;
		public static final int accessibility_tutorial_title = 2131559337;

		public static final int accessibility_voice_search_button = 2131561812;
		public static final int account_settings = 2131560299;
		public static final int account_sync_settings_title = 2131561233;
		public static final int action_dial = 2131558827;
		public static final int action_dialpad = 2131558831;
		public static final int action_save = 2131558824;
		public static final int action_saveto = 2131558826;
		public static final int action_send_sms = 2131558825;
		public static final int action_settings = 2131558401;
		public static final int active_device_admin_msg = 2131561185;
		public static final int active_input_method_subtypes = 2131560831;
		public static final int activity_not_found = 2131560612;
		public static final int activity_picker_label = 2131559820;
		public static final int adb_keys_warning_message = 2131560859;
		public static final int adb_warning_message = 2131560858;
		public static final int adb_warning_title = 2131560857;
		public static final int add = 2131561611;
		public static final int addContactFail = 2131561883;
		public static final int addContactSucessful = 2131561882;
		public static final int addContacts = 2131561881;
		public static final int add_account_label = 2131561235;
		public static final int add_alert_mms = 2131558791;
		public static final int add_contact = 2131561604;
		public static final int add_contact_description = 2131561614;
		public static final int add_contact_title = 2131561590;
		public static final int add_device_admin = 2131561190;
		public static final int add_device_admin_msg = 2131561189;
	}
}
