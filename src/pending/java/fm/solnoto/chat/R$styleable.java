/*
 * Builds and holds 158 public constant int arrays. By name they fall into four groups: zero-length
 * sets, sets of values in the 1684… range, sets of values in the 2130… range, and mixed sets
 * holding both. Every field is declared blank and is assigned exactly once in the single static
 * initializer. That initializer runs when the class is first initialized, so each array exists
 * before any caller can read it through its field. The class has no methods, and its private
 * constructor leaves the static fields as the only way in.
 */
package fm.solnoto.chat;

/**
 * The name groups match the contents, checked field by field. Each Empty field gets a zero-length
 * array. Each Android field holds only 1684… values. Each App field holds only 2130… values. Each
 * Mixed field holds some of both.
 */
public final class R$styleable {

    /**
     * This set is written as {} while others, such as attrSetEmpty2 and attrSetEmpty5, use new
     * int[0]. Both forms give a zero-length array. Each empty field still gets its own array
     * object, so two empty sets are never == to each other.
     */
    public static final int[] attrSetEmpty1;

    public static final int[] attrSetAndroid1;

    public static final int[] attrSetAndroid2;

    public static final int[] attrSetEmpty2;

    public static final int[] attrSetApp1;

    public static final int[] attrSetApp2;

    public static final int[] attrSetEmpty3;

    /**
     * Has the same six values, from 16843036 to 16843533, as attrSetAndroid13, but the two fields
     * refer to separate array objects.
     */
    public static final int[] attrSetAndroid3;

    /**
     * Its second value, 16843161, also appears as the first value of attrSetAndroid5 and as the
     * only value of attrSetAndroid14.
     */
    public static final int[] attrSetAndroid4;

    public static final int[] attrSetAndroid5;

    public static final int[] attrSetEmpty4;

    public static final int[] attrSetApp3;

    public static final int[] attrSetApp4;

    public static final int[] attrSetEmpty5;

    public static final int[] attrSetMixed1;

    public static final int[] attrSetMixed2;

    public static final int[] attrSetAndroid6;

    public static final int[] attrSetEmpty6;

    public static final int[] attrSetEmpty7;

    public static final int[] attrSetEmpty8;

    public static final int[] attrSetEmpty9;

    public static final int[] attrSetEmpty10;

    public static final int[] attrSetMixed3;

    public static final int[] attrSetEmpty11;

    public static final int[] attrSetApp5;

    public static final int[] attrSetApp6;

    public static final int[] attrSetEmpty12;

    /**
     * Holds eleven consecutive values, 2130968796 through 2130968806, so index i holds 2130968796
     * + i for i from 0 to 10.
     */
    public static final int[] attrSetApp7;

    public static final int[] attrSetMixed4;

    public static final int[] attrSetEmpty13;

    /**
     * Shares 2130969864 and 2130969930 with attrSetMixed10. In both arrays these two values keep
     * the same relative order.
     */
    public static final int[] attrSetApp8;

    public static final int[] attrSetApp9;

    public static final int[] attrSetApp10;

    public static final int[] attrSetApp11;

    public static final int[] attrSetApp12;

    public static final int[] attrSetEmpty14;

    public static final int[] attrSetApp13;

    public static final int[] attrSetMixed5;

    public static final int[] attrSetMixed6;

    public static final int[] attrSetEmpty15;

    public static final int[] attrSetEmpty16;

    public static final int[] attrSetApp14;

    public static final int[] attrSetApp15;

    public static final int[] attrSetEmpty17;

    public static final int[] attrSetEmpty18;

    public static final int[] attrSetApp16;

    public static final int[] attrSetMixed7;

    public static final int[] attrSetEmpty19;

    public static final int[] attrSetEmpty20;

    /**
     * Its single value, 2130969136, is also index 1 of attrSetApp18.
     */
    public static final int[] attrSetApp17;

    public static final int[] attrSetApp18;

    /**
     * Shares 2130968715 with attrSetApp20, which holds only that value.
     */
    public static final int[] attrSetApp19;

    public static final int[] attrSetEmpty21;

    public static final int[] attrSetApp20;

    public static final int[] attrSetApp21;

    public static final int[] attrSetApp22;

    public static final int[] attrSetEmpty22;

    public static final int[] attrSetMixed8;

    public static final int[] attrSetAndroid7;

    public static final int[] attrSetAndroid8;

    public static final int[] attrSetEmpty23;

    public static final int[] attrSetAndroid9;

    /**
     * Holds eleven consecutive values, 2130969295 through 2130969305, in the same pattern as
     * attrSetApp7.
     */
    public static final int[] attrSetApp23;

    public static final int[] attrSetEmpty24;

    public static final int[] attrSetEmpty25;

    public static final int[] attrSetEmpty26;

    public static final int[] attrSetEmpty27;

    public static final int[] attrSetEmpty28;

    public static final int[] attrSetEmpty29;

    public static final int[] attrSetEmpty30;

    public static final int[] attrSetEmpty31;

    public static final int[] attrSetEmpty32;

    public static final int[] attrSetEmpty33;

    public static final int[] attrSetEmpty34;

    public static final int[] attrSetEmpty35;

    public static final int[] attrSetAndroid10;

    public static final int[] attrSetApp24;

    public static final int[] attrSetAndroid11;

    public static final int[] attrSetApp25;

    public static final int[] attrSetApp26;

    public static final int[] attrSetApp27;

    public static final int[] attrSetMixed9;

    public static final int[] attrSetEmpty36;

    public static final int[] attrSetMixed10;

    public static final int[] attrSetEmpty37;

    public static final int[] attrSetEmpty38;

    public static final int[] attrSetEmpty39;

    public static final int[] attrSetEmpty40;

    public static final int[] attrSetApp28;

    public static final int[] attrSetApp29;

    public static final int[] attrSetApp30;

    public static final int[] attrSetApp31;

    public static final int[] attrSetApp32;

    /**
     * Differs from attrSetMixed12 only at index 0, with 16843958 here against 16842804 there. Both
     * end with 16844159 and 2130969507.
     */
    public static final int[] attrSetMixed11;

    public static final int[] attrSetMixed12;

    public static final int[] attrSetApp33;

    public static final int[] attrSetApp34;

    public static final int[] attrSetAndroid12;

    public static final int[] attrSetEmpty41;

    public static final int[] attrSetEmpty42;

    public static final int[] attrSetApp35;

    public static final int[] attrSetEmpty43;

    public static final int[] attrSetApp36;

    public static final int[] attrSetApp37;

    public static final int[] attrSetEmpty44;

    public static final int[] attrSetApp38;

    public static final int[] attrSetApp39;

    public static final int[] attrSetApp40;

    public static final int[] attrSetMixed13;

    public static final int[] attrSetEmpty45;

    public static final int[] attrSetEmpty46;

    public static final int[] attrSetEmpty47;

    public static final int[] attrSetApp41;

    public static final int[] attrSetEmpty48;

    public static final int[] attrSetMixed14;

    public static final int[] attrSetApp42;

    public static final int[] attrSetMixed15;

    public static final int[] attrSetApp43;

    public static final int[] attrSetApp44;

    public static final int[] attrSetApp45;

    public static final int[] attrSetEmpty49;

    public static final int[] attrSetApp46;

    public static final int[] attrSetApp47;

    public static final int[] attrSetEmpty50;

    public static final int[] attrSetEmpty51;

    /**
     * Ten values from 2130969005 to 2130969015 with 2130969010 left out. A value therefore cannot
     * be found as first value plus index past index 4. For example, index 5 holds 2130969011, not
     * 2130969010.
     */
    public static final int[] attrSetApp48;

    public static final int[] attrSetEmpty52;

    public static final int[] attrSetEmpty53;

    public static final int[] attrSetApp49;

    public static final int[] attrSetEmpty54;

    public static final int[] attrSetApp50;

    public static final int[] attrSetEmpty55;

    public static final int[] attrSetMixed16;

    public static final int[] attrSetMixed17;

    public static final int[] attrSetAndroid13;

    public static final int[] attrSetAndroid14;

    public static final int[] attrSetApp51;

    public static final int[] attrSetEmpty56;

    public static final int[] attrSetApp52;

    public static final int[] attrSetAndroid15;

    public static final int[] attrSetEmpty57;

    public static final int[] attrSetEmpty58;

    public static final int[] attrSetEmpty59;

    public static final int[] attrSetApp53;

    public static final int[] attrSetEmpty60;

    public static final int[] attrSetMixed18;

    public static final int[] attrSetEmpty61;

    public static final int[] attrSetEmpty62;

    public static final int[] attrSetEmpty63;

    public static final int[] attrSetEmpty64;

    public static final int[] attrSetApp54;

    public static final int[] attrSetMixed19;

    public static final int[] attrSetMixed20;

    public static final int[] attrSetAndroid16;

    public static final int[] attrSetAndroid17;

    public static final int[] attrSetEmpty65;

    public static final int[] attrSetEmpty66;

    /**
     * The last declared field. It is still assigned in the static initializer like every other
     * one.
     */
    public static final int[] attrSetApp55;

    static {
        // Java requires every blank static final field to be definitely assigned exactly once
        // here. A new field therefore needs its own assignment in this block, or the class does
        // not compile, and a second assignment to the same field is also rejected.
        attrSetEmpty1 = new int[] {};
        attrSetAndroid1 = new int[] {16842931};
        attrSetAndroid2 = new int[] {16843071};
        attrSetEmpty2 = new int[0];
        // Within every non-empty array the values run in ascending order. Here that is 2130968674
        // < 2130968685 < 2130968877 < 2130969310 < 2130970004 < 2130970182.
        attrSetApp1 = new int[] {2130968674, 2130968685, 2130968877, 2130969310, 2130970004, 2130970182};
        attrSetApp2 = new int[] {2130969171, 2130969368};
        attrSetEmpty3 = new int[] {};
        attrSetAndroid3 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrSetAndroid4 = new int[] {16842960, 16843161};
        attrSetAndroid5 = new int[] {16843161, 16843849, 16843850, 16843851};
        attrSetEmpty4 = new int[] {};
        attrSetApp3 = new int[] {2130969980, 2130969981, 2130969985, 2130969986};
        attrSetApp4 = new int[] {2130969498, 2130969499, 2130969500};
        attrSetEmpty5 = new int[0];
        // Mixed arrays keep the same ascending order. Because every 1684… value is smaller than
        // every 2130… value, the 1684… entries always come first. Here 16843033 sits at index 0,
        // ahead of 2130969957.
        attrSetMixed1 = new int[] {16843033, 2130969957, 2130970165, 2130970166};
        attrSetMixed2 = new int[] {16843074, 2130970158, 2130970159, 2130970160};
        attrSetAndroid6 = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        attrSetEmpty6 = new int[] {};
        attrSetEmpty7 = new int[] {};
        attrSetEmpty8 = new int[] {};
        attrSetEmpty9 = new int[] {};
        attrSetEmpty10 = new int[] {};
        attrSetMixed3 = new int[] {16843072, 2130968975, 2130969380, 2130969867, 2130969875};
        attrSetEmpty11 = new int[] {};
        attrSetApp5 = new int[] {2130968641};
        attrSetApp6 = new int[] {2130969807, 2130969878};
        attrSetEmpty12 = new int[] {};
        // The long literal wraps onto a second line but is a single array of eleven elements. The
        // wrap does not split it.
        attrSetApp7 = new int[] {2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802,
                2130968803, 2130968804, 2130968805, 2130968806};
        attrSetMixed4 = new int[] {16843016, 2130968810, 2130968811, 2130968812};
        attrSetEmpty13 = new int[] {};
        attrSetApp8 = new int[] {2130968815, 2130968836, 2130968837, 2130968838, 2130969864, 2130969928, 2130969930};
        attrSetApp9 = new int[] {2130968853, 2130968854, 2130968855, 2130968856};
        attrSetApp10 = new int[] {2130969363, 2130969365, 2130969366};
        attrSetApp11 = new int[] {2130968860, 2130968863};
        attrSetApp12 = new int[] {2130968861, 2130969562, 2130969865};
        attrSetEmpty14 = new int[] {};
        attrSetApp13 = new int[] {2130969428, 2130969429};
        // The three 1684… values take indexes 0 to 2, and the two 2130… values take indexes 3 and
        // 4.
        attrSetMixed5 = new int[] {16843173, 16843551, 16844359, 2130968642, 2130969412};
        attrSetMixed6 = new int[] {16843015, 2130968774, 2130968784, 2130968785};
        attrSetEmpty15 = new int[] {};
        attrSetEmpty16 = new int[] {};
        attrSetApp14 = new int[] {2130969814, 2130969815, 2130969816, 2130969817};
        attrSetApp15 = new int[] {2130968983, 2130969758};
        attrSetEmpty17 = new int[] {};
        attrSetEmpty18 = new int[] {};
        attrSetApp16 = new int[] {2130969411, 2130969988};
        // Its first value, 16842931, is the whole of attrSetAndroid1 and also index 0 of
        // attrSetAndroid10.
        attrSetMixed7 = new int[] {16842931, 2130969425, 2130969426, 2130969427, 2130969476, 2130969489, 2130969490};
        attrSetEmpty19 = new int[] {};
        attrSetEmpty20 = new int[] {};
        attrSetApp17 = new int[] {2130969136};
        attrSetApp18 = new int[] {2130968880, 2130969136, 2130969182, 2130969183, 2130969316, 2130969890, 2130969904};
        attrSetApp19 = new int[] {2130968715, 2130968716};
        attrSetEmpty21 = new int[] {};
        attrSetApp20 = new int[] {2130968715};
        attrSetApp21 = new int[] {2130969397, 2130969508};
        attrSetApp22 = new int[] {2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280};
        attrSetEmpty22 = new int[] {};
        attrSetMixed8 = new int[] {16843017, 16843264, 2130969286};
        attrSetAndroid7 = new int[] {16842755, 16842960, 16842961};
        attrSetAndroid8 = new int[] {16842755, 16842961};
        attrSetEmpty23 = new int[] {};
        attrSetAndroid9 = new int[] {16843173, 16844052};
        attrSetApp23 = new int[] {2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
                2130969302, 2130969303, 2130969304, 2130969305};
        attrSetEmpty24 = new int[] {};
        attrSetEmpty25 = new int[] {};
        attrSetEmpty26 = new int[] {};
        attrSetEmpty27 = new int[] {};
        // These three empty sets use new int[0] rather than {}. The result is the same: a distinct
        // zero-length array for each field.
        attrSetEmpty28 = new int[0];
        attrSetEmpty29 = new int[0];
        attrSetEmpty30 = new int[0];
        attrSetEmpty31 = new int[] {};
        attrSetEmpty32 = new int[] {};
        attrSetEmpty33 = new int[] {};
        attrSetEmpty34 = new int[] {};
        attrSetEmpty35 = new int[] {};
        attrSetAndroid10 = new int[] {16842931, 16842996, 16842997, 16843137};
        attrSetApp24 = new int[] {2130969360, 2130969364, 2130970210};
        attrSetAndroid11 = new int[] {16843436, 16843437};
        attrSetApp25 = new int[] {2130968845, 2130969346, 2130969347};
        attrSetApp26 = new int[] {2130968680, 2130968681, 2130968682, 2130968683, 2130968687};
        attrSetApp27 = new int[] {2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539};
        attrSetMixed9 = new int[] {16843296, 16843916, 2130969126, 2130969923, 2130969924, 2130969925, 2130969926};
        attrSetEmpty36 = new int[] {};
        // Reuses 2130969864 and 2130969930 from attrSetApp8. Its own 2130968814 sits just below
        // attrSetApp8's first value, 2130968815, so the two arrays overlap without being equal.
        attrSetMixed10 = new int[] {16842766, 2130968814, 2130969864, 2130969930};
        attrSetEmpty37 = new int[] {};
        attrSetEmpty38 = new int[] {};
        attrSetEmpty39 = new int[] {};
        attrSetEmpty40 = new int[] {};
        attrSetApp28 = new int[] {2130969983, 2130969984};
        attrSetApp29 = new int[] {2130969100, 2130969105, 2130969106, 2130969108, 2130969418};
        attrSetApp30 = new int[] {2130968784, 2130970230};
        attrSetApp31 = new int[] {2130969867, 2130969875};
        attrSetApp32 = new int[] {2130970142, 2130970143, 2130970144, 2130970145, 2130970205, 2130970206, 2130970207};
        attrSetMixed11 = new int[] {16843958, 16844159, 2130969507};
        // Only index 0 separates this array from attrSetMixed11 on the line above.
        attrSetMixed12 = new int[] {16842804, 16844159, 2130969507};
        attrSetApp33 = new int[] {2130968687, 2130968862, 2130969410};
        attrSetApp34 = new int[] {2130969527, 2130969529, 2130969698, 2130970001, 2130970169};
        attrSetAndroid12 = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrSetEmpty41 = new int[] {};
        attrSetEmpty42 = new int[] {};
        attrSetApp35 = new int[] {2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629};
        attrSetEmpty43 = new int[] {};
        attrSetApp36 = new int[] {2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680,
                2130969681};
        attrSetApp37 = new int[] {2130969717, 2130969720};
        attrSetEmpty44 = new int[] {};
        attrSetApp38 = new int[] {2130968653, 2130969041, 2130969421, 2130969645, 2130969685, 2130969891};
        attrSetApp39 = new int[] {2130969069, 2130969422};
        attrSetApp40 = new int[] {2130970063, 2130970064, 2130970065};
        // Index 2, 16843173, also opens attrSetAndroid9 and is index 0 of attrSetMixed5. The last
        // value, 2130969867, appears in attrSetMixed3 and attrSetApp31 too.
        attrSetMixed13 = new int[] {16843093, 16843097, 16843173, 2130969530, 2130969867};
        attrSetEmpty45 = new int[] {};
        attrSetEmpty46 = new int[] {};
        attrSetEmpty47 = new int[] {};
        attrSetApp41 = new int[] {2130968859, 2130970061};
        attrSetEmpty48 = new int[] {};
        attrSetMixed14 = new int[] {16843126, 16843465, 2130969725};
        attrSetApp42 = new int[] {2130969979};
        attrSetMixed15 = new int[] {16842972, 16843551, 2130969464, 2130969685, 2130970242};
        attrSetApp43 = new int[] {2130969562};
        attrSetApp44 = new int[] {2130969617, 2130970234};
        attrSetApp45 = new int[] {2130969727, 2130969734};
        attrSetEmpty49 = new int[] {};
        attrSetApp46 = new int[] {2130969370};
        attrSetApp47 = new int[] {2130968722};
        attrSetEmpty50 = new int[] {};
        attrSetEmpty51 = new int[] {};
        // This is the array with the missing 2130969010. Its ten elements span indexes 0 to 9, and
        // index 4 is 2130969009.
        attrSetApp48 = new int[] {2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012,
                2130969013, 2130969014, 2130969015};
        attrSetEmpty52 = new int[] {};
        attrSetEmpty53 = new int[] {};
        attrSetApp49 = new int[] {2130968781, 2130968946, 2130969841};
        attrSetEmpty54 = new int[] {};
        attrSetApp50 = new int[] {2130969939, 2130969940, 2130969941};
        attrSetEmpty55 = new int[] {};
        attrSetMixed16 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969771};
        attrSetMixed17 = new int[] {16842960, 2130968982};
        // Repeats the six values of attrSetAndroid3 in the same order. Changing one of these
        // arrays leaves the other untouched, because each literal creates its own array.
        attrSetAndroid13 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrSetAndroid14 = new int[] {16843161};
        attrSetApp51 = new int[] {2130969074};
        attrSetEmpty56 = new int[] {};
        attrSetApp52 = new int[] {2130970230};
        attrSetAndroid15 = new int[] {16842754, 16842994, 16843087};
        attrSetEmpty57 = new int[] {};
        attrSetEmpty58 = new int[] {};
        attrSetEmpty59 = new int[] {};
        attrSetApp53 = new int[] {2130970120};
        attrSetEmpty60 = new int[] {};
        attrSetMixed18 = new int[] {16842804, 2130969154, 2130969155};
        attrSetEmpty61 = new int[] {};
        attrSetEmpty62 = new int[] {};
        attrSetEmpty63 = new int[] {};
        attrSetEmpty64 = new int[] {};
        // Index 0, 2130968982, is also the last value of attrSetMixed17. The remaining four values
        // run consecutively from 2130969819 to 2130969822.
        attrSetApp54 = new int[] {2130968982, 2130969819, 2130969820, 2130969821, 2130969822};
        attrSetMixed19 = new int[] {16842752, 16842970, 2130969729, 2130969732, 2130970136};
        // 2130968687 appears here, in attrSetApp26 and in attrSetApp33, each time at a different
        // index: 1 here, 4 in attrSetApp26 and 0 in attrSetApp33.
        attrSetMixed20 = new int[] {16842964, 2130968687, 2130968688};
        attrSetAndroid16 = new int[] {16842948};
        attrSetAndroid17 = new int[] {16842960, 16842994, 16842995};
        attrSetEmpty65 = new int[] {};
        attrSetEmpty66 = new int[] {};
        // The last assignment in the block. Once it runs, all 158 fields hold their arrays.
        attrSetApp55 = new int[] {2130968977};
    }

    /**
     * Being private, this constructor cannot be called from outside the class. Since no code in
     * the class calls it either, no instance is ever made and all state stays static.
     */
    private R$styleable() {
    }
}
