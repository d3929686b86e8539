/*
 * Holds four literal int constants for style names, with values 2132084069 to 2132084072, one
 * apart; the private constructor prevents any instance.
 */
package solnoto.net.adtwister;

public final class R$style {

    private R$style() {
    }

    public static final int mbridge_common_activity_style = 2132084069;

    public static final int mbridge_reward_theme = 2132084070;

    public static final int mbridge_transparent_common_activity_style = 2132084071;

    public static final int mbridge_transparent_theme = 2132084072;
}
