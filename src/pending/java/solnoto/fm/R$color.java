/*
 * Integer resource ids for sixty colors, each a public static final constant that the Java
 * compiler copies into any class built against it, so such a class keeps the old number after a
 * value here changes until it is recompiled. The class carries no color values, only the ids that
 * name them. The entries run one apart from 0x7f060370 to 0x7f0603AB, and the class holds no state
 * and no behavior.
 */
package solnoto.fm;

public final class R$color {
    /**
     * Lowest id in the class; 0x7f0603AB minus 0x7f060370 is 0x3B, or 59, which together with this
     * first entry accounts for all 60 constants without a gap.
     */
    public static final int mbridge_black = 0x7f060370;
    public static final int mbridge_black_66 = 0x7f060371;
    public static final int mbridge_black_alpha_50 = 0x7f060372;
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f060373;
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f060374;
    public static final int mbridge_color_999999 = 0x7f060375;
    /**
     * This name and the one below differ only by a trailing 1 yet hold separate ids, 0x7f060376
     * and 0x7f060377, so swapping them in code changes which resource is meant.
     */
    public static final int mbridge_color_cc000000 = 0x7f060376;
    public static final int mbridge_color_cc0000001 = 0x7f060377;
    public static final int mbridge_common_white = 0x7f060378;
    public static final int mbridge_cpb_blue = 0x7f060379;
    public static final int mbridge_cpb_blue_dark = 0x7f06037A;
    public static final int mbridge_cpb_green = 0x7f06037B;
    public static final int mbridge_cpb_green_dark = 0x7f06037C;
    public static final int mbridge_cpb_grey = 0x7f06037D;
    public static final int mbridge_cpb_red = 0x7f06037E;
    public static final int mbridge_cpb_red_dark = 0x7f06037F;
    public static final int mbridge_cpb_white = 0x7f060380;
    public static final int mbridge_dd_grey = 0x7f060381;
    public static final int mbridge_ee_grey = 0x7f060382;
    public static final int mbridge_interstitial_black = 0x7f060383;
    public static final int mbridge_interstitial_white = 0x7f060384;
    public static final int mbridge_more_offer_list_bg = 0x7f060385;
    public static final int mbridge_nativex_cta_txt_nor = 0x7f060386;
    public static final int mbridge_nativex_cta_txt_pre = 0x7f060387;
    public static final int mbridge_nativex_land_cta_bg_nor = 0x7f060388;
    public static final int mbridge_nativex_por_cta_bg_nor = 0x7f060389;
    public static final int mbridge_nativex_por_cta_bg_pre = 0x7f06038A;
    public static final int mbridge_nativex_sound_bg = 0x7f06038B;
    public static final int mbridge_purple_200 = 0x7f06038C;
    public static final int mbridge_purple_500 = 0x7f06038D;
    public static final int mbridge_purple_700 = 0x7f06038E;
    public static final int mbridge_reward_black = 0x7f06038F;
    public static final int mbridge_reward_cta_bg = 0x7f060390;
    public static final int mbridge_reward_desc_textcolor = 0x7f060391;
    public static final int mbridge_reward_endcard_hor_bg = 0x7f060392;
    public static final int mbridge_reward_endcard_land_bg = 0x7f060393;
    public static final int mbridge_reward_endcard_line_bg = 0x7f060394;
    public static final int mbridge_reward_endcard_vast_bg = 0x7f060395;
    public static final int mbridge_reward_kiloo_background = 0x7f060396;
    public static final int mbridge_reward_layer_text_bg = 0x7f060397;
    public static final int mbridge_reward_minicard_bg = 0x7f060398;
    /**
     * Three names share this stem and take three consecutive ids, 0x7f060399 through 0x7f06039B;
     * the suffix-free base comes first and so holds the lowest of the three.
     */
    public static final int mbridge_reward_six_black_transparent = 0x7f060399;
    public static final int mbridge_reward_six_black_transparent1 = 0x7f06039A;
    public static final int mbridge_reward_six_black_transparent2 = 0x7f06039B;
    public static final int mbridge_reward_title_textcolor = 0x7f06039C;
    public static final int mbridge_reward_white = 0x7f06039D;
    public static final int mbridge_splash_count_time_skip_text_color = 0x7f06039E;
    public static final int mbridge_teal_200 = 0x7f06039F;
    public static final int mbridge_teal_700 = 0x7f0603A0;
    /**
     * Ten ids from here through 0x7f0603AA carry the video_common_alertview stem, so these colors
     * form one contiguous block.
     */
    public static final int mbridge_video_common_alertview_bg = 0x7f0603A1;
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f0603A2;
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f0603A3;
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f0603A4;
    public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f0603A5;
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f0603A6;
    public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f0603A7;
    public static final int mbridge_video_common_alertview_content_textcolor = 0x7f0603A8;
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f0603A9;
    public static final int mbridge_video_common_alertview_title_textcolor = 0x7f0603AA;
    /**
     * Highest id here; a new color entry needs a value no other constant in this class uses, or
     * two names would resolve to one resource.
     */
    public static final int mbridge_white = 0x7f0603AB;
    /**
     * Private and empty, so the class serves only as a namespace for its constants.
     */
    private R$color() {}
}
