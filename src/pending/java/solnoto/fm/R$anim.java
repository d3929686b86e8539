/*
 * Resource ids for two animations, in a holder nobody can instantiate.
 */
package solnoto.fm;

public final class R$anim {
    public static final int mbridge_reward_activity_open = 0x7f010034;
    public static final int mbridge_reward_activity_stay = 0x7f010035;
    private R$anim() {}
}
