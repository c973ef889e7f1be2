package com.obvanex.appcloud.app_imusicapp4125;

public final class R {
    public static final class anim {
        public static final int popupenter = 0x7f040000;
        public static final int popupexit = 0x7f040001;
        public static final int push_left_in = 0x7f040002;
        public static final int push_left_out = 0x7f040003;
        public static final int push_right_in = 0x7f040004;
        public static final int push_right_out = 0x7f040005;
        public static final int slide_down_out = 0x7f040006;
        public static final int slide_up_in = 0x7f040007;
        public static final int umeng_socialize_fade_in = 0x7f040008;
        public static final int umeng_socialize_fade_out = 0x7f040009;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f04000a;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f04000b;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f04000c;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000d;
    }
    public static final class array {
        /** 播放时段选择器 
         */
        public static final int time_period_list = 0x7f060000;
    }
    public static final class attr {
        public static final int adapterViewBackground = 0x7f010000;
        /**
         *刷新列表头部脚部的背景。
         */
        public static final int headerBackground = 0x7f010001;
        /**
         *刷新列表头部文字颜色。
         */
        public static final int headerTextColor = 0x7f010002;
        /**
         *刷新列表的类型：拉下拉上或两全。
         */
        public static final int mode = 0x7f010003;
    }
    public static final class color {
        /** 全局状态栏和选择背景色 */
        public static final int body_background = 0x7f080000;
        public static final int black = 0x7f080007;
        /** 内容 文字颜色 */
        public static final int book_body = 0x7f080009;
        /** 底部版权 颜色 */
        public static final int book_foot = 0x7f080008;
        public static final int gray = 0x7f08000a;
        /** 加载中 界面背景色 */
        public static final int loading_bg_color = 0x7f080006;
        public static final int main_player_btn_bg_normal = 0x7f08000f;
        public static final int main_player_btn_bg_selected = 0x7f08000e;
        /** 视频播放完成后推荐标签颜色 */
        public static final int picture_text_bg = 0x7f080010;
        /** 列表背景 颜色 */
        public static final int playlist_bg = 0x7f08000b;
        /** 列表项 默认 颜色 */
        public static final int playlist_item_color = 0x7f08000c;
        /** 列表项 播放 颜色 */
        public static final int playlist_item_color_selected = 0x7f08000d;
        /**
         *区域选择界面直辖市和省
         */
        public static final int region_select_text_color = 0x7f080011;
        /** 底部相应页面按钮选择字体颜色 */
        public static final int tab_btn_text_color_selector = 0x7f08001f;
        /** 标题栏 分割线颜色 */
        public static final int title_separator = 0x7f080002;
        /** 标题文字颜色 */
        public static final int title_text_color = 0x7f080001;
        public static final int transparent_color = 0x7f080005;
        /** 评论 默认颜色 */
        public static final int umeng_socialize_color_group = 0x7f080013;
        /** 页面 默认背景色 */
        public static final int umeng_socialize_comments_bg = 0x7f080012;
        /** 横线分割背景 */
        public static final int umeng_socialize_divider = 0x7f080016;
        /** 输入框编辑可点击色 */
        public static final int umeng_socialize_edit_bg = 0x7f08001d;
        public static final int umeng_socialize_grid_divider_line = 0x7f08001e;
        /** 授权底部背景色 */
        public static final int umeng_socialize_list_item_bgcolor = 0x7f080015;
        public static final int umeng_socialize_list_item_textcolor = 0x7f080014;
        /** 列表item 链接颜色 */
        public static final int umeng_socialize_text_friends_list = 0x7f080019;
        public static final int umeng_socialize_text_share_content = 0x7f08001a;
        /** 时间颜色 */
        public static final int umeng_socialize_text_time = 0x7f080017;
        /** 标题文字颜色 */
        public static final int umeng_socialize_text_title = 0x7f080018;
        /** 授权文字提示颜色 */
        public static final int umeng_socialize_text_ucenter = 0x7f08001c;
        /** 授权界面下方背景色 */
        public static final int umeng_socialize_ucenter_bg = 0x7f08001b;
        /** 版本更新 顶部背景色 */
        public static final int update_text_bg = 0x7f080004;
        /** 版本更新 标题文字色 */
        public static final int update_text_color = 0x7f080003;
    }
    public static final class dimen {
        /** 字母表文字的大小 
         */
        public static final int alphabet_size = 0x7f0b0000;
        public static final int umeng_socialize_pad_window_height = 0x7f0b0001;
        public static final int umeng_socialize_pad_window_width = 0x7f0b0002;
    }
    public static final class drawable {
        public static final int audio_bg = 0x7f020000;
        public static final int audio_close = 0x7f020001;
        public static final int audio_mini_seekbar = 0x7f020002;
        public static final int audio_next = 0x7f020003;
        public static final int audio_next_bg = 0x7f020004;
        public static final int audio_pause = 0x7f020005;
        public static final int audio_play = 0x7f020006;
        public static final int audio_seekbar = 0x7f020007;
        public static final int audio_showplay = 0x7f020008;
        public static final int audio_thumb = 0x7f020009;
        public static final int audioplayer_bg = 0x7f02000a;
        public static final int back_btn_bg = 0x7f02000b;
        public static final int bg = 0x7f02000c;
        public static final int big_point = 0x7f02000d;
        public static final int boot_loading = 0x7f02000e;
        public static final int boot_loading1 = 0x7f02000f;
        public static final int boot_loading2 = 0x7f020010;
        public static final int boot_loading3 = 0x7f020011;
        public static final int boot_loading4 = 0x7f020012;
        public static final int boot_loading5 = 0x7f020013;
        public static final int boot_loading6 = 0x7f020014;
        public static final int boot_loading7 = 0x7f020015;
        public static final int boot_loading8 = 0x7f020016;
        /** 版本更新 按确认按钮按下效果
         */
        public static final int btn_chkver_press = 0x7f020017;
        /** 版本更新 按取消按钮点击效果
         */
        public static final int btn_chkvercancel = 0x7f020018;
        /** 版本更新 按确认按钮点击效果
         */
        public static final int btn_chkverok = 0x7f020019;
        public static final int btn_press = 0x7f02001a;
        public static final int btn_update_cancel_selector = 0x7f02001b;
        public static final int btn_update_selector = 0x7f02001c;
        public static final int chk_ver_bg = 0x7f02001d;
        /** 评论背景 无输入背景
         */
        public static final int comm_btn_bg = 0x7f02001e;
        /** 评论背景 有输入背景
         */
        public static final int comm_btn_bg02 = 0x7f02001f;
        /** 发送按 按下图标
         */
        public static final int comm_btn_bg04 = 0x7f020020;
        /** 评论背景 图标
         */
        public static final int comment_bg = 0x7f020021;
        /** 评论发表页面 按钮背景图
         */
        public static final int comment_input = 0x7f020022;
        /** 评论发表页面 按钮背景图
         */
        public static final int comment_send = 0x7f020023;
        /** 评论背景 发送背景
         */
        public static final int comment_send_bg = 0x7f020024;
        /** 评论背景 顶部图标
         */
        public static final int commet_input_bg = 0x7f020025;
        public static final int default_btm = 0x7f020026;
        public static final int default_img = 0x7f020027;
        public static final int default_load = 0x7f020028;
        public static final int default_load_grid = 0x7f020029;
        public static final int default_load_new = 0x7f02002a;
        public static final int download_level = 0x7f02002b;
        public static final int download_static_bt_bg = 0x7f02002c;
        public static final int err_datasource_net = 0x7f02002d;
        public static final int favorite_icon = 0x7f02002e;
        public static final int gallery_arrow = 0x7f02002f;
        public static final int gallery_tag = 0x7f020030;
        public static final int gallery_tag_bg = 0x7f020031;
        public static final int gradient_drawable_region_cancel = 0x7f020032;
        public static final int gradient_drawable_region_selector_bg = 0x7f020033;
        public static final int gradient_drawable_region_sure = 0x7f020034;
        public static final int icon = 0x7f020035;
        /**
         *版本更新 新提示图标
         */
        public static final int icon_new_ver = 0x7f020036;
        /**
         *地区选择背景
         */
        public static final int icon_region_select = 0x7f020037;
        public static final int img_load1 = 0x7f020038;
        public static final int img_load10 = 0x7f020039;
        public static final int img_load11 = 0x7f02003a;
        public static final int img_load12 = 0x7f02003b;
        public static final int img_load13 = 0x7f02003c;
        public static final int img_load14 = 0x7f02003d;
        public static final int img_load15 = 0x7f02003e;
        public static final int img_load2 = 0x7f02003f;
        public static final int img_load3 = 0x7f020040;
        public static final int img_load4 = 0x7f020041;
        public static final int img_load5 = 0x7f020042;
        public static final int img_load6 = 0x7f020043;
        public static final int img_load7 = 0x7f020044;
        public static final int img_load8 = 0x7f020045;
        public static final int img_load9 = 0x7f020046;
        public static final int img_loading = 0x7f020047;
        /**
         * ViewPager
         */
        public static final int indicator = 0x7f020048;
        public static final int indicator_normal = 0x7f020049;
        public static final int indicator_press = 0x7f02004a;
        public static final int line = 0x7f02004b;
        public static final int load_failed = 0x7f02004c;
        public static final int music_scale01 = 0x7f02004d;
        public static final int music_scale02 = 0x7f02004e;
        public static final int music_scale03 = 0x7f02004f;
        public static final int music_scale04 = 0x7f020050;
        public static final int music_scale05 = 0x7f020051;
        public static final int music_scale06 = 0x7f020052;
        public static final int music_scale07 = 0x7f020053;
        public static final int music_scale08 = 0x7f020054;
        public static final int music_scale09 = 0x7f020055;
        public static final int music_scale10 = 0x7f020056;
        public static final int music_scale11 = 0x7f020057;
        public static final int music_scale12 = 0x7f020058;
        public static final int music_scale13 = 0x7f020059;
        public static final int music_scale14 = 0x7f02005a;
        public static final int music_scale15 = 0x7f02005b;
        public static final int music_scale16 = 0x7f02005c;
        public static final int net_not_cool = 0x7f02005d;
        /** 底部控制按钮
         */
        public static final int next_btn_bg = 0x7f02005e;
        public static final int next_btn_normal = 0x7f02005f;
        public static final int next_btn_press = 0x7f020060;
        public static final int next_btn_selector = 0x7f020061;
        public static final int no_content = 0x7f020062;
        public static final int none_favorite_icon = 0x7f020063;
        public static final int notification = 0x7f020064;
        public static final int pause_btn = 0x7f020065;
        public static final int play_bar_style = 0x7f020066;
        public static final int play_bottom_bg = 0x7f020067;
        public static final int play_btn = 0x7f020068;
        public static final int play_btn_bg = 0x7f020069;
        public static final int play_mode_levels = 0x7f02006a;
        public static final int play_seekbar_thumb = 0x7f02006b;
        public static final int player_bg = 0x7f02006c;
        public static final int player_big_point = 0x7f02006d;
        public static final int player_btn_mode_cycle = 0x7f02006e;
        public static final int player_btn_mode_cycle_selected = 0x7f02006f;
        public static final int player_btn_mode_random = 0x7f020070;
        public static final int player_btn_mode_random_selected = 0x7f020071;
        public static final int player_btn_mode_single = 0x7f020072;
        public static final int player_btn_mode_single_selected = 0x7f020073;
        public static final int player_btn_next = 0x7f020074;
        public static final int player_btn_next_selected = 0x7f020075;
        public static final int player_btn_pause = 0x7f020076;
        public static final int player_btn_pause_selected = 0x7f020077;
        public static final int player_btn_play = 0x7f020078;
        public static final int player_btn_play_selected = 0x7f020079;
        public static final int player_btn_playlist = 0x7f02007a;
        public static final int player_btn_playlist_selected = 0x7f02007b;
        public static final int player_btn_previous = 0x7f02007c;
        public static final int player_btn_previous_selected = 0x7f02007d;
        public static final int player_btncolor_selector = 0x7f02007e;
        public static final int player_small_point = 0x7f02007f;
        public static final int playlist_btn_clear = 0x7f020080;
        public static final int playlist_btn_icon_selector = 0x7f020081;
        public static final int playlist_btn_pause = 0x7f020082;
        public static final int playlist_btn_play = 0x7f020083;
        public static final int playlist_color_indicator = 0x7f020084;
        public static final int poupwindowmenu_shape = 0x7f020085;
        public static final int pre_btn_bg = 0x7f020086;
        public static final int pre_btn_normal = 0x7f020087;
        public static final int pre_btn_press = 0x7f020088;
        public static final int pre_btn_selector = 0x7f020089;
        public static final int progress_downloading_bg = 0x7f02008a;
        public static final int pulltorefresh_down_arrow = 0x7f02008b;
        public static final int pulltorefresh_up_arrow = 0x7f02008c;
        public static final int read_back = 0x7f02008d;
        public static final int read_bg = 0x7f02008e;
        public static final int replay = 0x7f02008f;
        public static final int scale = 0x7f020090;
        public static final int selector_gridviewitem = 0x7f020091;
        public static final int selector_player_icon_cycle = 0x7f020092;
        public static final int selector_player_icon_list = 0x7f020093;
        public static final int selector_player_icon_next = 0x7f020094;
        public static final int selector_player_icon_pause = 0x7f020095;
        public static final int selector_player_icon_play = 0x7f020096;
        public static final int selector_player_icon_pre = 0x7f020097;
        public static final int selector_player_icon_random = 0x7f020098;
        public static final int selector_player_icon_single = 0x7f020099;
        /** 版本更新 新提示图标背景色
         */
        public static final int shape_red_circle = 0x7f02009a;
        /**
         * 选择视图切割线
         */
        public static final int shape_region_selector_division = 0x7f02009b;
        /** 聚焦视图widget判断及更改颜色背景
         */
        public static final int shapedrawable_gridviewitem = 0x7f02009c;
        /** 自定义分享平台 分割线的背景
         */
        public static final int sharder = 0x7f02009d;
        public static final int share_more = 0x7f02009e;
        public static final int small_point = 0x7f02009f;
        public static final int splash = 0x7f0200a0;
        public static final int umeng_socialize_action_back = 0x7f0200a1;
        public static final int umeng_socialize_action_back_normal = 0x7f0200a2;
        public static final int umeng_socialize_action_back_selected = 0x7f0200a3;
        public static final int umeng_socialize_action_comment_normal = 0x7f0200a4;
        public static final int umeng_socialize_action_comment_selected = 0x7f0200a5;
        public static final int umeng_socialize_action_item_bg = 0x7f0200a6;
        public static final int umeng_socialize_action_like = 0x7f0200a7;
        public static final int umeng_socialize_action_personal_icon = 0x7f0200a8;
        public static final int umeng_socialize_action_personal_normal = 0x7f0200a9;
        public static final int umeng_socialize_action_personal_selected = 0x7f0200aa;
        public static final int umeng_socialize_action_share_icon = 0x7f0200ab;
        public static final int umeng_socialize_action_share_normal = 0x7f0200ac;
        public static final int umeng_socialize_action_share_selected = 0x7f0200ad;
        public static final int umeng_socialize_action_unlike = 0x7f0200ae;
        public static final int umeng_socialize_actionbar_bg = 0x7f0200af;
        public static final int umeng_socialize_at_button = 0x7f0200b0;
        public static final int umeng_socialize_at_label_bg = 0x7f0200b1;
        public static final int umeng_socialize_at_normal = 0x7f0200b2;
        public static final int umeng_socialize_at_search_bg = 0x7f0200b3;
        public static final int umeng_socialize_at_selected = 0x7f0200b4;
        public static final int umeng_socialize_bind_bg = 0x7f0200b5;
        public static final int umeng_socialize_bind_bt = 0x7f0200b6;
        public static final int umeng_socialize_bind_select_bg = 0x7f0200b7;
        public static final int umeng_socialize_button_blue = 0x7f0200b8;
        public static final int umeng_socialize_button_grey = 0x7f0200b9;
        public static final int umeng_socialize_button_grey_blue = 0x7f0200ba;
        public static final int umeng_socialize_button_login = 0x7f0200bb;
        public static final int umeng_socialize_button_login_normal = 0x7f0200bc;
        public static final int umeng_socialize_button_login_pressed = 0x7f0200bd;
        public static final int umeng_socialize_button_red = 0x7f0200be;
        public static final int umeng_socialize_button_red_blue = 0x7f0200bf;
        public static final int umeng_socialize_button_white = 0x7f0200c0;
        public static final int umeng_socialize_button_white_blue = 0x7f0200c1;
        public static final int umeng_socialize_checked = 0x7f0200c2;
        public static final int umeng_socialize_comment_bg = 0x7f0200c3;
        public static final int umeng_socialize_comment_icon = 0x7f0200c4;
        public static final int umeng_socialize_comment_item_bg_shape = 0x7f0200c5;
        public static final int umeng_socialize_comment_normal = 0x7f0200c6;
        public static final int umeng_socialize_comment_selected = 0x7f0200c7;
        public static final int umeng_socialize_commnet_header_bg = 0x7f0200c8;
        public static final int umeng_socialize_default_avatar = 0x7f0200c9;
        public static final int umeng_socialize_divider_line = 0x7f0200ca;
        public static final int umeng_socialize_douban_off = 0x7f0200cb;
        public static final int umeng_socialize_douban_on = 0x7f0200cc;
        public static final int umeng_socialize_facebook = 0x7f0200cd;
        public static final int umeng_socialize_fetch_image = 0x7f0200ce;
        public static final int umeng_socialize_fetch_image_disabled = 0x7f0200cf;
        public static final int umeng_socialize_fetch_location = 0x7f0200d0;
        public static final int umeng_socialize_fetch_location_disabled = 0x7f0200d1;
        public static final int umeng_socialize_follow_check = 0x7f0200d2;
        public static final int umeng_socialize_follow_off = 0x7f0200d3;
        public static final int umeng_socialize_follow_on = 0x7f0200d4;
        public static final int umeng_socialize_gmail = 0x7f0200d5;
        public static final int umeng_socialize_google = 0x7f0200d6;
        public static final int umeng_socialize_input_bar = 0x7f0200d7;
        public static final int umeng_socialize_light_bar_bg = 0x7f0200d8;
        public static final int umeng_socialize_light_bar_bg_pad = 0x7f0200d9;
        public static final int umeng_socialize_location_grey = 0x7f0200da;
        public static final int umeng_socialize_location_ic = 0x7f0200db;
        public static final int umeng_socialize_location_mark = 0x7f0200dc;
        public static final int umeng_socialize_location_off = 0x7f0200dd;
        public static final int umeng_socialize_location_on = 0x7f0200de;
        public static final int umeng_socialize_nav_bar_bg = 0x7f0200df;
        public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0200e0;
        public static final int umeng_socialize_oauth_check = 0x7f0200e1;
        public static final int umeng_socialize_oauth_check_off = 0x7f0200e2;
        public static final int umeng_socialize_oauth_check_on = 0x7f0200e3;
        public static final int umeng_socialize_pulltorefresh_arrow = 0x7f0200e4;
        public static final int umeng_socialize_pv = 0x7f0200e5;
        public static final int umeng_socialize_qq_login = 0x7f0200e6;
        public static final int umeng_socialize_qq_off = 0x7f0200e7;
        public static final int umeng_socialize_qq_on = 0x7f0200e8;
        public static final int umeng_socialize_qzone_off = 0x7f0200e9;
        public static final int umeng_socialize_qzone_on = 0x7f0200ea;
        public static final int umeng_socialize_refersh = 0x7f0200eb;
        public static final int umeng_socialize_renren_off = 0x7f0200ec;
        public static final int umeng_socialize_renren_on = 0x7f0200ed;
        public static final int umeng_socialize_search_icon = 0x7f0200ee;
        public static final int umeng_socialize_shape_bt = 0x7f0200ef;
        public static final int umeng_socialize_shape_cyan = 0x7f0200f0;
        public static final int umeng_socialize_shape_hollow_grey = 0x7f0200f1;
        public static final int umeng_socialize_shape_red = 0x7f0200f2;
        public static final int umeng_socialize_shape_solid_black = 0x7f0200f3;
        public static final int umeng_socialize_shape_solid_grey = 0x7f0200f4;
        public static final int umeng_socialize_shape_yellow = 0x7f0200f5;
        public static final int umeng_socialize_share_music = 0x7f0200f6;
        public static final int umeng_socialize_share_pic = 0x7f0200f7;
        public static final int umeng_socialize_share_to_button = 0x7f0200f8;
        public static final int umeng_socialize_share_transparent_corner = 0x7f0200f9;
        public static final int umeng_socialize_share_video = 0x7f0200fa;
        public static final int umeng_socialize_shareboard_item_background = 0x7f0200fb;
        public static final int umeng_socialize_sidebar_normal = 0x7f0200fc;
        public static final int umeng_socialize_sidebar_selected = 0x7f0200fd;
        public static final int umeng_socialize_sidebar_selector = 0x7f0200fe;
        public static final int umeng_socialize_sina_off = 0x7f0200ff;
        public static final int umeng_socialize_sina_on = 0x7f020100;
        public static final int umeng_socialize_slate_bg = 0x7f020101;
        public static final int umeng_socialize_sms = 0x7f020102;
        public static final int umeng_socialize_switchbutton_bottom = 0x7f020103;
        public static final int umeng_socialize_switchbutton_btn_pressed = 0x7f020104;
        public static final int umeng_socialize_switchbutton_btn_unpressed = 0x7f020105;
        public static final int umeng_socialize_switchbutton_frame = 0x7f020106;
        public static final int umeng_socialize_switchbutton_mask = 0x7f020107;
        public static final int umeng_socialize_switchimage_choose = 0x7f020108;
        public static final int umeng_socialize_switchimage_unchoose = 0x7f020109;
        public static final int umeng_socialize_title_back_bt = 0x7f02010a;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f02010b;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f02010c;
        public static final int umeng_socialize_title_right_bt = 0x7f02010d;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f02010e;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f02010f;
        public static final int umeng_socialize_title_tab_button_left = 0x7f020110;
        public static final int umeng_socialize_title_tab_button_right = 0x7f020111;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f020112;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f020113;
        public static final int umeng_socialize_title_tab_right_normal = 0x7f020114;
        public static final int umeng_socialize_title_tab_right_pressed = 0x7f020115;
        public static final int umeng_socialize_twitter = 0x7f020116;
        public static final int umeng_socialize_tx_off = 0x7f020117;
        public static final int umeng_socialize_tx_on = 0x7f020118;
        public static final int umeng_socialize_ucenter_hbg = 0x7f020119;
        public static final int umeng_socialize_wechat = 0x7f02011a;
        public static final int umeng_socialize_window_shadow_pad = 0x7f02011b;
        public static final int umeng_socialize_wxcircle = 0x7f02011c;
        public static final int umeng_socialize_x_button = 0x7f02011d;
        public static final int video_default_load = 0x7f02011e;
        /** 视频列表选中效果
         */
        public static final int viewpager_selector = 0x7f02011f;
        public static final int vip = 0x7f020120;
        public static final int weixin_icon = 0x7f020121;
        public static final int color_book_catalogue_text = 0x7f020123;
        public static final int color_book_catalogue_text_focused = 0x7f020122;
        public static final int color_book_menu = 0x7f020126;
        public static final int color_book_menu_focused = 0x7f020124;
        public static final int color_book_menu_pressed = 0x7f020125;
    }
    public static final class id {
        /** 从顶部放下刷新 
         */
        public static final int pullDownFromTop = 0x7f070000;
        /** 从底部上拉刷新 
         */
        public static final int pullUpFromBottom = 0x7f070001;
        /** 两边都有 
         */
        public static final int both = 0x7f070002;
        /** 底部 
         */
        public static final int bottom = 0x7f070003;
        public static final int footer = 0x7f070004;
        public static final int share = 0x7f070005;
        public static final int footer_container = 0x7f070006;
        public static final int footer_main = 0x7f070007;
        public static final int indicator = 0x7f070008;
        public static final int share_main = 0x7f070009;
        public static final int share_container = 0x7f07000a;
        public static final int splash = 0x7f07000b;
        public static final int appView = 0x7f07000c;
        public static final int loadingBar = 0x7f07000d;
        public static final int album_name = 0x7f07000e;
        public static final int album_time = 0x7f07000f;
        public static final int background = 0x7f070010;
        public static final int layout_parent = 0x7f070011;
        public static final int layout_top = 0x7f070012;
        public static final int layout_middle = 0x7f070013;
        public static final int layout_bottom = 0x7f070014;
        public static final int layout_middle_top = 0x7f070015;
        public static final int layout_middle_middle = 0x7f070016;
        public static final int layout_middle_bottom = 0x7f070017;
        public static final int browser = 0x7f070018;
        public static final int audio_panel = 0x7f070019;
        public static final int info_panel = 0x7f07001a;
        public static final int play_time = 0x7f07001b;
        public static final int contrl_layout = 0x7f07001c;
        public static final int btn_play = 0x7f07001d;
        public static final int btn_next = 0x7f07001e;
        public static final int btn_close = 0x7f07001f;
        public static final int music_logo = 0x7f070020;
        public static final int image = 0x7f070021;
        public static final int btn_name = 0x7f070022;
        public static final int singer = 0x7f070023;
        public static final int progress_bar = 0x7f070024;
        public static final int panel_layout = 0x7f070025;
        public static final int visibility_panel = 0x7f070026;
        public static final int tv_time = 0x7f070027;
        public static final int tv_period = 0x7f070028;
        public static final int imgbtn_playlist = 0x7f070029;
        public static final int imgbtn_previous = 0x7f07002a;
        public static final int imgbtn_play = 0x7f07002b;
        public static final int imgbtn_next = 0x7f07002c;
        public static final int imgbtn_mode = 0x7f07002d;
        public static final int comment_mlayout = 0x7f07002e;
        public static final int comment_input = 0x7f07002f;
        public static final int comment_send = 0x7f070030;
        public static final int tv_title = 0x7f070031;
        public static final int tv_filename = 0x7f070032;
        public static final int tv_msg = 0x7f070033;
        public static final int seekbar_layout = 0x7f070034;
        public static final int download_layout_checkbox = 0x7f070035;
        public static final int download_item_cb = 0x7f070036;
        public static final int download_item_name = 0x7f070037;
        public static final int download_progressBar1 = 0x7f070038;
        public static final int download_item_tv = 0x7f070039;
        public static final int download_btn_control = 0x7f07003a;
        public static final int download_notification_item_name = 0x7f07003b;
        public static final int download_notification_progressBar1 = 0x7f07003c;
        public static final int download_notification_item_tv = 0x7f07003d;
        public static final int download_notification_btn_control = 0x7f07003e;
        public static final int download_layout_ly = 0x7f07003f;
        public static final int cb_select_all = 0x7f070040;
        public static final int btn_enter = 0x7f070041;
        public static final int btn_cancel = 0x7f070042;
        public static final int listview = 0x7f070043;
        public static final int gallery_lin = 0x7f070044;
        public static final int imageview = 0x7f070045;
        public static final int imageview_badge = 0x7f070046;
        public static final int top = 0x7f070047;
        public static final int btn_clear = 0x7f070048;
        public static final int view = 0x7f070049;
        public static final int tableLayout1 = 0x7f07004a;
        public static final int tableRow1 = 0x7f07004b;
        public static final int province_text = 0x7f07004c;
        public static final int province_spinner = 0x7f07004d;
        public static final int tableRow2 = 0x7f07004e;
        public static final int city_text = 0x7f07004f;
        public static final int city_spinner = 0x7f070050;
        public static final int tableRow3 = 0x7f070051;
        public static final int county_text = 0x7f070052;
        public static final int county_spinner = 0x7f070053;
        public static final int btn_ok = 0x7f070054;
        public static final int IDV_IMG = 0x7f070055;
        public static final int TEXT_1 = 0x7f070056;
        public static final int TEXT_2 = 0x7f070057;
        public static final int audio_lrc = 0x7f070058;
        public static final int root_view = 0x7f070059;
        public static final int leftmenu = 0x7f07005a;
        public static final int sliding_gridview = 0x7f07005b;
        public static final int main_layout = 0x7f07005c;
        public static final int mainContent = 0x7f07005d;
        public static final int gridView = 0x7f07005e;
        public static final int galleryView = 0x7f07005f;
        public static final int img_zoom = 0x7f070060;
        public static final int coverflowGalleryView = 0x7f070061;
        public static final int myScrollView = 0x7f070062;
        public static final int scroll_content = 0x7f070063;
        public static final int layout_mask = 0x7f070064;
        public static final int tv_subtitle = 0x7f070065;
        public static final int tv_tag = 0x7f070066;
        public static final int iv_enter = 0x7f070067;
        public static final int IDV_VIDEO = 0x7f070068;
        public static final int IDL_CONTROL_PANEL = 0x7f070069;
        public static final int IDV_BGVIEW = 0x7f07006a;
        public static final int IDS_BOTTOM = 0x7f07006b;
        public static final int IDS_PLAY_PROGRESS = 0x7f07006c;
        public static final int IDT_INFO = 0x7f07006d;
        public static final int source_address = 0x7f07006e;
        public static final int IDI_FAVORITE = 0x7f07006f;
        public static final int IDB_PLAY_PAUSE_MV = 0x7f070070;
        public static final int IDB_PRE_MV = 0x7f070071;
        public static final int IDB_NEXT_MV = 0x7f070072;
        public static final int title = 0x7f070073;
        public static final int text = 0x7f070074;
        public static final int empty = 0x7f070075;
        public static final int textview_percent = 0x7f070076;
        public static final int textview = 0x7f070077;
        public static final int IDP_COMPLETE_PANEL = 0x7f070078;
        public static final int IDB_FAVORITE_1 = 0x7f070079;
        public static final int ID_RECOMMEND_1 = 0x7f07007a;
        public static final int ID_RECOMMEND_2 = 0x7f07007b;
        public static final int ID_RECOMMEND_3 = 0x7f07007c;
        public static final int ID_RECOMMEND_4 = 0x7f07007d;
        public static final int IDB_REPLAY = 0x7f07007e;
        public static final int imgview_state = 0x7f07007f;
        public static final int tv_index = 0x7f070080;
        public static final int tv_name = 0x7f070081;
        public static final int tv_singer = 0x7f070082;
        public static final int tv_download_state = 0x7f070083;
        public static final int pull_to_refresh_text = 0x7f070084;
        public static final int pull_to_refresh_progress = 0x7f070085;
        public static final int pull_to_refresh_image = 0x7f070086;
        public static final int read_layout = 0x7f070087;
        public static final int read_view = 0x7f070088;
        public static final int read_next = 0x7f070089;
        public static final int page_describe = 0x7f07008a;
        public static final int read_skip = 0x7f07008b;
        public static final int read_download = 0x7f07008c;
        public static final int read_bottom = 0x7f07008d;
        public static final int current_time = 0x7f07008e;
        public static final int book_name = 0x7f07008f;
        public static final int read_back = 0x7f070090;
        public static final int my_gridView = 0x7f070091;
        public static final int share_qqzone = 0x7f070092;
        public static final int share_sinaweibo = 0x7f070093;
        public static final int share_txweibo = 0x7f070094;
        public static final int share_renren = 0x7f070095;
        public static final int share_more = 0x7f070096;
        public static final int share_empty1 = 0x7f070097;
        public static final int share_empty2 = 0x7f070098;
        public static final int share_empty3 = 0x7f070099;
        public static final int share_weixin = 0x7f07009a;
        public static final int share_friends = 0x7f07009b;
        public static final int umeng_socialize_funcation_area = 0x7f07009c;
        public static final int umeng_socialize_comment_bt = 0x7f07009d;
        public static final int umeng_socialize_action_comment_im = 0x7f07009e;
        public static final int umeng_socialize_action_comment_tv = 0x7f07009f;
        public static final int umeng_socialize_like_bt = 0x7f0700a0;
        public static final int umeng_socialize_like_bt_show = 0x7f0700a1;
        public static final int umeng_socialize_like_icon = 0x7f0700a2;
        public static final int umeng_socialize_action_like_tv = 0x7f0700a3;
        public static final int umeng_socialize_like_bt_progress = 0x7f0700a4;
        public static final int umeng_socialize_share_bt = 0x7f0700a5;
        public static final int umeng_socialize_action_share_im = 0x7f0700a6;
        public static final int umeng_socialize_action_share_tv = 0x7f0700a7;
        public static final int umeng_socialize_user_center_bt = 0x7f0700a8;
        public static final int umeng_socialize_action_user_center_im = 0x7f0700a9;
        public static final int umeng_socialize_action_user_center_tv = 0x7f0700aa;
        public static final int umeng_socialize_action_pv_im = 0x7f0700ab;
        public static final int umeng_socialize_action_pv_tv = 0x7f0700ac;
        public static final int section = 0x7f0700ad;
        public static final int umeng_socialize_avatar_imv = 0x7f0700ae;
        public static final int umeng_socialize_text_view = 0x7f0700af;
        public static final int umeng_socialize_line_serach = 0x7f0700b0;
        public static final int search_text = 0x7f0700b1;
        public static final int listView = 0x7f0700b2;
        public static final int slideBar = 0x7f0700b3;
        public static final int umeng_socialize_progress = 0x7f0700b4;
        public static final int umeng_socialize_tipinfo = 0x7f0700b5;
        public static final int umeng_socialize_alert_body = 0x7f0700b6;
        public static final int umeng_socialize_alert_footer = 0x7f0700b7;
        public static final int umeng_socialize_alert_button = 0x7f0700b8;
        public static final int umeng_socialize_bind_qzone = 0x7f0700b9;
        public static final int umeng_socialize_bind_tel = 0x7f0700ba;
        public static final int umeng_socialize_bind_sina = 0x7f0700bb;
        public static final int umeng_socialize_bind_renren = 0x7f0700bc;
        public static final int umeng_socialize_bind_douban = 0x7f0700bd;
        public static final int umeng_socialize_bind_no_tip = 0x7f0700be;
        public static final int umeng_socialize_bind_cancel = 0x7f0700bf;
        public static final int umeng_socialize_comment_item = 0x7f0700c0;
        public static final int umeng_socialize_comment_item_profile_gp = 0x7f0700c1;
        public static final int umeng_socialize_comment_avatar = 0x7f0700c2;
        public static final int umeng_socialize_comment_item_name = 0x7f0700c3;
        public static final int umeng_socialize_comment_item_content = 0x7f0700c4;
        public static final int umeng_socialize_comment_item_time = 0x7f0700c5;
        public static final int umeng_socialize_comment_item_has_location = 0x7f0700c6;
        public static final int umeng_socialize_map = 0x7f0700c7;
        public static final int umeng_socialize_map_invisable = 0x7f0700c8;
        public static final int umeng_socialize_info = 0x7f0700c9;
        public static final int umeng_socialize_comment_more_root = 0x7f0700ca;
        public static final int umeng_socialize_content = 0x7f0700cb;
        public static final int umeng_socialize_text = 0x7f0700cc;
        public static final int umeng_socialize_pb = 0x7f0700cd;
        public static final int umeng_socialize_line_edit = 0x7f0700ce;
        public static final int umeng_socialize_comment_write = 0x7f0700cf;
        public static final int umeng_socialize_comment_list = 0x7f0700d0;
        public static final int umeng_socialize_comment_list_progress = 0x7f0700d1;
        public static final int header = 0x7f0700d2;
        public static final int umeng_socialize_title = 0x7f0700d3;
        public static final int umeng_xp_ScrollView = 0x7f0700d4;
        public static final int umeng_socialize_first_area_title = 0x7f0700d5;
        public static final int umeng_socialize_first_area = 0x7f0700d6;
        public static final int umeng_socialize_second_area_title = 0x7f0700d7;
        public static final int umeng_socialize_second_area = 0x7f0700d8;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f0700d9;
        public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f0700da;
        public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f0700db;
        public static final int umeng_socialize_full_alert_dialog_divider = 0x7f0700dc;
        public static final int umeng_socialize_titlebar = 0x7f0700dd;
        public static final int umeng_socialize_follow = 0x7f0700de;
        public static final int umeng_socialize_follow_check = 0x7f0700df;
        public static final int webView = 0x7f0700e0;
        public static final int progress_bar_parent = 0x7f0700e1;
        public static final int umeng_socialize_post_comment_titlebar = 0x7f0700e2;
        public static final int umeng_socialize_post_comment_bottom_area = 0x7f0700e3;
        public static final int umeng_socialize_post_comment_fetch_img = 0x7f0700e4;
        public static final int umeng_socialize_post_comment_location = 0x7f0700e5;
        public static final int umeng_socialize_post_comment_previewImg = 0x7f0700e6;
        public static final int umeng_socialize_location_ic = 0x7f0700e7;
        public static final int umeng_socialize_location_progressbar = 0x7f0700e8;
        public static final int umeng_socialize_post_ws_area = 0x7f0700e9;
        public static final int umeng_socialize_post_comment_edittext = 0x7f0700ea;
        public static final int umeng_socialize_post_cws_ic = 0x7f0700eb;
        public static final int umeng_socialize_post_cws_selected = 0x7f0700ec;
        public static final int umeng_socialize_share_root = 0x7f0700ed;
        public static final int umeng_socialize_share_titlebar = 0x7f0700ee;
        public static final int umeng_socialize_share_bottom_area = 0x7f0700ef;
        public static final int umeng_socialize_post_fetch_image = 0x7f0700f0;
        public static final int umeng_socialize_follow_layout = 0x7f0700f1;
        public static final int umeng_socialize_share_location = 0x7f0700f2;
        public static final int umeng_socialize_share_at = 0x7f0700f3;
        public static final int umeng_socialize_share_previewImg = 0x7f0700f4;
        public static final int umeng_socialize_share_previewImg_remove = 0x7f0700f5;
        public static final int umeng_socialize_share_previewImg_progressbar = 0x7f0700f6;
        public static final int umeng_socialize_share_edittext = 0x7f0700f7;
        public static final int umeng_socialize_share_word_num = 0x7f0700f8;
        public static final int pull_to_refresh_updated_at = 0x7f0700f9;
        public static final int umeng_socialize_shareboard_image = 0x7f0700fa;
        public static final int umeng_socialize_shareboard_pltform_name = 0x7f0700fb;
        public static final int umeng_socialize_spinner_img = 0x7f0700fc;
        public static final int umeng_socialize_spinner_txt = 0x7f0700fd;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f0700fe;
        public static final int umeng_socialize_title_bar_middleTv = 0x7f0700ff;
        public static final int umeng_socialize_title_bar_middle_tab = 0x7f070100;
        public static final int umeng_socialize_title_middle_left = 0x7f070101;
        public static final int umeng_socialize_title_middle_right = 0x7f070102;
        public static final int umeng_socialize_title_bar_rightBt = 0x7f070103;
        public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f070104;
        public static final int umeng_socialize_load_error = 0x7f070105;
        public static final int umeng_socialize_ucenter_info = 0x7f070106;
        public static final int umeng_socialize_ic = 0x7f070107;
        public static final int umeng_socialize_title_tv = 0x7f070108;
        public static final int umeng_socialize_loginNm = 0x7f070109;
        public static final int umeng_socialize_login_switch = 0x7f07010a;
        public static final int umeng_socialize_loginButton = 0x7f07010b;
        public static final int umeng_socialize_loginAddr = 0x7f07010c;
        public static final int umeng_socialize_share_area = 0x7f07010d;
        public static final int umeng_socialize_share_tv = 0x7f07010e;
        public static final int umeng_socialize_share_config_area = 0x7f07010f;
        public static final int umeng_socialize_icon = 0x7f070110;
        public static final int umeng_socialize_msg = 0x7f070111;
        public static final int umeng_socialize_toggle = 0x7f070112;
        public static final int umeng_socialize_divider = 0x7f070113;
        public static final int viewpager = 0x7f070114;
        public static final int selector1 = 0x7f070115;
        public static final int selector2 = 0x7f070116;
        public static final int selector3 = 0x7f070117;
        public static final int btn_sure = 0x7f070118;
        public static final int tv_versioncode = 0x7f070119;
        public static final int tv_filesize = 0x7f07011a;
        public static final int tv_updatetime = 0x7f07011b;
        public static final int SCROLLER_ID = 0x7f07011c;
        public static final int tv_updatemsg = 0x7f07011d;
        public static final int btn_update = 0x7f07011e;
        public static final int tv_progress = 0x7f07011f;
    }
    public static final class layout {
        public static final int audio_style_1 = 0x7f030000;
        public static final int audio_style_player_1 = 0x7f030001;
        public static final int comment_ui = 0x7f030002;
        public static final int download_dialog = 0x7f030003;
        public static final int download_mgr_item = 0x7f030004;
        public static final int download_notification_layout = 0x7f030005;
        public static final int downloader_layout = 0x7f030006;
        public static final int gallerypager = 0x7f030007;
        public static final int grid_image_item = 0x7f030008;
        public static final int header = 0x7f030009;
        public static final int layout_playlist = 0x7f03000a;
        public static final int layout_region_selector = 0x7f03000b;
        public static final int list_item = 0x7f03000c;
        public static final int lyric_view = 0x7f03000d;
        public static final int main = 0x7f03000e;
        public static final int masking_tag = 0x7f03000f;
        public static final int mv_play = 0x7f030010;
        public static final int notification_bar = 0x7f030011;
        public static final int picture_gallery_item = 0x7f030012;
        public static final int picture_viewer = 0x7f030013;
        public static final int play_complete = 0x7f030014;
        public static final int playlist_item = 0x7f030015;
        public static final int pull_to_refresh_header = 0x7f030016;
        public static final int read = 0x7f030017;
        public static final int seekbar_layout = 0x7f030018;
        public static final int sidemenu_gridview = 0x7f030019;
        public static final int simple_spinner_dropdown_item = 0x7f03001a;
        public static final int simple_spinner_item = 0x7f03001b;
        public static final int textview_masking = 0x7f03001c;
        public static final int umeng_shareboard_custom = 0x7f03001d;
        public static final int umeng_shareboard_custom_weixin = 0x7f03001e;
        public static final int umeng_socialize_actionbar = 0x7f03001f;
        public static final int umeng_socialize_at_item = 0x7f030020;
        public static final int umeng_socialize_at_overlay = 0x7f030021;
        public static final int umeng_socialize_at_view = 0x7f030022;
        public static final int umeng_socialize_base_alert_dialog = 0x7f030023;
        public static final int umeng_socialize_base_alert_dialog_button = 0x7f030024;
        public static final int umeng_socialize_bind_select_dialog = 0x7f030025;
        public static final int umeng_socialize_comment_content = 0x7f030026;
        public static final int umeng_socialize_comment_detail = 0x7f030027;
        public static final int umeng_socialize_comment_detail_nomap = 0x7f030028;
        public static final int umeng_socialize_comment_item = 0x7f030029;
        public static final int umeng_socialize_comment_more = 0x7f03002a;
        public static final int umeng_socialize_comment_view = 0x7f03002b;
        public static final int umeng_socialize_composer_header = 0x7f03002c;
        public static final int umeng_socialize_failed_load_page = 0x7f03002d;
        public static final int umeng_socialize_full_alert_dialog = 0x7f03002e;
        public static final int umeng_socialize_full_alert_dialog_item = 0x7f03002f;
        public static final int umeng_socialize_full_curtain = 0x7f030030;
        public static final int umeng_socialize_oauth_dialog = 0x7f030031;
        public static final int umeng_socialize_post_comment = 0x7f030032;
        public static final int umeng_socialize_post_comment_platform = 0x7f030033;
        public static final int umeng_socialize_post_share = 0x7f030034;
        public static final int umeng_socialize_pull_to_refresh_header = 0x7f030035;
        public static final int umeng_socialize_shareboard_item = 0x7f030036;
        public static final int umeng_socialize_simple_spinner_item = 0x7f030037;
        public static final int umeng_socialize_titile_bar = 0x7f030038;
        public static final int umeng_socialize_titile_bar_comment = 0x7f030039;
        public static final int umeng_socialize_ucenter = 0x7f03003a;
        public static final int umeng_socialize_ucenter_platform_item = 0x7f03003b;
        public static final int viewpager = 0x7f03003c;
        public static final int warn_install_loaded_version = 0x7f03003d;
        public static final int warn_new_version = 0x7f03003e;
        public static final int warn_newversion_loading = 0x7f03003f;
    }
    public static final class raw {
        public static final int bestpayclientlite = 0x7f050000;
    }
    public static final class string {
        public static final int action_settings = 0x7f09003e;
        public static final int add_downloading_list = 0x7f090036;
        public static final int album_name = 0x7f09001d;
        public static final int alert_dialog_pick_date = 0x7f090049;
        public static final int alert_dialog_pick_period = 0x7f090047;
        public static final int alert_dialog_pick_time = 0x7f090048;
        public static final int already_loaded = 0x7f090037;
        public static final int already_loaded_playlist = 0x7f09003b;
        public static final int app_name = 0x7f090002;
        public static final int ask_no = 0x7f090009;
        public static final int ask_yes = 0x7f090008;
        public static final int cache_dir_name = 0x7f090001;
        public static final int cancel = 0x7f090004;
        public static final int cancel_store_fail = 0x7f090023;
        public static final int cancel_store_success = 0x7f090024;
        public static final int check_update_check_failed = 0x7f090044;
        public static final int check_update_net_err = 0x7f090043;
        public static final int check_update_no_update = 0x7f090045;
        public static final int city = 0x7f090041;
        public static final int clear_cache_finish = 0x7f090046;
        public static final int connection_err = 0x7f090019;
        public static final int connection_net = 0x7f090022;
        public static final int data_error = 0x7f09001f;
        public static final int district = 0x7f090042;
        public static final int download_cancel = 0x7f090039;
        public static final int download_complete = 0x7f09001c;
        public static final int download_fail = 0x7f09002a;
        public static final int download_failed = 0x7f09003c;
        public static final int download_go_on = 0x7f09003a;
        public static final int download_play = 0x7f090038;
        public static final int download_progress = 0x7f09001a;
        public static final int exit = 0x7f090003;
        public static final int exit_tip = 0x7f090032;
        public static final int external_link_node = 0x7f090034;
        public static final int file_size = 0x7f090012;
        public static final int hello = 0x7f090000;
        public static final int hello_world = 0x7f09003f;
        public static final int in_downloading_list = 0x7f090035;
        public static final int install_now = 0x7f090015;
        public static final int local_data_err = 0x7f090020;
        public static final int net_slow = 0x7f09000e;
        public static final int new_feature = 0x7f090013;
        public static final int next_mv_tip = 0x7f09002d;
        public static final int no_net = 0x7f09000a;
        public static final int no_net_message = 0x7f09000b;
        public static final int no_update_url = 0x7f09001e;
        public static final int notice = 0x7f090006;
        public static final int play_err = 0x7f09000d;
        public static final int play_net_err = 0x7f09002c;
        public static final int play_reset_err = 0x7f09002b;
        public static final int play_time_out = 0x7f090021;
        public static final int province = 0x7f090040;
        public static final int pull_to_refresh_pull_label = 0x7f09004a;
        public static final int pull_to_refresh_pull_label_text = 0x7f09002e;
        public static final int pull_to_refresh_refreshing_label = 0x7f09004c;
        public static final int pull_to_refresh_refreshing_label_text = 0x7f090030;
        public static final int pull_to_refresh_release_label = 0x7f09004b;
        public static final int pull_to_refresh_release_label_text = 0x7f09002f;
        public static final int pull_to_refresh_tap_label = 0x7f09004d;
        public static final int refresh = 0x7f090005;
        public static final int res_list_string = 0x7f090028;
        public static final int resource_download = 0x7f09001b;
        public static final int restart_app = 0x7f090033;
        public static final int setting = 0x7f09000c;
        public static final int song_info = 0x7f090027;
        public static final int store_fail = 0x7f090025;
        public static final int store_success = 0x7f090026;
        public static final int sure = 0x7f090029;
        public static final int timeout = 0x7f090018;
        public static final int title_activity_umeng_share = 0x7f09003d;
        public static final int umeng_example_home_btn_plus = 0x7f09007a;
        public static final int umeng_socialize_back = 0x7f090051;
        public static final int umeng_socialize_comment = 0x7f09004f;
        public static final int umeng_socialize_comment_detail = 0x7f090050;
        public static final int umeng_socialize_friends = 0x7f090053;
        public static final int umeng_socialize_login = 0x7f09005e;
        public static final int umeng_socialize_login_qq = 0x7f09005d;
        public static final int umeng_socialize_msg_hor = 0x7f090059;
        public static final int umeng_socialize_msg_min = 0x7f090058;
        public static final int umeng_socialize_msg_sec = 0x7f090057;
        public static final int umeng_socialize_near_At = 0x7f090052;
        public static final int umeng_socialize_network_break_alert = 0x7f09004e;
        public static final int umeng_socialize_send = 0x7f090054;
        public static final int umeng_socialize_share_content = 0x7f09005c;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f090079;
        public static final int umeng_socialize_text_authorize = 0x7f090060;
        public static final int umeng_socialize_text_choose_account = 0x7f09005f;
        public static final int umeng_socialize_text_comment_hint = 0x7f090064;
        public static final int umeng_socialize_text_douban_key = 0x7f090076;
        public static final int umeng_socialize_text_friend_list = 0x7f090065;
        public static final int umeng_socialize_text_login_fail = 0x7f090063;
        public static final int umeng_socialize_text_qq_key = 0x7f090073;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f090074;
        public static final int umeng_socialize_text_renren_key = 0x7f090075;
        public static final int umeng_socialize_text_sina_key = 0x7f090072;
        public static final int umeng_socialize_text_tencent_key = 0x7f090071;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f090067;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f09006a;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f090068;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f090069;
        public static final int umeng_socialize_text_ucenter = 0x7f090062;
        public static final int umeng_socialize_text_unauthorize = 0x7f090061;
        public static final int umeng_socialize_text_visitor = 0x7f090066;
        public static final int umeng_socialize_text_waitting = 0x7f09006b;
        public static final int umeng_socialize_text_waitting_message = 0x7f090070;
        public static final int umeng_socialize_text_waitting_qq = 0x7f09006e;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f09006f;
        public static final int umeng_socialize_text_waitting_share = 0x7f09007b;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f09006c;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f09006d;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f090078;
        public static final int umeng_socialize_text_weixin_key = 0x7f090077;
        public static final int umeng_socialize_tip_blacklist = 0x7f090055;
        public static final int umeng_socialize_tip_loginfailed = 0x7f090056;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f09005a;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f09005b;
        public static final int update_dlg_title = 0x7f09000f;
        public static final int update_later = 0x7f090017;
        public static final int update_now = 0x7f090014;
        public static final int update_time = 0x7f090011;
        public static final int update_tip = 0x7f090016;
        public static final int version_name = 0x7f090010;
        public static final int warn_message = 0x7f090007;
        public static final int wifi_tip = 0x7f090031;
    }
    public static final class style {
        public static final int Theme_UMDefault = 0x7f0a000e;
        public static final int Theme_UMDialog = 0x7f0a000d;
        public static final int anim_style_slide = 0x7f0a0001;
        public static final int dialog = 0x7f0a0003;
        public static final int my_dialog = 0x7f0a0002;
        public static final int mypopwindow_anim_style = 0x7f0a0000;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0a0005;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0a0006;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a0004;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f0a000b;
        public static final int umeng_socialize_dialog_animations = 0x7f0a000a;
        public static final int umeng_socialize_divider = 0x7f0a000f;
        public static final int umeng_socialize_edit_padding = 0x7f0a0011;
        public static final int umeng_socialize_list_item = 0x7f0a0010;
        public static final int umeng_socialize_popup_dialog = 0x7f0a0008;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f0a0007;
        public static final int umeng_socialize_popup_dialog_self = 0x7f0a0009;
        public static final int umeng_socialize_shareboard_animation = 0x7f0a000c;
    }
    public static final class styleable {
        /** Attributes of the PullToRefresh view; indices follow below. */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
    }
}
