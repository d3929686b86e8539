/*
 * Six attribute resource ids, one apart from 0x7f0403ED to 0x7f0403F2, in a holder nobody can
 * instantiate.
 */
package solnoto.fm;

public final class R$attr {
    public static final int mbridge_click = 0x7f0403ED;
    public static final int mbridge_data = 0x7f0403EE;
    public static final int mbridge_effect = 0x7f0403EF;
    public static final int mbridge_effect_strategy = 0x7f0403F0;
    public static final int mbridge_report = 0x7f0403F1;
    public static final int mbridge_strategy = 0x7f0403F2;
    private R$attr() {}
}
