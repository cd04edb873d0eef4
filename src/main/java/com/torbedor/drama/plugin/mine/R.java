package com.torbedor.drama.plugin.mine;

public final class R {
	public static final class anim {
		public static final int anim_enter_center=0x74010000;
		public static final int anim_exit_center=0x74010001;
	}
	public static final class attr {
		public static final int border_color=0x74020000;
		public static final int border_width=0x74020001;
		public static final int bottomLine=0x74020002;
		public static final int countdown_time=0x74020003;
		public static final int cover_color=0x74020004;
		public static final int delete_icon=0x74020005;
		public static final int delete_icon_width=0x74020006;
		public static final int isShowBottomLine=0x74020007;
		public static final int isShowDeleteIcon=0x74020008;
		public static final int lineHeight=0x74020009;
		public static final int round_radius=0x7402000a;
		public static final int shape=0x7402000b;
		public static final int w_image_AspectRatio=0x7402000c;
	}
	public static final class color {
		public static final int EB5E2F=0x74030000;
		public static final int base_window_color=0x74030001;
		public static final int black=0x74030002;
		public static final int black_222222=0x74030003;
		public static final int black_59222222=0x74030004;
		public static final int black_80333333=0x74030005;
		public static final int black_A6222222=0x74030006;
		public static final int colorAccent=0x74030007;
		public static final int colorPrimary=0x74030008;
		public static final int colorPrimaryDark=0x74030009;
		public static final int color_59E8554D=0x7403000a;
		public static final int color_FFDCDCDC=0x7403000b;
		public static final int color_FFF4F5F7=0x7403000c;
		public static final int color_f5f5f5=0x7403000d;
		public static final int color_fcfcfc=0x7403000e;
		public static final int color_ffde524b=0x7403000f;
		public static final int color_ffeebb45=0x74030010;
		public static final int color_fff3f3f3=0x74030011;
		public static final int color_image_placeholder=0x74030012;
		public static final int color_select_box_bar_bg=0x74030013;
		public static final int divider_color=0x74030014;
		public static final int edit_bottom_line_color=0x74030015;
		public static final int f5f5f5=0x74030016;
		public static final int faq_item_pressed=0x74030017;
		public static final int feedback_btn_unpressed=0x74030018;
		public static final int item_book_pressed_color=0x74030019;
		public static final int item_dialog_bg=0x7403001a;
		public static final int item_h1_text_color=0x7403001b;
		public static final int item_h2_text_color=0x7403001c;
		public static final int item_h3_text_color=0x7403001d;
		public static final int item_h4_text_color=0x7403001e;
		public static final int item_pressed_color=0x7403001f;
		public static final int line_color=0x74030020;
		public static final int md_grey_700=0x74030021;
		public static final int navColor=0x74030022;
		public static final int primary_light=0x74030023;
		public static final int question_type_btn_pressed=0x74030024;
		public static final int translucent_background=0x74030025;
		public static final int transparent=0x74030026;
		public static final int white=0x74030027;
	}
	public static final class dimen {
		public static final int dialog_img_wh=0x74040000;
		public static final int dialog_item_padding=0x74040001;
		public static final int item_padding_lr=0x74040002;
		public static final int item_padding_tb=0x74040003;
		public static final int round_corner_radius_2=0x74040004;
		public static final int round_corner_radius_5=0x74040005;
		public static final int round_stroke=0x74040006;
		public static final int search_edit_left_margin=0x74040007;
	}
	public static final class drawable {
		public static final int agree_checkbox_bg=0x74050001;
		public static final int agree_checked_normal=0x74050002;
		public static final int agree_checked_press=0x74050003;
		public static final int app_icon=0x74050004;
		public static final int arrow_next=0x74050005;
		public static final int bg_edit_reply=0x74050006;
		public static final int black_back_icon=0x74050007;
		public static final int black_phone_icon=0x74050008;
		public static final int cloud_slid_bar_layer=0x74050009;
		public static final int dialog_bg_left=0x7405000a;
		public static final int dialog_bg_right=0x7405000b;
		public static final int dialog_btn_bg=0x7405000c;
		public static final int edittext_cursor=0x7405000d;
		public static final int history_default_bg=0x7405000e;
		public static final int ic_launcher=0x7405000f;
		public static final int ic_launcher_background=0x74050010;
		public static final int ic_launcher_foreground=0x74050011;
		public static final int icon_close=0x74050012;
		public static final int icon_error=0x74050013;
		public static final int icon_feedback_record=0x74050014;
		public static final int icon_immediately_feedback=0x74050015;
		public static final int icon_loading=0x74050016;
		public static final int icon_retry=0x74050017;
		public static final int img_insert=0x74050018;
		public static final int item_default_img=0x74050019;
		public static final int item_history_icon=0x7405001a;
		public static final int login_bottom_circle_bg=0x7405001b;
		public static final int login_btn_bg=0x7405001c;
		public static final int login_head_img_bottom=0x7405001d;
		public static final int login_head_img_top=0x7405001e;
		public static final int login_header_icon=0x7405001f;
		public static final int login_tip_bg=0x74050020;
		public static final int mine_feedback_icon=0x74050021;
		public static final int mine_history_icon=0x74050022;
		public static final int mine_likes_icon=0x74050023;
		public static final int mine_more_icon=0x74050024;
		public static final int mine_privacy_center_icon=0x74050025;
		public static final int mine_setting_icon=0x74050026;
		public static final int mine_top_bg=0x74050027;
		public static final int net_not_connect=0x74050028;
		public static final int new_user_login_top_bg=0x74050029;
		public static final int new_user_login_wechat_icon=0x7405002a;
		public static final int not_content_img=0x7405002b;
		public static final int not_have_watch_history=0x7405002c;
		public static final int not_login_header_icon=0x7405002d;
		public static final int onekey_btn_normal=0x7405002e;
		public static final int onekey_btn_press=0x7405002f;
		public static final int onekey_login_btn_bg=0x74050030;
		public static final int phone_login_icon=0x74050031;
		public static final int select_comment=0x74050032;
		public static final int select_comment_unpleased=0x74050033;
		public static final int select_zyeditor_submit=0x74050034;
		public static final int translucent_bg=0x74050035;
		public static final int wechat_login_icon=0x74050036;
		public static final int wechat_login_white_icon=0x74050037;
		public static final int white_back_icon=0x74050038;
		public static final int white_bg=0x74050039;
		public static final int white_circular_bead_bg=0x7405003a;
	}
	public static final class id {
		public static final int circle=0x74060000;
		public static final int content_view=0x74060001;
		public static final int delete_icon=0x74060002;
		public static final int editText=0x74060003;
		public static final int id_album_folder_cover=0x74060004;
		public static final int id_edit=0x74060005;
		public static final int id_edit_content=0x74060006;
		public static final int id_edit_phone=0x74060007;
		public static final int id_edit_reply=0x74060008;
		public static final int id_edit_reply_layout=0x74060009;
		public static final int id_footer_ball=0x7406000a;
		public static final int id_footer_tip=0x7406000b;
		public static final int id_item_left=0x7406000c;
		public static final int id_item_right=0x7406000d;
		public static final int id_iv_clear=0x7406000e;
		public static final int id_iv_pic=0x7406000f;
		public static final int id_line=0x74060010;
		public static final int id_third_check_box=0x74060011;
		public static final int id_tv_content=0x74060012;
		public static final int id_tv_date=0x74060013;
		public static final int id_tv_publish=0x74060014;
		public static final int id_tv_reply=0x74060015;
		public static final int id_tv_search=0x74060016;
		public static final int image=0x74060017;
		public static final int image_go=0x74060018;
		public static final int liner_user_about_layout=0x74060019;
		public static final int rect=0x7406001a;
		public static final int slid_bar_view=0x7406001b;
		public static final int title_bar_layout=0x7406001c;
		public static final int user_header_img=0x7406001d;
		public static final int user_header_info_view=0x7406001e;
		public static final int video_img=0x7406001f;
		public static final int web_edit=0x74060020;
	}
	public static final class layout {
		public static final int test_layout=0x74070000;
	}
	public static final class raw {
		public static final int keep=0x74080000;
	}
	public static final class string {
		public static final int about_fengyi_text=0x74090000;
		public static final int about_text=0x74090001;
		public static final int agree_and_login=0x74090002;
		public static final int ai_consumer=0x74090003;
		public static final int all_question=0x74090004;
		public static final int app_name=0x74090005;
		public static final int cancel_text=0x74090006;
		public static final int click_reload_text=0x74090007;
		public static final int confirm_text=0x74090008;
		public static final int custom_toast=0x74090009;
		public static final int disagree_text=0x7409000a;
		public static final int edit_content_tip=0x7409000b;
		public static final int edit_phone_tip=0x7409000c;
		public static final int faq=0x7409000d;
		public static final int feedback=0x7409000e;
		public static final int feedback_immediately=0x7409000f;
		public static final int feedback_record=0x74090010;
		public static final int feedback_text=0x74090011;
		public static final int filing_num=0x74090012;
		public static final int has_reply=0x74090013;
		public static final int login_network_error_msg=0x74090014;
		public static final int login_or_register_text=0x74090015;
		public static final int login_text=0x74090016;
		public static final int logout_dialog_tip=0x74090017;
		public static final int logout_text=0x74090018;
		public static final int my_likes_text=0x74090019;
		public static final int network_error_text=0x7409001a;
		public static final int not_have_feedback_record=0x7409001b;
		public static final int not_have_watch_history=0x7409001c;
		public static final int onekey_login=0x7409001d;
		public static final int privacy_agreement_text=0x7409001e;
		public static final int privacy_center_text=0x7409001f;
		public static final int setting_text=0x74090020;
		public static final int submit_feedback=0x74090021;
		public static final int test_page=0x74090022;
		public static final int title_name=0x74090023;
		public static final int upload_img=0x74090024;
		public static final int user_agreement_text=0x74090025;
		public static final int watch_history_text=0x74090026;
	}
	public static final class style {
		public static final int Animation_Activity_None=0x740a0000;
		public static final int AppTheme=0x740a0001;
		public static final int MineItemTextStyle=0x740a0002;
		public static final int NormalDialogStyle=0x740a0003;
		public static final int WImageView=0x740a0004;
		public static final int WImageView_Style=0x740a0005;
	}
	public static final class styleable {
		public static final int CountdownTextView_countdown_time=0x00000000;
		public static final int DeleteEditText_bottomLine=0x00000000;
		public static final int DeleteEditText_delete_icon=0x00000001;
		public static final int DeleteEditText_delete_icon_width=0x00000002;
		public static final int DeleteEditText_isShowBottomLine=0x00000003;
		public static final int DeleteEditText_isShowDeleteIcon=0x00000004;
		public static final int DeleteEditText_lineHeight=0x00000005;
		public static final int MultiShapeView_border_color=0x00000000;
		public static final int MultiShapeView_border_width=0x00000001;
		public static final int MultiShapeView_cover_color=0x00000002;
		public static final int MultiShapeView_round_radius=0x00000003;
		public static final int MultiShapeView_shape=0x00000004;
		public static final int WImageView_w_image_AspectRatio=0x00000000;
		public static final int[] CountdownTextView={
			0x74020003
		};
		public static final int[] DeleteEditText={
			0x74020002, 0x74020005, 0x74020006, 0x74020007,
			0x74020008, 0x74020009
		};
		public static final int[] MultiShapeView={
			0x74020000, 0x74020001, 0x74020004, 0x7402000a,
			0x7402000b
		};
		public static final int[] WImageView={
			0x7402000c
		};
	}
}
