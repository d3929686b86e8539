/*
 * Eleven dimension resource ids for padding, button, content and title sizes, consecutive from
 * 0x7f070332 to 0x7f07033C, in a class that cannot be instantiated.
 */
package solnoto.fm;

public final class R$dimen {
    public static final int mbridge_video_common_alertview_bg_padding = 0x7f070332;
    public static final int mbridge_video_common_alertview_button_height = 0x7f070333;
    public static final int mbridge_video_common_alertview_button_margintop = 0x7f070334;
    public static final int mbridge_video_common_alertview_button_radius = 0x7f070335;
    public static final int mbridge_video_common_alertview_button_textsize = 0x7f070336;
    public static final int mbridge_video_common_alertview_button_width = 0x7f070337;
    public static final int mbridge_video_common_alertview_content_margintop = 0x7f070338;
    public static final int mbridge_video_common_alertview_content_size = 0x7f070339;
    /**
     * The max and min width entries are separate ids, 0x7f07033A and 0x7f07033B; nothing here ties
     * the two together beyond their adjacent values.
     */
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f07033A;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f07033B;
    public static final int mbridge_video_common_alertview_title_size = 0x7f07033C;
    private R$dimen() {}
}
