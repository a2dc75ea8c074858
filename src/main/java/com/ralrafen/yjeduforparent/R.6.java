package com.ralrafen.yjeduforparent;

public final class R {
	public static final class color {
		public static final int accent_1 = 0x7f0700a0;

		/** Background colors */
		public static final int background = 0x7f070098;
		public static final int all_track_color =0x7f0700a4;
		public static final int background_1 = 0x7f0700a2;
		public static final int hyperlink = 0x7f0700a1;
		public static final int control_back = 0x7f070099;
		public static final int dialog_back = 0x7f07009a;
		public static final int whats_on_separator = 0x7f0700a3;
		public static final int block_column_1 = 0x7f0700a5;
		public static final int block_column_2 = 0x7f0700a6;
		public static final int block_column_3 = 0x7f0700a7;

		public static final int viewfinder_frame = 0x7f0700a8;
		public static final int viewfinder_laser = 0x7f0700a9;
		public static final int viewfinder_mask = 0x7f0700aa;
		public static final int result_view = 0x7f0700ac;
		public static final int possible_result_points = 0x7f0700ab;
        public static final int exam_base_text_color = 0x7f0700c2;
        public static final int exam_report_base_message_color = 0x7f0700c3;
        public static final int exam_report_message_view_color = 0x7f0700c4;
        public static final int new_exam_report_message_view_color = 0x7f0700c5;
        public static final int exam_report_message_view_color_after = 0x7f0700c6;
        public static final int exam_report_night_message_view_color = 0x7f0700c7;
        public static final int exam_report_no_error_color = 0x7f0700c8;
        public static final int exam_report_complex_color= 0x7f0700c9;
        public static final int exam_report_right_color = 0x7f0700ca;
        public static final int exam_report_wrong_color = 0x7f0700cb;
        public static final int exam_report_radio_noright_text_color = 0x7f0700cc;
        public static final int exam_daytime_bg_color = 0x7f0700cd;
        public static final int exam_daytime_title_bar_bg_color = 0x7f0700ce;
        public static final int exam_daytime_index_bar_bg_color = 0x7f0700cf;
        public static final int exam_daytime_index_bar_title_color= 0x7f0700d0;
        public static final int exam_daytime_index_text_color= 0x7f0700d1;
        public static final int exam_nighttime_bg_color = 0x7f0700d2;
        public static final int exam_nighttime_title_bar_bg_color = 0x7f0700d3;
        public static final int exam_nighttime_index_bar_bg_color = 0x7f0700d4;
        public static final int exam_nighttime_index_bar_title_color= 0x7f0700d5;
        public static final int exam_nighttime_index_text_color= 0x7f0700d6;
        public static final int exam_nighttime_wrong_color= 0x7f0700d7;
        public static final int exam_nighttime_right_color= 0x7f0700d8;
        public static final int exam_nighttime_complex_color= 0x7f0700d9;

		public static final int body_text_1 = 0x7f07009b;
		public static final int body_text_disabled = 0x7f07009d;
		public static final int body_text_2 = 0x7f07009c;
		public static final int body_text_2_inverse = 0x7f07009f;
		public static final int body_text_1_inverse = 0x7f07009e;

		public static final int button_unselected = 0x7f070096;
		public static final int thirty_transparent_black = 0x7f070097;
		public static final int transparent = 0x7f070093;
		public static final int half_transparent =0x7f070094;

		public static final int nocolor = 0x7f070091;
        public static final int diy_blue = 0x7f070092;

		public static final int text_gray = 0x7f0700b6;
		public static final int itent_text_gray = 0x7f0700b7;
		public static final int login_edit_text_account_color = 0x7f0700af;
		public static final int login_edit_text_pwd_color = 0x7f0700b0;
		public static final int login_text_emph = 0x7f0700b1;
		public static final int login_text_hint = 0x7f0700b2;
		public static final int login_app_version = 0x7f0700b3;
		public static final int top_bar_top_bg_color = 0x7f0700b4;
		public static final int top_bar_top_titletext_color = 0x7f0700b5;
		public static final int text_color = 0x7f0700b8;
		public static final int ding = 0x7f0700b9;

		public static final int radio_video = 0x7f0700ba;
		public static final int bg = 0x7f0700bb;
		public static final int course_bg = 0x7f0700bc;

		public static final int login_edit_text_color = 0x7f0700bf;
		public static final int login_font_color_lose_psw = 0x7f0700bd;
		public static final int login_font_color_login = 0x7f0700be;
		public static final int titler_bar_bg = 0x7f0700c0;
        public static final int paper_progress_dialog_bg_color = 0x7f0700c1;

        public static final int common_top_bar_blue = 0x7f0700da;
		public static final int btn_login_normal = 0x7f0700db;
		public static final int btn_login_pressed = 0x7f0700dc;
		public static final int btn_logout_normal = 0x7f0700dd;
		public static final int btn_logout_pressed = 0x7f0700de;
        public static final int btn_register_normal = 0x7f0700df;
		public static final int btn_register_pressed = 0x7f0700e0;

        public static final int btn_pressed_green_solid = 0x7f0700e5;

        public static final int bottom_bar_normal_bg = 0x7f0700e9;
        public static final int bottom_text_color_normal =0x7f0700ea;
        public static final int top_bar_normal_bg = 0x7f0700e7;
		public static final int error_item_color = 0x7f0700e8;
		public static final int divider_list = 0x7f0700e6;
		public static final int grid_state_pressed = 0x7f0700f6;
		public static final int grid_state_focused = 0x7f0700f7;

        public static final int black_deep = 0x7f0700f9;

		public static final int voip_interface_text_color = 0x7f0700f8;
		public static final int light_gray = 0x7f0700ad;
		public static final int pale_gray = 0x7f0700ae;
		public static final int deepgray = 0x7f070095;

		public static final int common_botton_bar_blue= 0x7f0700e3;
		public static final int common_bottom_bar_selected_bg= 0x7f0700e2;
		public static final int common_bottom_bar_normal_bg = 0x7f0700e1;

		public static final int common_bg = 0x7f0700e4;
        public static final int btn_gray_pressed_status   =0x7f0700f0;
        public static final int btn_gray_pressed = 0x7f0700f1;
        public static final int btn_gray_normal = 0x7f0700ef;
        public static final int gray_pressed = 0x7f0700f4;
        public static final int gray_normal = 0x7f0700f5;

		public static final int btn_white_normal = 0x7f0700eb;
		public static final int btn_white_pressed = 0x7f0700ec;
		public static final int btn_green_noraml = 0x7f0700ed;
		public static final int btn_green_pressed = 0x7f0700ee;

		public static final int btn_blue_normal   = 0x7f0700f2;
		public static final int btn_blue_pressed = 0x7f0700f3;

		public static final int main_tab_bg = 0x7f0700fa;
		public static final int main_name_text_color = 0x7f0700fb;
		public static final int main_content_text_color = 0x7f0700fc;
		public static final int main_top_tab_text_color = 0x7f0700fd;
		public static final int main_top_tab_bg = 0x7f0700fe;
		public static final int main_gridview_content_text_color = 0x7f0700ff;
		public static final int top_layout_color = 0x7f070101;
		public static final int spinner_color = 0x7f070103;
		public static final int line_color = 0x7f070104;
		public static final int update_on_false = 0x7f070105;
		public static final int update_on_true = 0x7f070106;

		public static final int gray_lin = 0x7f070111;
        public static final int edit_uslesss_text_color = 0x7f070112;
		public static final int notice_sender_color = 0x7f07010e;
		public static final int notice_receiver_color = 0x7f07010f;
		public static final int notice_time_color = 0x7f07010d;
		public static final int notice_title_color = 0x7f07010c;
		public static final int notice_content_color = 0x7f070110;
		public static final int address_teacher = 0x7f070107;
		public static final int address_parent = 0x7f070108;
		public static final int address_teachers=0x7f070109;
		public static final int bg_color = 0x7f07010a;
		public static final int gra_color = 0x7f07010b;
		public static final int language_color = 0x7f070114;
		public static final int math_color = 0x7f070115;
		public static final int English_color = 0x7f070116;
		public static final int physics_color = 0x7f070117;
		public static final int chemistry_color = 0x7f070118;
		public static final int biology_color = 0x7f070119;

		public static final int geography_color = 0x7f07011a;
		public static final int history_color = 0x7f07011b;
		public static final int political_color = 0x7f07011c;
		public static final int rests_color = 0x7f07011d;
		public static final int setting_color = 0x7f07011e;

		public static final int crop__button_bar = 0x7f07011f;
		public static final int crop__button_text = 0x7f070120;
		public static final int crop__selector_pressed = 0x7f070121;
		public static final int crop__selector_focused = 0x7f070122;
		public static final int pick = 0x7f070123;
		public static final int pick_default = 0x7f070124;
		public static final int textcolor_famliy = 0x7f070125;
		public static final int default_circle_indicator_fill_color = 0x7f070126;
		public static final int default_circle_indicator_page_color = 0x7f070127;
		public static final int default_circle_indicator_stroke_color = 0x7f070128;
		public static final int default_line_indicator_selected_color = 0x7f070129;
		public static final int default_line_indicator_unselected_color = 0x7f07012a;
		public static final int default_title_indicator_footer_color = 0x7f07012b;
		public static final int default_title_indicator_selected_color = 0x7f07012c;
		public static final int default_title_indicator_text_color = 0x7f07012d;
		public static final int default_underline_indicator_selected_color = 0x7f07012e;
		public static final int main_botton_text_color = 0x7f07012f;

		public static final int grid_color = 0x7f070102;

		public static final int activity_paper_recommend_content_title_bg	 = 0x7f070113;
		public static final int main_content_bg = 0x7f070100;
		public static final int white = 0x7f070000;
		public static final int ivory = 0x7f070001;
		public static final int lightyellow = 0x7f070002;
		public static final int yellow = 0x7f070003;
		public static final int snow = 0x7f070004;
		public static final int floralwhite = 0x7f070005;
		public static final int lemonchiffon = 0x7f070006;
		public static final int cornsilk = 0x7f070007;
		public static final int seaShell = 0x7f070008;
		public static final int lavenderblush = 0x7f070009;

		public static final int papayawhip = 0x7f07000a;
		public static final int blanchedalmond = 0x7f07000b;
		public static final int mistyrose = 0x7f07000c;
		public static final int bisque = 0x7f07000d;
		public static final int moccasin = 0x7f07000e;
		public static final int navajowhite = 0x7f07000f;
		public static final int peachpuff = 0x7f070010;
		public static final int gold = 0x7f070011;
		public static final int pink = 0x7f070012;
		public static final int lightpink = 0x7f070013;
		public static final int orange = 0x7f070014;
		public static final int lightsalmon = 0x7f070015;
		public static final int darkorange = 0x7f070016;
		public static final int coral = 0x7f070017;
		public static final int hotpink = 0x7f070018;
		public static final int tomato = 0x7f070019;
		public static final int orangered = 0x7f07001a;
		public static final int deeppink = 0x7f07001b;
		public static final int fuchsia = 0x7f07001c;
		public static final int magenta = 0x7f07001d;
		public static final int red = 0x7f07001e;
		public static final int oldlace = 0x7f07001f;
		public static final int lightgoldenrodyellow = 0x7f070020;
		public static final int linen = 0x7f070021;
		public static final int antiquewhite = 0x7f070022;
		public static final int salmon = 0x7f070023;
		public static final int ghostwhite = 0x7f070024;
		public static final int mintcream = 0x7f070025;
		public static final int whitesmoke = 0x7f070026;
		public static final int beige = 0x7f070027;
		public static final int wheat = 0x7f070028;
		public static final int sandybrown = 0x7f070029;
		public static final int azure = 0x7f07002a;
		public static final int honeydew = 0x7f07002b;
		public static final int aliceblue = 0x7f07002c;
        public static final int khaki = 0x7f07002d;
        public static final int darkgreen = 0x7f07008b;
        public static final int green = 0x7f07008a;
        public static final int gainsboro = 0x7f070036;
        public static final int orchid = 0x7f07003a;
		public static final int goldenrod = 0x7f070039;
		public static final int mediumseagreen = 0x7f070078;

		public static final int paleturquoise = 0x7f07004b;
		public static final int lightsteelblue = 0x7f07004a;
		public static final int powderblue = 0x7f070049;
		public static final int firebrick = 0x7f070048;
		public static final int lightblue = 0x7f07004d;
		public static final int darkgoldenrod = 0x7f070047;
		public static final int rosybrown = 0x7f070045;
		public static final int darkkhaki = 0x7f070044;
		public static final int maroon = 0x7f070061;
		public static final int olive = 0x7f07005f;
		public static final int purple = 0x7f070060;

		public static final int gray = 0x7f07005e;
		public static final int sienna = 0x7f070051;
		public static final int darkgray = 0x7f07004e;
		public static final int darkgrey = 0x7f07004f;

		public static final int greenyellow = 0x7f07004c;
		public static final int brown = 0x7f070050;

		public static final int silver = 0x7f070043;
		public static final int lightgray = 0x7f07003c;
		public static final int lightgrey = 0x7f07003d;
		public static final int tan = 0x7f07003e;
		public static final int chocolate = 0x7f07003f;
		public static final int peru = 0x7f070040;
		public static final int indianred = 0x7f070041;

		public static final int mediumvioletred = 0x7f070042;
		public static final int thistle = 0x7f07003b;

		public static final int plum = 0x7f070035;
		public static final int violet = 0x7f070030;
		public static final int darksalmon = 0x7f070031;
		public static final int palegoldenrod = 0x7f07002f;
		public static final int lightcoral = 0x7f07002e;
		public static final int aquamarine = 0x7f070062;
		public static final int limegreen = 0x7f070079;
		public static final int palegreen = 0x7f070053;
		public static final int darkseagreen = 0x7f070057;
		public static final int mediumaquamarine = 0x7f07006e;
		public static final int burlywood = 0x7f070034;
		public static final int lightcyan = 0x7f070033;
		public static final int lavender = 0x7f070032;

        public static final int darkcyan = 0x7f070088;
        public static final int cyan = 0x7f070082;
        public static final int aqua = 0x7f070081;
        public static final int darkturquoise = 0x7f070086;

        public static final int lightgreen = 0x7f070056;
		public static final int crimson = 0x7f070037;
		public static final int mediumpurple = 0x7f070055;
		public static final int darkviolet = 0x7f070054;
		public static final int darkorchid = 0x7f070052;
		public static final int darkmagenta = 0x7f070059;
		public static final int darkred = 0x7f07005a;
		public static final int saddlebrown = 0x7f070058;
		public static final int palevioletred = 0x7f070038;

		/** Blues  */
		public static final int blue = 0x7f07008c;
		public static final int mediumblue = 0x7f07008d;
		public static final int darkblue = 0x7f07008e;
		public static final int navy = 0x7f07008f;
		public static final int black = 0x7f070090;
		public static final int midnightblue = 0x7f070080;
		public static final int darkslateblue = 0x7f070074;
		public static final int indigo = 0x7f070072;

		public static final int royalblue = 0x7f070076;
		public static final int mediumslateblue = 0x7f070065;
		public static final int slateblue = 0x7f07006b;
		public static final int cornflowerblue = 0x7f07006f;

		public static final int dodgerblue = 0x7f07007f;
		public static final int deepskyblue = 0x7f070087;
		public static final int blueviolet = 0x7f07005b;
		public static final int lightskyblue = 0x7f07005c;
		public static final int skyblue = 0x7f07005d;
        public static final int cadetblue = 0x7f070070;
		public static final int steelblue = 0x7f070075;
		public static final int lightslategray = 0x7f070066;

		public static final int slategrey = 0x7f070069;
		public static final int slategray = 0x7f070068;
		public static final int mediumturquoise = 0x7f070073;

		public static final int lightslategrey = 0x7f070067;
		public static final int dimgrey = 0x7f07006d;
		public static final int dimgray = 0x7f07006c;

		public static final int lawngreen = 0x7f070064;
		public static final int chartreuse = 0x7f070063;
		public static final int darkolivegreen = 0x7f070071;
		public static final int olivedrab = 0x7f07006a;
		public static final int teal = 0x7f070089;
		public static final int darkslategrey = 0x7f07007b;
		public static final int darkslategray = 0x7f07007a;

		public static final int seagreen = 0x7f07007c;
		public static final int forestgreen = 0x7f07007d;
		public static final int lightseagreen = 0x7f07007e;
		public static final int lime = 0x7f070084;
		public static final int springgreen = 0x7f070083;
		public static final int mediumspringgreen = 0x7f070085;
		public static final int mediumorchid = 0x7f070046;
        public static final int turquoise = 0x7f070077;
	}
   public static final class array {
		public static final int fileEndingAudio=0x7f0a0002;
		public static final int fileEndingImage=0x7f0a0001;
		public static final int fileEndingPackage = 0x7f0a0003;
		public static final int fileEndingVideo=0x7f0a0005;
		public static final int fileEndingWebText=0x7f0a0004;
        public static final int myFileEndingAudio=0x7f0a0006;

		public static final int data = 0x7f0a0000;
	}

    public static final class anim {
        public static final int fade_out = 0x7f040001;
        public static final int fade_in = 0x7f040000;

		public static final int slide_in = 0x7f040014;
		public static final int slide_out = 0x7f040019;
		public static final int push_bottom_in = 0x7f04000c;
		public static final int popup_anim_in = 0x7f04000a;
		public static final int  popup_anim_out= 0x7f04000b;
		public static final int receiver_voice_node_playing_right = 0x7f040013;
		public static final int receiver_voice_node_playing_left = 0x7f040012;

        public static final int zooin = 0x7f040020;
        public static final int zooout = 0x7f040021;
        public static final int head_in=0x7f040002;
        public static final int head_out=0x7f040003;
        public static final int hold=0x7f040004;
        public static final int myinfo_slide_left_out = 0x7f040006;
        public static final int myinfo_slide_right_in = 0x7f040007;
        public static final int myinfo_slide_left_in= 0x7f040005;
        public static final int myinfo_slide_right_out= 0x7f040008;
        public static final int paper_loading_anim = 0x7f040009;

        public static final int push_top_out = 0x7f040010;
        public static final int push_top_in = 0x7f04000e;
        public static final int push_top_out2 = 0x7f040011;
        public static final int push_top_in2 = 0x7f04000f;
        public static final int push_bottom_out=0x7f04000d;

        public static final int slide_left_in = 0x7f040017;
        public static final int slide_left_out= 0x7f040018;
        public static final int slide_right_in = 0x7f04001c;
        public static final int slide_right_out = 0x7f04001d;
        public static final int slide_in_from_left = 0x7f040015;
        public static final int slide_in_from_right = 0x7f040016;
		public static final int slide_out_to_left = 0x7f04001a;
		public static final int slide_out_to_right = 0x7f04001b;
		public static final int voice_from_icon = 0x7f04001e;
		public static final int voice_to_icon = 0x7f04001f;
	}
    public static final class bool {
        public static final int default_circle_indicator_snap = 0x7f0b0001;
        public static final int default_circle_indicator_centered = 0x7f0b0000;
        public static final int default_line_indicator_centered = 0x7f0b0002;
        public static final int default_title_indicator_selected_bold = 0x7f0b0003;
        public static final int default_underline_indicator_fades = 0x7f0b0004;
    }
    public static final class attr {
        public static final int SwipeBackLayoutStyle = 0x7f010016;
        public static final int bgColor = 0x7f010000;
        public static final int bmHeight = 0x7f010044;
        public static final int bmWidth = 0x7f010043;
        public static final int centered = 0x7f010017;
        public static final int clipPadding = 0x7f010053;
        public static final int close_on_tapEnabled = 0x7f01003e;
        public static final int cropImageStyle = 0x7f010045;
        public static final int edge_flag = 0x7f010012;
        public static final int edge_size = 0x7f010011;
        public static final int emojiconSize = 0x7f010040;
        public static final int emojiconTextLength = 0x7f010042;
        public static final int emojiconTextStart = 0x7f010041;
        public static final int fadeDelay = 0x7f01005f;
        public static final int fadeLength = 0x7f010060;
        public static final int fades = 0x7f01005e;
        public static final int fillColor = 0x7f010018;
        public static final int fontColor = 0x7f010001;
        public static final int fontSize = 0x7f010002;
        public static final int footerColor = 0x7f010054;
        public static final int footerIndicatorHeight = 0x7f010057;
        public static final int footerIndicatorStyle = 0x7f010056;
        public static final int footerIndicatorUnderlinePadding = 0x7f010058;
        public static final int footerLineHeight = 0x7f010055;
        public static final int footerPadding = 0x7f010059;
        public static final int gapWidth = 0x7f010052;
        public static final int highlightColor = 0x7f010046;
        public static final int linePaddingBottom = 0x7f010004;
        public static final int linePaddingTop = 0x7f010003;
        public static final int linePosition = 0x7f01005a;
        public static final int lineWidth = 0x7f010051;
        public static final int marginOfEQ = 0x7f010005;
        public static final int marginOfLatex = 0x7f010006;
        public static final int pageColor = 0x7f010019;
        public static final int ptrAdapterViewBackground = 0x7f01002f;
        public static final int ptrAnimationStyle = 0x7f01002b;
        public static final int ptrDrawable = 0x7f010025;
        public static final int ptrDrawableBottom = 0x7f010031;
        public static final int ptrDrawableEnd = 0x7f010027;
        public static final int ptrDrawableStart = 0x7f010026;
        public static final int ptrDrawableTop = 0x7f010030;
        public static final int ptrHeaderBackground = 0x7f010020;
        public static final int ptrHeaderSubTextColor = 0x7f010022;
        public static final int ptrHeaderTextAppearance = 0x7f010029;
        public static final int ptrHeaderTextColor = 0x7f010021;
        public static final int ptrListViewExtrasEnabled = 0x7f01002d;
        public static final int ptrMode = 0x7f010023;
        public static final int ptrOverScroll = 0x7f010028;
        public static final int ptrRefreshableViewBackground = 0x7f01001f;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01002e;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01002c;
        public static final int ptrShowIndicator = 0x7f010024;
        public static final int ptrSubHeaderTextAppearance = 0x7f01002a;
        public static final int radius = 0x7f01001a;
        public static final int selectedBold = 0x7f01005b;
        public static final int selectedColor = 0x7f01004f;
        public static final int shadow_bottom = 0x7f010015;
        public static final int shadow_drawable = 0x7f01003c;
        public static final int shadow_left = 0x7f010013;
        public static final int shadow_right = 0x7f010014;
        public static final int shadow_width = 0x7f01003d;
        public static final int showCircle = 0x7f010048;
        public static final int showHandles = 0x7f010049;
        public static final int showThirds = 0x7f010047;
        public static final int snap = 0x7f01001b;
        public static final int stickTo = 0x7f01003f;
        public static final int strokeColor = 0x7f01001c;
        public static final int strokeWidth = 0x7f01001d;
        public static final int swipeActionLeft = 0x7f01003a;
        public static final int swipeActionRight = 0x7f01003b;
        public static final int swipeAnimationTime = 0x7f010033;
        public static final int swipeBackView = 0x7f010038;
        public static final int swipeCloseAllItemsWhenMoveList = 0x7f010036;
        public static final int swipeFrontView = 0x7f010037;
        public static final int swipeMode = 0x7f010039;
        public static final int swipeOffsetLeft = 0x7f010034;
        public static final int swipeOffsetRight = 0x7f010035;
        public static final int swipeOpenOnLongPress = 0x7f010032;
        public static final int switchMinWidth = 0x7f01000e;
        public static final int switchPadding = 0x7f01000f;
        public static final int switchStyle = 0x7f010010;
        public static final int switchTextAppearance = 0x7f01000d;
        public static final int text = 0x7f010007;
        public static final int textOff = 0x7f01000b;
        public static final int textOn = 0x7f01000a;
        public static final int thumb = 0x7f010008;
        public static final int thumbTextPadding = 0x7f01000c;
        public static final int titlePadding = 0x7f01005c;
        public static final int topPadding = 0x7f01005d;
        public static final int track = 0x7f010009;
        public static final int unselectedColor = 0x7f010050;
        public static final int vpiCirclePageIndicatorStyle = 0x7f01001e;
        public static final int vpiIconPageIndicatorStyle = 0x7f01004a;
        public static final int vpiLinePageIndicatorStyle = 0x7f01004b;
        public static final int vpiTabPageIndicatorStyle = 0x7f01004d;
        public static final int vpiTitlePageIndicatorStyle = 0x7f01004c;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f01004e;
    }
}
