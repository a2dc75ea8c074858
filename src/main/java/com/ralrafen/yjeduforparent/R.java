package com.ralrafen.yjeduforparent;

public final class R {

	public static final class styleable {
		public static final int[] CirclePageIndicator = {
				android.R.attr.orientation, android.R.attr.background,
				2130771991, 2130771992, 2130771993,
				2130771994, 2130771995, 2130771996,
				2130771997 };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 3;
		public static final int CirclePageIndicator_pageColor = 4;
		public static final int CirclePageIndicator_radius = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 8;
		/**
		 * 图片裁剪
		 */
		public static final int[] CropImageView = { 2130772038,
				2130772039, 2130772040, 2130772041 };
		public static final int CropImageView_highlightColor = 0;
		public static final int CropImageView_showCircle = 2;
		public static final int CropImageView_showHandles = 3;
		public static final int CropImageView_showThirds = 1;
		/**
		 * 表情控件
		 */
		public static final int[] Emojicon = { 2130772032,
				2130772033, 2130772034 };
		public static final int Emojicon_emojiconSize = 0;
		public static final int Emojicon_emojiconTextLength = 2;
		public static final int Emojicon_emojiconTextStart = 1;
		public static final int[] LinePageIndicator = {
				android.R.attr.background, 2130771991, 2130771997,
				2130772047, 2130772048, 2130772049,
				2130772050 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 3;
		public static final int LinePageIndicator_strokeWidth = 2;
		public static final int LinePageIndicator_unselectedColor = 4;
		/**
		 * 下拉刷新
		 */
		public static final int[] PullToRefresh = {
				2130771999,
				2130772000, 2130772001,
				2130772002, 2130772003,
				2130772004, 2130772005,
				2130772006, 2130772007,
				2130772008, 2130772009,
				2130772010, 2130772011,
				2130772012,
				2130772013,
				2130772014,
				2130772015, 2130772016,
				2130772017 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] SlidingLayer = { 2130772028,
				2130772029, 2130772030,
				2130772031 };
		public static final int SlidingLayer_close_on_tapEnabled = 2;
		public static final int SlidingLayer_shadow_drawable = 0;
		public static final int SlidingLayer_shadow_width = 1;
		public static final int SlidingLayer_stickTo = 3;
		public static final int[] SwipeBackLayout = { 2130771985,
				2130771986, 2130771987, 2130771988,
				2130771989 };
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		/**
		 * listview左滑删除 属性
		 */
		public static final int[] SwipeListView = { 2130772018,
				2130772019, 2130772020,
				2130772021,
				2130772022, 2130772023,
				2130772024, 2130772025, 2130772026,
				2130772027 };
		public static final int SwipeListView_swipeActionLeft = 8;
		public static final int SwipeListView_swipeActionRight = 9;
		public static final int SwipeListView_swipeAnimationTime = 1;
		public static final int SwipeListView_swipeBackView = 6;
		public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
		public static final int SwipeListView_swipeFrontView = 5;
		public static final int SwipeListView_swipeMode = 7;
		public static final int SwipeListView_swipeOffsetLeft = 2;
		public static final int SwipeListView_swipeOffsetRight = 3;
		public static final int SwipeListView_swipeOpenOnLongPress = 0;
		/**
		 * 自定义Switch
		 */
		public static final int[] Switch = { 2130771976, 2130771977,
				2130771978, 2130771979, 2130771980,
				2130771981, 2130771982,
				2130771983 };
		public static final int Switch_switchMinWidth = 6;
		public static final int Switch_switchPadding = 7;
		public static final int Switch_switchTextAppearance = 5;
		public static final int Switch_textOff = 3;
		public static final int Switch_textOn = 2;
		public static final int Switch_thumb = 0;
		public static final int Switch_thumbTextPadding = 4;
		public static final int Switch_track = 1;
		/**
		 * Switch
		 */
		public static final int[] SwitchButton = { 2130772035,
				2130772036 };
		public static final int SwitchButton_bmHeight = 1;
		public static final int SwitchButton_bmWidth = 0;
		public static final int[] SwitchTextAppearance = {
				android.R.attr.textSize, android.R.attr.typeface,
				android.R.attr.textStyle, android.R.attr.textColor,
				android.R.attr.textColorHighlight,
				android.R.attr.textColorHint, android.R.attr.textColorLink };
		public static final int SwitchTextAppearance_android_textColor = 3;
		public static final int SwitchTextAppearance_android_textColorHighlight = 4;
		public static final int SwitchTextAppearance_android_textColorHint = 5;
		public static final int SwitchTextAppearance_android_textColorLink = 6;
		public static final int SwitchTextAppearance_android_textSize = 0;
		public static final int SwitchTextAppearance_android_textStyle = 2;
		public static final int SwitchTextAppearance_android_typeface = 1;
		public static final int[] TitlePageIndicator = {
				android.R.attr.textSize, android.R.attr.textColor,
				android.R.attr.background, 2130772047,
				2130772051, 2130772052, 2130772053,
				2130772054, 2130772055,
				2130772056, 2130772057,
				2130772058, 2130772059, 2130772060,
				2130772061 };
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UbbView = { 2130771968, 2130771969,
				2130771970, 2130771971,
				2130771972, 2130771973,
				2130771974, 2130771975 };
		public static final int UbbView_bgColor = 0;
		public static final int UbbView_fontColor = 1;
		public static final int UbbView_fontSize = 2;
		public static final int UbbView_linePaddingBottom = 4;
		public static final int UbbView_linePaddingTop = 3;
		public static final int UbbView_marginOfEQ = 5;
		public static final int UbbView_marginOfLatex = 6;
		public static final int UbbView_text = 7;
		public static final int[] UnderlinePageIndicator = {
				android.R.attr.background, 2130772047, 2130772062,
				2130772063, 2130772064 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] ViewPagerIndicator = {
				2130772042,
				2130772043,
				2130772044,
				2130772045,
				2130772046 };
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
	};

	public static final class style {
		/** 基本主题 */
		public static final int AppBaseTheme = 0x7f090000;
		/** 全局主题 */
		public static final int AppTheme = 0x7f090001;
		public static final int MyAlertDialog = 0x7f09001a;
		public static final int MyDialogStyle = 0x7f090019;
		public static final int MyDialogStyleBottom = 0x7f09001b;
		public static final int MyDialogStyleTop = 0x7f09001c;
		public static final int MyInfoviewAppTheme = 0x7f090003;
		public static final int AnimFade = 0x7f09000f;
		public static final int AnimFade2 = 0x7f090010;
		public static final int AnimBottom = 0x7f090011;
		public static final int AnimTop = 0x7f090012;
		public static final int AnimTop2 = 0x7f090013;
		public static final int AnimHead = 0x7f090014;
		public static final int Anim_style = 0x7f090015;
		public static final int Anim_style2 = 0x7f090016;
		public static final int Crop = 0x7f090033;
		public static final int Crop_ActionButton = 0x7f090036;
		public static final int Crop_ActionButtonText = 0x7f090037;
		public static final int Crop_ActionButtonText_Cancel = 0x7f090039;
		public static final int Crop_ActionButtonText_Done = 0x7f090038;
		public static final int Crop_DoneCancelBar = 0x7f090035;
		public static final int Dialog = 0x7f090020;
		public static final int HeadScale = 0x7f09001d;
		public static final int PopupStyle = 0x7f090021;
		public static final int VoiceDialogStyle = 0x7f090009;
		public static final int activityAnimation = 0x7f090004;
		public static final int anim_popup_dir = 0x7f09003a;
		public static final int bottom_line_edit_text_style = 0x7f09001f;
		public static final int chat_content_date_style = 0x7f09000c;
		public static final int chat_text_date_style = 0x7f09000e;
		public static final int chat_text_name_style = 0x7f09000d;
		public static final int class_select_spinner_style = 0x7f090024;
		public static final int commandl_text = 0x7f090032;
		public static final int consume_layout_style = 0x7f09002c;
		public static final int consume_line = 0x7f090031;
		public static final int consume_relative_style = 0x7f09002f;
		public static final int consume_text_hint_style = 0x7f09002e;
		public static final int consume_text_style = 0x7f09002d;
		public static final int consume_view_style = 0x7f090030;
		public static final int devide_line_eee = 0x7f09001e;
		public static final int examMyRatingBar = 0x7f090023;
		public static final int examRadioButton = 0x7f090022;
		public static final int filing_card_radio_button = 0x7f090034;
		public static final int henxian_style = 0x7f09002b;
		public static final int horizontal_slide = 0x7f090017;
		public static final int myDialog = 0x7f090002;
		public static final int myinfo_activityAnimation = 0x7f090005;
		public static final int myinfo_text_style = 0x7f090027;
		public static final int nornal_style = 0x7f090018;
		public static final int object_select_spinner_style = 0x7f090025;
		public static final int paper_loading_dialog = 0x7f09000a;
		public static final int pay_linear_style = 0x7f09002a;
		public static final int pay_style = 0x7f090029;
		public static final int pay_text_style = 0x7f090028;
		public static final int popuStyle = 0x7f09000b;
		public static final int push_alias = 0x7f090007;
		public static final int push_style = 0x7f090006;
		public static final int push_tag = 0x7f090008;
		public static final int student_crad_style = 0x7f090026;
	};
}
