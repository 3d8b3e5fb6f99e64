package com.mirevo.gamecenter;

/**
 * Class containing all of your application's resources. We use the Android
 * tooling to generate this class &mdash; its contents are based on the
 * resources that are included in your project. Various types of resources which
 * are included in your project right click the /res folder select Android Tools
 * -> Generate Resources Definition. Once the class has been generated, all the
 * resources it contains can be referenced from Java code in the following
 * manner <code>R.<i>resource_type</i>.<i>resource_name</i></code> or from an
 * XML layout as <code>@[<i>package_name</i>:]<i>resource_type</i>/
 * <i>resource_name</i></code>.
 */
public final class R {
    public static final class array {
        public static final int UMageList=0x7f080000;
        public static final int UMgenderList=0x7f080001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background_dark_grey_color=0x7f040007;
        public static final int background_light_grey_color=0x7f040006;
        /**  白色 */
        public static final int background_white_color=0x7f040008;
        public static final int comment_gray_color=0x7f04000a;
        public static final int comment_white_color=0x7f040009;
        /**
         * 底部圆角
         */
        public static final int corner_round_bottom_shape=0x7f04000c;
        /**
         * 四方圆角  
         */
        public static final int corner_round_round_shape=0x7f04000d;
        /**
         * 顶部圆角  
         */
        public static final int corner_round_top_shape=0x7f04000e;
        public static final int download_progress_bar_style=0x7f04000f;
        public static final int list_item_grey_color=0x7f040005;
        /**
         * 公共返回按钮颜色选择器
         */
        public static final int public_back_selector=0x7f040010;
        /**
         * 公共搜索按钮颜色选择器
         */
        public static final int public_search_selector=0x7f040011;
        public static final int setting_checkbox_bg=0x7f040012;
        public static final int text_black_color=0x7f040002;
        public static final int text_blue_color=0x7f040003;
        public static final int text_gray_color=0x7f040001;
        public static final int text_red_color=0x7f040000;
        public static final int text_white_color=0x7f040004;
        /**
         * 背景色， 设置为透明  
         */
        public static final int transparent=0x7f04000b;
    }
    public static final class dimen {
        public static final int dialog_bottom_margin=0x7f050003;
        public static final int dialog_btn_close_right_margin=0x7f050004;
        public static final int dialog_btn_close_top_margin=0x7f050005;
        public static final int dialog_left_margin=0x7f050000;
        public static final int dialog_right_margin=0x7f050002;
        public static final int dialog_title_height=0x7f050007;
        public static final int dialog_title_logo_left_margin=0x7f050006;
        public static final int dialog_top_margin=0x7f050001;
    }
    public static final class drawable {
        /** checkbox按钮背景 */
        public static final int bg_checkbox_menus=0x7f020000;
        /** 微博分享 QQ */
        public static final int blog_share_qq=0x7f020001;
        /** 微博分享 人人 */
        public static final int blog_share_renren=0x7f020002;
        /** 微博分享 新浪 */
        public static final int blog_share_sina=0x7f020003;
        public static final int btn_download_delete=0x7f020004;
        public static final int btn_download_pause=0x7f020005;
        public static final int btn_download_play=0x7f020006;
        /** 点击事件 checkbox按钮背景 */
        public static final int checkbox_icon_menu_0_bg=0x7f020007;
        /** 点击事件 checkbox按钮背景 */
        public static final int checkbox_icon_menu_1_bg=0x7f020008;
        /** 点击事件 checkbox按钮背景 */
        public static final int checkbox_icon_menu_2_bg=0x7f020009;
        /** 点击事件 checkbox按钮背景 */
        public static final int checkbox_icon_menu_3_bg=0x7f02000a;
        /** 点击事件 checkbox按钮背景 */
        public static final int checkbox_icon_menu_4_bg=0x7f02000b;
        /**
         * 关闭图片1  
         */
        public static final int close_normal=0x7f02000c;
        /**
         * 关闭图片2  
         */
        public static final int close_press=0x7f02000d;
        /**
         * 关闭按钮  
         */
        public static final int close_selector=0x7f02000e;
        public static final int comment_icon_click=0x7f02000f;
        /**  评论回复背景 */
        public static final int comment_reply_bar_bg=0x7f020010;
        public static final int cover=0x7f020011;
        public static final int dialog_bg=0x7f020012;
        public static final int game_intro_down=0x7f020013;
        public static final int game_intro_up=0x7f020014;
        public static final int gameintro_point_black=0x7f020015;
        public static final int gameintro_point_white=0x7f020016;
        public static final int goicon=0x7f020017;
        /** 点击，选择效果 */
        public static final int good_icon_click=0x7f020018;
        public static final int good_icon_normal=0x7f020019;
        public static final int grey_btn_bg=0x7f02001a;
        public static final int grey_btn_click=0x7f02001b;
        public static final int grey_btn_normal=0x7f02001c;
        public static final int head_default=0x7f02001d;
        public static final int home_btn_bg=0x7f02001e;
        public static final int home_rounder_default=0x7f02001f;
        public static final int home_specialsubject_default=0x7f020020;
        public static final int homepage_mid=0x7f020021;
        public static final int homepage_mid_bg=0x7f020022;
        public static final int homepage_midbar_bg=0x7f020023;
        public static final int homepage_point=0x7f020024;
        public static final int homepage_point_select=0x7f020025;
        public static final int ic_launcher=0x7f020026;
        /** 关于 */
        public static final int icon_about=0x7f020027;
        /** 帮助问题 */
        public static final int icon_help=0x7f020028;
        public static final int icon_quit=0x7f020029;
        /** 系统设置 */
        public static final int icon_systemsetting=0x7f02002a;
        /** 选择，点击效果 */
        public static final int menu_icon_0_click=0x7f02002b;
        public static final int menu_icon_0_normal=0x7f02002c;
        public static final int menu_icon_1_click=0x7f02002d;
        public static final int menu_icon_1_normal=0x7f02002e;
        public static final int menu_icon_2_click=0x7f02002f;
        public static final int menu_icon_2_normal=0x7f020030;
        public static final int menu_icon_3_click=0x7f020031;
        public static final int menu_icon_3_normal=0x7f020032;
        public static final int menu_icon_4_click=0x7f020033;
        public static final int menu_icon_4_normal=0x7f020034;
        public static final int notification_icon=0x7f020035;
        /**
         * 公共列表右箭头  
         */
        public static final int public_arrow_right=0x7f020036;
        /**
         * 公共返回按钮图片
         */
        public static final int public_back=0x7f020037;
        /**
         * 公共返回按钮点击
         */
        public static final int public_back_click=0x7f020038;
        /**
         * 公共删除图标  
         */
        public static final int public_del=0x7f020039;
        /**  公共编辑框背景 */
        public static final int public_edittext_bg=0x7f02003a;
        /**
         * 公共底部背景  
         */
        public static final int public_footerbar_bg=0x7f02003b;
        /**
         * 公共底部背景 按钮
         */
        public static final int public_footerbar_click_bg=0x7f02003c;
        /**  页面主体 灰色底图背景图 */
        public static final int public_gray_body_bg=0x7f02003d;
        /**  内嵌灰色小块背 */
        public static final int public_gray_body_item_bg=0x7f02003e;
        public static final int public_list_item_bg=0x7f02003f;
        public static final int public_navigation_center_bg=0x7f020040;
        public static final int public_navigation_center_click=0x7f020041;
        public static final int public_navigation_center_normal=0x7f020042;
        public static final int public_navigation_left_bg=0x7f020043;
        public static final int public_navigation_left_click=0x7f020044;
        public static final int public_navigation_left_normal=0x7f020045;
        public static final int public_navigation_right_bg=0x7f020046;
        public static final int public_navigation_right_click=0x7f020047;
        public static final int public_navigation_right_normal=0x7f020048;
        /**
         * 公共list分隔线  
         */
        public static final int public_splitline_list=0x7f020049;
        /**
         * 公共table分隔线 
         */
        public static final int public_splitline_table=0x7f02004a;
        /**  表格框 */
        public static final int public_table_bg=0x7f02004b;
        /**  表格底部 */
        public static final int public_table_item_bottom_bg=0x7f02004c;
        /**  表格中部 */
        public static final int public_table_item_middle_bg=0x7f02004d;
        /**  表格四边圆形 */
        public static final int public_table_item_round_bg=0x7f02004e;
        /**  表格顶部 */
        public static final int public_table_item_top_bg=0x7f02004f;
        /**
         * 公共标题背景  
         */
        public static final int public_title_bg=0x7f020050;
        public static final int recommend_arrow=0x7f020051;
        public static final int recommend_body_bg=0x7f020052;
        public static final int red_btn_bg=0x7f020053;
        public static final int red_btn_click=0x7f020054;
        public static final int red_btn_normal=0x7f020055;
        public static final int redstar_rating_bar_full=0x7f020056;
        public static final int redstar_ratingbar_full_empty=0x7f020057;
        public static final int redstar_ratingbar_full_filled=0x7f020058;
        public static final int search=0x7f020059;
        public static final int search_btn_click=0x7f02005a;
        public static final int search_btn_normal=0x7f02005b;
        public static final int search_click=0x7f02005c;
        /**  搜索编辑框背景 */
        public static final int search_input_bg=0x7f02005d;
        /** 确认按钮，点击效果 */
        public static final int send_btn_bg=0x7f02005e;
        public static final int send_btn_click=0x7f02005f;
        public static final int send_btn_normal=0x7f020060;
        /** 发送文字，点击效果 */
        public static final int send_text_bg=0x7f020061;
        /** 设置，选择效果 */
        public static final int setting_check=0x7f020062;
        /** 设置，不选择效果 */
        public static final int setting_uncheck=0x7f020063;
        /**  底部栏选中状态背景图 */
        public static final int tab_bar_select=0x7f020064;
        public static final int tips=0x7f020065;
        /** 右上方按钮背景图 */
        public static final int title_right_btn_bg=0x7f020066;
        /** 右上方按钮背景点击图 */
        public static final int title_right_btn_click=0x7f020067;
        /** 右上方按钮背景图 */
        public static final int title_right_btn_normal=0x7f020068;
        /** 右上方按钮背景图 */
        public static final int title_right_btn_unclick=0x7f020069;
        /** Feedback 底部区域背景 */
        public static final int umeng_feedback_bar_bg=0x7f02006a;
        public static final int umeng_feedback_blank_selector=0x7f02006b;
        public static final int umeng_feedback_bottom_banner=0x7f02006c;
        /** 对话默认对话气泡背景 */
        public static final int umeng_feedback_dev_bubble=0x7f02006d;
        public static final int umeng_feedback_gradient_green=0x7f02006e;
        public static final int umeng_feedback_gradient_orange=0x7f02006f;
        public static final int umeng_feedback_gray_frame=0x7f020070;
        /**
         * 反馈主页 ListItem 默认样式
         */
        public static final int umeng_feedback_list_item=0x7f020071;
        /**
         * 反馈主页 ListItem 按压时样式
         */
        public static final int umeng_feedback_list_item_pressed=0x7f020072;
        public static final int umeng_feedback_list_item_selector=0x7f020073;
        public static final int umeng_feedback_point_new=0x7f020074;
        public static final int umeng_feedback_point_normal=0x7f020075;
        /**
         * 查看反馈列表 按钮图片
         */
        public static final int umeng_feedback_see_list_normal=0x7f020076;
        public static final int umeng_feedback_see_list_pressed=0x7f020077;
        public static final int umeng_feedback_see_list_selector=0x7f020078;
        /**
         * 有新回复时,状态栏图标
         */
        public static final int umeng_feedback_statusbar_icon=0x7f020079;
        /**
         * 反馈编辑页 提交 按钮图标
         */
        public static final int umeng_feedback_submit_selector=0x7f02007a;
        /**
         * Feedback 顶部标题背景
         */
        public static final int umeng_feedback_top_banner=0x7f02007b;
        /**
         * 对话默认用户对话气泡背景
         */
        public static final int umeng_feedback_user_bubble=0x7f02007c;
        /**
         * 反馈编辑页 “撰写新反馈” 默认样式
         */
        public static final int umeng_feedback_write_normal=0x7f02007d;
        /**
         * 反馈编辑页 “撰写新反馈” 按压时样式
         */
        public static final int umeng_feedback_write_pressed=0x7f02007e;
        /**
         * 反馈编辑页 “撰写新反馈” 按钮图片
         */
        public static final int umeng_feedback_write_selector=0x7f02007f;
        /** 用户默认头像 */
        public static final int user_default=0x7f020080;
        /** 引导页 1 */
        public static final int userguide01=0x7f020081;
        /** 引导页 2 */
        public static final int userguide02=0x7f020082;
        /** 引导页 3 */
        public static final int userguide03=0x7f020083;
        /** 引导页 4 */
        public static final int userguide04=0x7f020084;
        /**
         * 引导页按钮  
         */
        public static final int userguide_btn=0x7f020085;
        public static final int userguide_game_hall=0x7f020086;
        public static final int userguide_game_introduce=0x7f020087;
        public static final int userguide_game_management=0x7f020088;
        public static final int userguide_game_more=0x7f020089;
        public static final int userguide_game_search=0x7f02008a;
    }
    public static final class id {
        public static final int about51=0x7f090089;
        public static final int about_btn=0x7f090088;
        public static final int account_bind_btn=0x7f090080;
        public static final int adapter_image=0x7f09003a;
        public static final int auto_del_checkbox=0x7f0900a3;
        public static final int auto_install_checkbox=0x7f0900a1;
        public static final int auto_login_checkbox=0x7f09004f;
        public static final int bbs_btn=0x7f090082;
        public static final int bodylayout=0x7f090052;
        public static final int btn_delete=0x7f090069;
        public static final int btn_download=0x7f090022;
        public static final int btn_downloaded=0x7f090060;
        public static final int btn_downloading=0x7f09005f;
        public static final int btn_favoriten=0x7f090021;
        public static final int btn_game_intro_more=0x7f090025;
        public static final int btn_install=0x7f090068;
        public static final int btn_installed=0x7f090061;
        public static final int btn_open=0x7f090079;
        public static final int btn_share=0x7f090023;
        public static final int btn_uninstall=0x7f090078;
        public static final int btn_update=0x7f09007a;
        public static final int category=0x7f09001d;
        public static final int category_grid=0x7f090047;
        public static final int checked_share_renren=0x7f090009;
        public static final int checked_share_sina=0x7f090006;
        public static final int clear_btn=0x7f090087;
        public static final int commentCount=0x7f09001c;
        public static final int commentNum=0x7f09003e;
        public static final int comment_icon_iv=0x7f090013;
        public static final int comment_icon_tv=0x7f090014;
        public static final int comment_list_item=0x7f09000e;
        public static final int comment_reply_btn=0x7f090017;
        public static final int comment_reply_list=0x7f090015;
        public static final int comment_text=0x7f090018;
        public static final int comment_tips_text=0x7f09001b;
        public static final int commentlist=0x7f09000d;
        public static final int content=0x7f090001;
        public static final int delImage=0x7f09009e;
        public static final int detail_content_list=0x7f0900af;
        public static final int dl_thread_num=0x7f0900a8;
        public static final int dl_thread_num_tips=0x7f0900a9;
        public static final int dl_thread_num_tv=0x7f0900aa;
        public static final int down_sucess_notify_checkbox=0x7f0900a7;
        public static final int download_status_btn=0x7f090070;
        public static final int downloaded_installed_layout=0x7f090065;
        public static final int downloaded_layout=0x7f090063;
        public static final int downloaded_new_layout=0x7f090073;
        public static final int downloaded_new_title=0x7f090072;
        public static final int downloaded_old_layout=0x7f090075;
        public static final int downloaded_old_title=0x7f090074;
        public static final int downloaded_uninstalled_layout=0x7f090064;
        public static final int downloading_list=0x7f09006b;
        public static final int elasticscrollview=0x7f090039;
        public static final int favoriten_btn=0x7f09007d;
        public static final int feedback_btn=0x7f090086;
        public static final int footer=0x7f09008f;
        public static final int game_btn_group_layout=0x7f090077;
        public static final int game_category=0x7f090036;
        public static final int game_commentcount=0x7f090019;
        public static final int game_download_size=0x7f09006e;
        public static final int game_download_status=0x7f09006d;
        public static final int game_group_ling=0x7f09006a;
        public static final int game_img=0x7f090066;
        /**
         * 游戏介绍
         */
        public static final int game_introduce_tv=0x7f090024;
        public static final int game_kbpersecond=0x7f09006f;
        public static final int game_name=0x7f090034;
        public static final int game_pb=0x7f09006c;
        public static final int game_size=0x7f090037;
        public static final int game_star=0x7f090035;
        public static final int game_title=0x7f090067;
        public static final int game_version=0x7f090038;
        public static final int gamecenter_copyright_tv=0x7f090003;
        public static final int gamecenter_tv=0x7f090002;
        public static final int gameintro_status_1=0x7f090027;
        public static final int gameintro_status_2=0x7f090028;
        public static final int gameintro_status_3=0x7f090029;
        public static final int gameintro_status_4=0x7f09002a;
        public static final int gameintro_status_5=0x7f09002b;
        public static final int gameintro_status_6=0x7f09002c;
        public static final int gamelist=0x7f09008a;
        public static final int good_icon_iv=0x7f090011;
        public static final int good_icon_tv=0x7f090012;
        public static final int guess_like=0x7f09002d;
        public static final int guess_like_img=0x7f09003f;
        public static final int guess_like_title=0x7f090040;
        public static final int head=0x7f09000a;
        public static final int head_arrowImageView=0x7f090096;
        public static final int head_contentLayout=0x7f090095;
        public static final int head_lastUpdatedTextView=0x7f090099;
        public static final int head_progressBar=0x7f090097;
        public static final int head_tipsTextView=0x7f090098;
        public static final int help_btn=0x7f090081;
        public static final int hotgamelist=0x7f09004a;
        public static final int icon=0x7f09003b;
        public static final int icon_image=0x7f09008b;
        public static final int icon_share_renren=0x7f090008;
        public static final int icon_share_sina=0x7f090005;
        public static final int imageView1=0x7f090020;
        public static final int inputtext=0x7f09009f;
        public static final int install_scroll_view=0x7f090071;
        public static final int intro_content=0x7f0900b1;
        public static final int item_list_title=0x7f0900b2;
        public static final int item_list_title_tv=0x7f0900b3;
        public static final int keywordsflow=0x7f09009d;
        public static final int layout01=0x7f090054;
        public static final int layout02=0x7f090056;
        public static final int layout03=0x7f090058;
        public static final int layout04=0x7f09005a;
        public static final int layout05=0x7f09005c;
        public static final int loading=0x7f090090;
        public static final int nodata=0x7f090091;
        public static final int login_accountedit_actv=0x7f09004b;
        public static final int login_btn=0x7f090051;
        public static final int login_delaccount_btn=0x7f09004c;
        public static final int login_password_et=0x7f09004d;
        public static final int logined_tips_btn=0x7f09007f;
        public static final int main_tab_group=0x7f090053;
        public static final int management_viewpager=0x7f090062;
        public static final int midBar=0x7f090045;
        public static final int name=0x7f09000b;
        public static final int navigation_radio_group=0x7f09002e;
        public static final int newest_btn=0x7f09002f;
        public static final int notification_name_tv=0x7f09008e;
        public static final int notification_pb=0x7f09008d;
        public static final int notification_tv=0x7f09008c;
        public static final int num=0x7f09000c;
        public static final int progress=0x7f090041;
        public static final int progress_grid=0x7f090046;
        public static final int progress_list=0x7f090049;
        public static final int public_titlebar_leftbtn=0x7f090092;
        public static final int public_titlebar_rightbtn=0x7f090094;
        public static final int radio_btn_group=0x7f09005e;
        public static final int rank=0x7f09001a;
        public static final int rank_btn=0x7f090031;
        public static final int recommend_btn=0x7f090030;
        public static final int reg_btn=0x7f090050;
        public static final int register_nickname_tv=0x7f09009a;
        public static final int register_reg_btn=0x7f09009b;
        public static final int remember_password_checkbox=0x7f09004e;
        public static final int search_btn=0x7f09009c;
        public static final int send_text=0x7f090016;
        public static final int setting_btn=0x7f09007c;
        public static final int setting_clearcache=0x7f0900a6;
        public static final int setting_notifytype=0x7f0900a0;
        public static final int setting_pushtype=0x7f0900a2;
        public static final int setting_refreshrate=0x7f0900a4;
        public static final int setting_renren=0x7f090007;
        public static final int setting_share_edit=0x7f0900ab;
        public static final int setting_share_length=0x7f0900ac;
        public static final int setting_sina=0x7f090004;
        public static final int share_btn=0x7f090085;
        public static final int sina_webview=0x7f0900ad;
        public static final int size=0x7f09001e;
        public static final int sort_btn=0x7f090033;
        public static final int source_station_btn=0x7f090084;
        public static final int special_subject_header=0x7f0900b0;
        public static final int star=0x7f090010;
        /**
         * 汇总评分
         */
        public static final int starNum=0x7f09003d;
        public static final int tab1=0x7f090055;
        public static final int tab2=0x7f090057;
        public static final int tab3=0x7f090059;
        public static final int tab4=0x7f09005b;
        public static final int tab5=0x7f09005d;
        public static final int textView1=0x7f09007e;
        public static final int time=0x7f09000f;
        public static final int tips_title=0x7f09007b;
        public static final int title=0x7f09003c;
        public static final int titleView=0x7f090093;
        public static final int toolpoint=0x7f090044;
        public static final int tv_hotspeci=0x7f090048;
        public static final int umeng_feedback_age_spinner=0x7f0900d3;
        public static final int umeng_feedback_app=0x7f0900c4;
        public static final int umeng_feedback_appIcon=0x7f0900c5;
        public static final int umeng_feedback_atomLinearLayout=0x7f0900b4;
        public static final int umeng_feedback_atom_left_margin=0x7f0900b5;
        public static final int umeng_feedback_atom_right_margin=0x7f0900b9;
        public static final int umeng_feedback_atomtxt=0x7f0900b7;
        public static final int umeng_feedback_bottom_sub=0x7f0900bb;
        public static final int umeng_feedback_btnSendFb=0x7f0900bd;
        public static final int umeng_feedback_bubble=0x7f0900b6;
        public static final int umeng_feedback_content=0x7f0900d2;
        public static final int umeng_feedback_conversation_title=0x7f0900ba;
        public static final int umeng_feedback_description=0x7f0900c9;
        public static final int umeng_feedback_dev_reply=0x7f0900c2;
        public static final int umeng_feedback_editTxtFb=0x7f0900bc;
        public static final int umeng_feedback_exitBtn=0x7f0900cd;
        public static final int umeng_feedback_feedbackpreview=0x7f0900c1;
        public static final int umeng_feedback_gender_spinner=0x7f0900d4;
        public static final int umeng_feedback_goback_btn=0x7f0900d0;
        public static final int umeng_feedback_imgBtn_submitFb=0x7f0900bf;
        public static final int umeng_feedback_new_dev_reply_box=0x7f0900cc;
        public static final int umeng_feedback_new_reply_alert_title=0x7f0900cb;
        public static final int umeng_feedback_new_reply_notifier=0x7f0900c0;
        public static final int umeng_feedback_notification=0x7f0900c7;
        public static final int umeng_feedback_progress_bar=0x7f0900ca;
        public static final int umeng_feedback_progress_text=0x7f0900c6;
        public static final int umeng_feedback_rootId=0x7f0900cf;
        public static final int umeng_feedback_see_detail_btn=0x7f0900ce;
        public static final int umeng_feedback_see_list_btn=0x7f0900d1;
        public static final int umeng_feedback_stateOrTime=0x7f0900b8;
        public static final int umeng_feedback_state_or_date=0x7f0900c3;
        public static final int umeng_feedback_submit=0x7f0900d5;
        public static final int umeng_feedback_title=0x7f0900c8;
        public static final int umeng_feedback_um_feedbacklist_title=0x7f0900be;
        public static final int update_date=0x7f09001f;
        public static final int update_version=0x7f090076;
        public static final int userguide_btn=0x7f0900d6;
        public static final int version=0x7f090000;
        public static final int viewpager=0x7f090026;
        public static final int viewpagerLayout=0x7f090032;
        public static final int viewpager_home=0x7f090042;
        public static final int viewpager_name_tv=0x7f090043;
        public static final int webview_pb=0x7f0900ae;
        public static final int weibo_btn=0x7f090083;
        public static final int wifi_down_checkbox=0x7f0900a5;
    }
    public static final class layout {
        /** 关于 */
        public static final int about=0x7f030000;
        /**
         * 游戏接入账号登陆
         */
        public static final int account_bind=0x7f030001;
        public static final int cover=0x7f030002;
        /** 游戏分类列表 */
        public static final int game_category_list_item=0x7f030003;
        public static final int game_comment=0x7f030004;
        public static final int game_comment_list_item=0x7f030005;
        public static final int game_comment_reply=0x7f030006;
        public static final int game_comment_reply_list_item=0x7f030007;
        public static final int game_comment_submmit=0x7f030008;
        public static final int game_hall_list_item=0x7f030009;
        /**
         * 游戏介绍
         */
        public static final int game_introduce=0x7f03000a;
        public static final int game_userguide=0x7f03000b;
        public static final int gamecategorylist=0x7f03000c;
        public static final int gamehall=0x7f03000d;
        public static final int gameintroduce_head=0x7f03000e;
        /** 主页 */
        public static final int homepage=0x7f03000f;
        /** 主页 */
        public static final int homepage_category_gridcell=0x7f030010;
        /** 主页 */
        public static final int homepage_gridcell=0x7f030011;
        public static final int homepage_hotgame_list_item=0x7f030012;
        public static final int include_guess_like_list_item=0x7f030013;
        public static final int include_homepage=0x7f030014;
        /** 游戏登陆界面 */
        public static final int login=0x7f030015;
        /** 底部栏，divider包含更多按钮底色 */
        public static final int main_tab_bar=0x7f030016;
        /** 游戏管理界面，离线/在线游戏列表 */
        public static final int management=0x7f030017;
        /**
         * 离线游戏列表
         */
        public static final int management_downloaded=0x7f030018;
        public static final int management_downloaded_list_item=0x7f030019;
        public static final int management_downloading=0x7f03001a;
        public static final int management_downloading_list_item=0x7f03001b;
        public static final int management_installed=0x7f03001c;
        public static final int management_installed_list_item=0x7f03001d;
        public static final int management_recommend_tips=0x7f03001e;
        public static final int more=0x7f03001f;
        /** 用户收藏列表 */
        public static final int my_favoriten=0x7f030020;
        public static final int notification_progress_view=0x7f030021;
        public static final int public_list=0x7f030022;
        public static final int public_list_footer=0x7f030023;
        /**
         * 公共列表容器  
         */
        public static final int public_pull_list=0x7f030024;
        public static final int public_titlebar=0x7f030025;
        public static final int public_webview=0x7f030026;
        public static final int pull_to_refresh_header=0x7f030027;
        public static final int register=0x7f030028;
        public static final int search=0x7f030029;
        /** 搜索历史 CellView */
        public static final int search_history_item=0x7f03002a;
        /** 搜索结果界面 */
        public static final int search_result=0x7f03002b;
        /** 游戏搜索结果 CellView */
        public static final int search_result_item=0x7f03002c;
        /** 设置 */
        public static final int setting=0x7f03002d;
        public static final int share_game=0x7f03002e;
        /**
         * 新浪分享登陆界面 
         */
        public static final int sina_webview=0x7f03002f;
        /**
         * 热门专题
         */
        public static final int special_subject=0x7f030030;
        public static final int special_subject_detail=0x7f030031;
        public static final int special_subject_detail_header=0x7f030032;
        public static final int special_subject_list_item=0x7f030033;
        public static final int umeng_feedback_atom=0x7f030034;
        /** 反馈会话 */
        public static final int umeng_feedback_conversation=0x7f030035;
        /** 反馈会话 Cell */
        public static final int umeng_feedback_conversation_item=0x7f030036;
        public static final int umeng_feedback_conversations=0x7f030037;
        public static final int umeng_feedback_conversations_item=0x7f030038;
        public static final int umeng_feedback_download_notification=0x7f030039;
        public static final int umeng_feedback_list_item=0x7f03003a;
        public static final int umeng_feedback_new_reply_alert_dialog=0x7f03003b;
        public static final int umeng_feedback_send_feedback=0x7f03003c;
        public static final int userguide_view4=0x7f03003d;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f060024;
        public static final int UMBreak_Network=0x7f06001f;
        public static final int UMContentTooLong=0x7f060006;
        public static final int UMDeleteFeedback=0x7f060019;
        public static final int UMDeleteMsg=0x7f06001b;
        public static final int UMDeleteThread=0x7f060017;
        public static final int UMDialog_InstallAPK=0x7f060028;
        public static final int UMEmptyFbNotAllowed=0x7f060005;
        public static final int UMFbList_ListItem_State_Fail=0x7f060009;
        public static final int UMFbList_ListItem_State_ReSend=0x7f060007;
        public static final int UMFbList_ListItem_State_Sending=0x7f060008;
        public static final int UMFb_Atom_State_Resend=0x7f06000b;
        public static final int UMFb_Atom_State_Sending=0x7f06000a;
        public static final int UMFeedbackContent=0x7f060010;
        public static final int UMFeedbackConversationTitle=0x7f06000e;
        public static final int UMFeedbackGoBack=0x7f060012;
        public static final int UMFeedbackGotIt=0x7f060013;
        public static final int UMFeedbackListTitle=0x7f06000d;
        public static final int UMFeedbackSeeDetail=0x7f060014;
        public static final int UMFeedbackSummit=0x7f060011;
        public static final int UMFeedbackTitle=0x7f06000f;
        public static final int UMFeedbackUmengTitle=0x7f06000c;
        public static final int UMGprsCondition=0x7f060022;
        public static final int UMNewReplyAlertTitle=0x7f060016;
        public static final int UMNewReplyFlick=0x7f06001c;
        public static final int UMNewReplyHint=0x7f06001e;
        public static final int UMNewReplyTitle=0x7f06001d;
        public static final int UMNewVersion=0x7f060021;
        public static final int UMNotNow=0x7f060026;
        public static final int UMResendFeedback=0x7f06001a;
        public static final int UMToast_IsUpdating=0x7f060027;
        public static final int UMUpdateNow=0x7f060023;
        public static final int UMUpdateTitle=0x7f060020;
        public static final int UMUpdatingNow=0x7f060025;
        public static final int UMViewFeedback=0x7f060018;
        public static final int UMViewThread=0x7f060015;
        public static final int about_content_string=0x7f060002;
        public static final int about_copyright=0x7f060004;
        public static final int about_version=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int more_share_string=0x7f060001;
    }
    public static final class style {
        public static final int ContentOverlay=0x7f070002;
        public static final int MainTabHostButton=0x7f070001;
        public static final int redRatingBar=0x7f070000;
    }
    public static final class styleable {
        /** Attributes that can be used with a Gallery1.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Gallery1_android_galleryItemBackground android:galleryItemBackground}</code></td><td><code></code></td></tr>
           </table>
           @see #Gallery1_android_galleryItemBackground
         */
        public static final int[] Gallery1={
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Gallery1} array.
          @attr name android:galleryItemBackground
        */
        public static final int Gallery1_android_galleryItemBackground=0;
    }
}
