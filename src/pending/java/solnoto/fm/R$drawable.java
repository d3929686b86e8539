/*
 * Integer resource ids for 154 drawables, all public static final constants that the Java compiler
 * copies into any class built against them, so such a class keeps the old number after a value
 * here changes until it is recompiled. The ids run without a gap from 0x7f080337 to 0x7f0803D0, a
 * span of 0x99, or 153, plus the first entry. As listed, a base name sits directly above its
 * suffixed variants and so holds the lowest id of its group. The class has no state or methods
 * beyond its private constructor.
 */
package solnoto.fm;

public final class R$drawable {
    /**
     * First and lowest id; the two arrow_down names differ only by the _blackbg suffix and map to
     * 0x7f080337 and 0x7f080338.
     */
    public static final int mbridge_arrow_down_white = 0x7f080337;
    public static final int mbridge_arrow_down_white_blackbg = 0x7f080338;
    public static final int mbridge_arrow_up_black = 0x7f080339;
    public static final int mbridge_arrow_up_white = 0x7f08033A;
    public static final int mbridge_banner_close = 0x7f08033B;
    public static final int mbridge_bottom_media_control = 0x7f08033C;
    /**
     * From here to 0x7f080343, two three-entry groups follow this one, each a plain name and then
     * its _nor and _pressed forms, e.g. cancel_bg at 0x7f08033E, then 0x7f08033F and 0x7f080340.
     */
    public static final int mbridge_cm_alertview_bg = 0x7f08033D;
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f08033E;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f08033F;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f080340;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f080341;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f080342;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f080343;
    /**
     * Backward spans four ids, 0x7f080344 to 0x7f080347: the plain name, then _disabled, _nor and
     * _selected in that listed order.
     */
    public static final int mbridge_cm_backward = 0x7f080344;
    public static final int mbridge_cm_backward_disabled = 0x7f080345;
    public static final int mbridge_cm_backward_nor = 0x7f080346;
    public static final int mbridge_cm_backward_selected = 0x7f080347;
    public static final int mbridge_cm_browser = 0x7f080348;
    public static final int mbridge_cm_btn_shake = 0x7f080349;
    public static final int mbridge_cm_circle_50black = 0x7f08034A;
    public static final int mbridge_cm_end_animation = 0x7f08034B;
    /**
     * Exits, forward and refresh repeat the base-then-variant pattern; forward again has four
     * entries, 0x7f080355 to 0x7f080358, while exits and refresh have three each.
     */
    public static final int mbridge_cm_exits = 0x7f08034C;
    public static final int mbridge_cm_exits_nor = 0x7f08034D;
    public static final int mbridge_cm_exits_selected = 0x7f08034E;
    public static final int mbridge_cm_feedback_btn_bg = 0x7f08034F;
    public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f080350;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f080351;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f080352;
    public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f080353;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f080354;
    public static final int mbridge_cm_forward = 0x7f080355;
    public static final int mbridge_cm_forward_disabled = 0x7f080356;
    public static final int mbridge_cm_forward_nor = 0x7f080357;
    public static final int mbridge_cm_forward_selected = 0x7f080358;
    public static final int mbridge_cm_head = 0x7f080359;
    public static final int mbridge_cm_highlight = 0x7f08035A;
    /**
     * Three progress names take 0x7f08035B to 0x7f08035D as separate ids, so replacing one
     * reference with another changes the drawable used.
     */
    public static final int mbridge_cm_progress = 0x7f08035B;
    public static final int mbridge_cm_progress_drawable = 0x7f08035C;
    public static final int mbridge_cm_progress_icon = 0x7f08035D;
    public static final int mbridge_cm_refresh = 0x7f08035E;
    public static final int mbridge_cm_refresh_nor = 0x7f08035F;
    public static final int mbridge_cm_refresh_selected = 0x7f080360;
    public static final int mbridge_cm_tail = 0x7f080361;
    /**
     * demo_star_nor and demo_star_sel take 0x7f080362 and 0x7f080363, so the two star forms differ
     * by one.
     */
    public static final int mbridge_demo_star_nor = 0x7f080362;
    public static final int mbridge_demo_star_sel = 0x7f080363;
    public static final int mbridge_finger_media_control = 0x7f080364;
    public static final int mbridge_icon_click_circle = 0x7f080365;
    public static final int mbridge_icon_click_hand = 0x7f080366;
    public static final int mbridge_icon_play_bg = 0x7f080367;
    public static final int mbridge_interstitial_close = 0x7f080368;
    public static final int mbridge_interstitial_over = 0x7f080369;
    /**
     * native_ and nativex_ are distinct stems; the underscore sorts before x, which is why both
     * native_ entries come before nativex_close.
     */
    public static final int mbridge_native_advanced_close_icon = 0x7f08036A;
    public static final int mbridge_native_bg_loading_camera = 0x7f08036B;
    public static final int mbridge_nativex_close = 0x7f08036C;
    public static final int mbridge_nativex_cta_land_nor = 0x7f08036D;
    public static final int mbridge_nativex_cta_land_pre = 0x7f08036E;
    public static final int mbridge_nativex_cta_por_nor = 0x7f08036F;
    public static final int mbridge_nativex_cta_por_pre = 0x7f080370;
    public static final int mbridge_nativex_full_land_close = 0x7f080371;
    public static final int mbridge_nativex_full_protial_close = 0x7f080372;
    public static final int mbridge_nativex_fullview_background = 0x7f080373;
    public static final int mbridge_nativex_pause = 0x7f080374;
    public static final int mbridge_nativex_play = 0x7f080375;
    public static final int mbridge_nativex_play_bg = 0x7f080376;
    public static final int mbridge_nativex_play_progress = 0x7f080377;
    /**
     * Eight numbered sound entries hold 0x7f080378 to 0x7f08037F; an index n from 1 to 8 lines up
     * with 0x7f080377 + n, e.g. sound5 at 0x7f08037C, but that mapping is only a property of these
     * literals.
     */
    public static final int mbridge_nativex_sound1 = 0x7f080378;
    public static final int mbridge_nativex_sound2 = 0x7f080379;
    public static final int mbridge_nativex_sound3 = 0x7f08037A;
    public static final int mbridge_nativex_sound4 = 0x7f08037B;
    public static final int mbridge_nativex_sound5 = 0x7f08037C;
    public static final int mbridge_nativex_sound6 = 0x7f08037D;
    public static final int mbridge_nativex_sound7 = 0x7f08037E;
    public static final int mbridge_nativex_sound8 = 0x7f08037F;
    /**
     * sound_animation comes after sound8 because the digit 8 precedes the underscore in character
     * order, so the numbered run stays unbroken.
     */
    public static final int mbridge_nativex_sound_animation = 0x7f080380;
    public static final int mbridge_nativex_sound_bg = 0x7f080381;
    public static final int mbridge_nativex_sound_close = 0x7f080382;
    public static final int mbridge_nativex_sound_open = 0x7f080383;
    public static final int mbridge_order_layout_list_bg = 0x7f080384;
    /**
     * The reward_ block is the largest here, running from 0x7f080385 to 0x7f0803B4, or 48 ids.
     */
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f080385;
    public static final int mbridge_reward_close = 0x7f080386;
    public static final int mbridge_reward_close_ec = 0x7f080387;
    public static final int mbridge_reward_end_card_shape_bg = 0x7f080388;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f080389;
    public static final int mbridge_reward_end_land_shape = 0x7f08038A;
    public static final int mbridge_reward_end_pager_logo = 0x7f08038B;
    public static final int mbridge_reward_end_shape_oval = 0x7f08038C;
    /**
     * Two flag entries take adjacent ids 0x7f08038D and 0x7f08038E; they are independent
     * constants, and this class holds no logic that picks between them.
     */
    public static final int mbridge_reward_flag_cn = 0x7f08038D;
    public static final int mbridge_reward_flag_en = 0x7f08038E;
    public static final int mbridge_reward_more_offer_default_bg = 0x7f08038F;
    public static final int mbridge_reward_notice = 0x7f080390;
    public static final int mbridge_reward_popview_close = 0x7f080391;
    public static final int mbridge_reward_shape_choice = 0x7f080392;
    public static final int mbridge_reward_shape_choice_rl = 0x7f080393;
    public static final int mbridge_reward_shape_end_pager = 0x7f080394;
    public static final int mbridge_reward_shape_mf_selector = 0x7f080395;
    public static final int mbridge_reward_shape_mof_like_normal = 0x7f080396;
    public static final int mbridge_reward_shape_mof_like_pressed = 0x7f080397;
    public static final int mbridge_reward_shape_order = 0x7f080398;
    public static final int mbridge_reward_shape_order_history = 0x7f080399;
    public static final int mbridge_reward_shape_progress = 0x7f08039A;
    public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f08039B;
    public static final int mbridge_reward_sound_close = 0x7f08039C;
    public static final int mbridge_reward_sound_open = 0x7f08039D;
    /**
     * Title names pair a land and a por form for each language suffix, from 0x7f08039E to
     * 0x7f0803AB, and two zh entries then end the run at 0x7f0803AD.
     */
    public static final int mbridge_reward_two_title_arabia_land = 0x7f08039E;
    public static final int mbridge_reward_two_title_arabia_por = 0x7f08039F;
    public static final int mbridge_reward_two_title_en_land = 0x7f0803A0;
    public static final int mbridge_reward_two_title_en_por = 0x7f0803A1;
    public static final int mbridge_reward_two_title_france_land = 0x7f0803A2;
    public static final int mbridge_reward_two_title_france_por = 0x7f0803A3;
    public static final int mbridge_reward_two_title_germany_land = 0x7f0803A4;
    public static final int mbridge_reward_two_title_germany_por = 0x7f0803A5;
    public static final int mbridge_reward_two_title_japan_land = 0x7f0803A6;
    public static final int mbridge_reward_two_title_japan_por = 0x7f0803A7;
    public static final int mbridge_reward_two_title_korea_land = 0x7f0803A8;
    public static final int mbridge_reward_two_title_korea_por = 0x7f0803A9;
    public static final int mbridge_reward_two_title_russian_land = 0x7f0803AA;
    public static final int mbridge_reward_two_title_russian_por = 0x7f0803AB;
    /**
     * zh and zh_trad have no land or por split, unlike the entries just above.
     */
    public static final int mbridge_reward_two_title_zh = 0x7f0803AC;
    public static final int mbridge_reward_two_title_zh_trad = 0x7f0803AD;
    public static final int mbridge_reward_user = 0x7f0803AE;
    public static final int mbridge_reward_vast_end_close = 0x7f0803AF;
    public static final int mbridge_reward_vast_end_ok = 0x7f0803B0;
    public static final int mbridge_reward_video_icon = 0x7f0803B1;
    public static final int mbridge_reward_video_progress_bg = 0x7f0803B2;
    public static final int mbridge_reward_video_progressbar_bg = 0x7f0803B3;
    public static final int mbridge_reward_video_time_count_num_bg = 0x7f0803B4;
    /**
     * Shape entries take 0x7f0803B5 to 0x7f0803BA, a run of six ids.
     */
    public static final int mbridge_shape_btn = 0x7f0803B5;
    public static final int mbridge_shape_corners_bg = 0x7f0803B6;
    public static final int mbridge_shape_line = 0x7f0803B7;
    public static final int mbridge_shape_splash_circle_14 = 0x7f0803B8;
    public static final int mbridge_shape_splash_corners_14 = 0x7f0803B9;
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f0803BA;
    /**
     * Slide entries sit between shape_ and splash_ because l precedes p in character order.
     */
    public static final int mbridge_slide_hand = 0x7f0803BB;
    public static final int mbridge_slide_rightarrow = 0x7f0803BC;
    /**
     * Splash entries run from 0x7f0803BD to 0x7f0803CD, 17 ids; this corner pair differs only by
     * the en and zh suffix.
     */
    public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f0803BD;
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f0803BE;
    public static final int mbridge_splash_btn_arrow_right = 0x7f0803BF;
    public static final int mbridge_splash_btn_circle = 0x7f0803C0;
    public static final int mbridge_splash_btn_finger = 0x7f0803C1;
    public static final int mbridge_splash_btn_go = 0x7f0803C2;
    public static final int mbridge_splash_btn_light = 0x7f0803C3;
    /**
     * button_bg_gray and button_bg_gray_55 are distinct ids, 0x7f0803C4 and 0x7f0803C5; the
     * trailing number is part of the name, not a parameter.
     */
    public static final int mbridge_splash_button_bg_gray = 0x7f0803C4;
    public static final int mbridge_splash_button_bg_gray_55 = 0x7f0803C5;
    public static final int mbridge_splash_button_bg_green = 0x7f0803C6;
    public static final int mbridge_splash_close_bg = 0x7f0803C7;
    public static final int mbridge_splash_m_circle = 0x7f0803C8;
    public static final int mbridge_splash_notice = 0x7f0803C9;
    public static final int mbridge_splash_pop_ad = 0x7f0803CA;
    public static final int mbridge_splash_pop_ad_en = 0x7f0803CB;
    public static final int mbridge_splash_popview_close = 0x7f0803CC;
    public static final int mbridge_splash_popview_default = 0x7f0803CD;
    /**
     * Three video_common star entries close the list: full_star, full_while_star and half_star at
     * 0x7f0803CE to 0x7f0803D0.
     */
    public static final int mbridge_video_common_full_star = 0x7f0803CE;
    public static final int mbridge_video_common_full_while_star = 0x7f0803CF;
    public static final int mbridge_video_common_half_star = 0x7f0803D0;
    /**
     * A private constructor with no body leaves the class as a pure constant namespace; short of
     * reflection, no instance can exist.
     */
    private R$drawable() {}
}
