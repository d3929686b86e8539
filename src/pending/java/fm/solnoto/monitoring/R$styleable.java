/*
 * Holds one int array of attribute resource ids per styleable name, in the form Android's
 * obtainStyledAttributes takes. Each array lists its ids in ascending order, which that method
 * expects. An id's position within its array is the index its value gets in the returned
 * TypedArray. The arrays are independent: the same id can sit at different positions in different
 * arrays, and two arrays are empty.
 */
package fm.solnoto.monitoring;

public final class R$styleable {

    /**
     * Private and empty, so the class serves only as a namespace for its static arrays.
     */
    private R$styleable() {

    }

    /**
     * 29 ids. Ten of them also appear in Toolbar and five in ActionMode, each at its own position
     * there.
     */
    public static final int[] ActionBar = new int[]{
        2130968674,
        2130968685,
        2130968686,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130969034,
        2130969077,
        2130969082,
        2130969119,
        2130969293,
        2130969301,
        2130969309,
        2130969310,
        2130969314,
        2130969344,
        2130969369,
        2130969509,
        2130969679,
        2130969751,
        2130969773,
        2130969774,
        2130969980,
        2130969984,
        2130970148,
        2130970162
    };
    /**
     * One id, the same one that opens LinearLayoutCompat_Layout.
     */
    public static final int[] ActionBarLayout = new int[]{
        16842931
    };
    public static final int[] ActionMenuItemView = new int[]{
        16843071
    };
    /**
     * Empty, so reading attributes with it returns no values.
     */
    public static final int[] ActionMenuView = new int[0];
    /**
     * Six ids; all but the third also appear in ActionBar, at different indexes.
     */
    public static final int[] ActionMode = new int[]{
        2130968674,
        2130968685,
        2130968876,
        2130969293,
        2130969984,
        2130970162
    };
    public static final int[] ActivityChooserView = new int[]{
        2130969154,
        2130969351
    };
    /**
     * Eight ids; its first is also the second entry of ViewStubCompat.
     */
    public static final int[] AlertDialog = new int[]{
        16842994,
        2130968776,
        2130968779,
        2130969497,
        2130969498,
        2130969671,
        2130969874,
        2130969907
    };
    /**
     * Holds the same six ids, in the same order, as StateListDrawable, so the two arrays give
     * identical indexes.
     */
    public static final int[] AnimatedStateListDrawableCompat = new int[]{
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * Its second id is the only entry of StateListDrawableItem and the first of
     * AnimatedStateListDrawableTransition.
     */
    public static final int[] AnimatedStateListDrawableItem = new int[]{
        16842960,
        16843161
    };
    public static final int[] AnimatedStateListDrawableTransition = new int[]{
        16843161,
        16843849,
        16843850,
        16843851
    };
    /**
     * Empty like ActionMenuView, so it yields no attribute indexes.
     */
    public static final int[] AppCompatEmojiHelper = new int[0];
    public static final int[] AppCompatImageView = new int[]{
        16843033,
        2130969937,
        2130970145,
        2130970146
    };
    public static final int[] AppCompatSeekBar = new int[]{
        16843074,
        2130970138,
        2130970139,
        2130970140
    };
    /**
     * Seven ids, all from the smaller numeric range. Its first also opens AppCompatTextView and
     * SearchView.
     */
    public static final int[] AppCompatTextHelper = new int[]{
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * 22 ids. Indexes differ between arrays: the id at index 16 here sits at index 12 in
     * TextAppearance, so an index read from one array can't be used with the other.
     */
    public static final int[] AppCompatTextView = new int[]{
        16842804,
        2130968666,
        2130968667,
        2130968668,
        2130968669,
        2130968670,
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969125,
        2130969190,
        2130969256,
        2130969265,
        2130969400,
        2130969490,
        2130970047,
        2130970105
    };
    /**
     * 127 ids, the largest array here; its second id also opens MenuView.
     */
    public static final int[] AppCompatTheme = new int[]{
        16842839,
        16842926,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968591,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968611,
        2130968617,
        2130968632,
        2130968633,
        2130968634,
        2130968635,
        2130968664,
        2130968748,
        2130968768,
        2130968769,
        2130968770,
        2130968771,
        2130968772,
        2130968781,
        2130968782,
        2130968812,
        2130968823,
        2130968890,
        2130968891,
        2130968893,
        2130968896,
        2130968897,
        2130968898,
        2130968900,
        2130968933,
        2130968935,
        2130968963,
        2130968999,
        2130969068,
        2130969073,
        2130969074,
        2130969087,
        2130969092,
        2130969110,
        2130969111,
        2130969115,
        2130969116,
        2130969118,
        2130969309,
        2130969331,
        2130969493,
        2130969494,
        2130969495,
        2130969496,
        2130969499,
        2130969500,
        2130969501,
        2130969502,
        2130969503,
        2130969504,
        2130969505,
        2130969506,
        2130969507,
        2130969716,
        2130969717,
        2130969718,
        2130969750,
        2130969752,
        2130969788,
        2130969790,
        2130969791,
        2130969792,
        2130969833,
        2130969840,
        2130969842,
        2130969843,
        2130969924,
        2130969925,
        2130970001,
        2130970070,
        2130970072,
        2130970073,
        2130970074,
        2130970076,
        2130970078,
        2130970079,
        2130970081,
        2130970093,
        2130970094,
        2130970167,
        2130970168,
        2130970170,
        2130970171,
        2130970217,
        2130970233,
        2130970234,
        2130970235,
        2130970236,
        2130970237,
        2130970238,
        2130970239,
        2130970240,
        2130970241,
        2130970242
    };
    public static final int[] ButtonBarLayout = new int[]{
        2130968641
    };
    public static final int[] Capability = new int[]{
        2130969787,
        2130969858
    };
    public static final int[] CheckedTextView = new int[]{
        16843016,
        2130968809,
        2130968810,
        2130968811
    };
    /**
     * Five ids; its first also opens GradientColorItem.
     */
    public static final int[] ColorStateListItem = new int[]{
        16843173,
        16843551,
        16844359,
        2130968642,
        2130969395
    };
    public static final int[] CompoundButton = new int[]{
        16843015,
        2130968773,
        2130968783,
        2130968784
    };
    public static final int[] DrawerArrowToggle = new int[]{
        2130968658,
        2130968659,
        2130968709,
        2130968889,
        2130969101,
        2130969274,
        2130969923,
        2130970117
    };
    /**
     * Seven consecutive ids, none shared with FontFamilyFont.
     */
    public static final int[] FontFamily = new int[]{
        2130969257,
        2130969258,
        2130969259,
        2130969260,
        2130969261,
        2130969262,
        2130969263
    };
    /**
     * Ten ids. The one at index 7 also appears in AppCompatTextView and TextAppearance.
     */
    public static final int[] FontFamilyFont = new int[]{
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969255,
        2130969264,
        2130969265,
        2130969266,
        2130970203
    };
    /**
     * Three ids. FragmentContainerView keeps only the first and last, so the id at index 2 here is
     * at index 1 there.
     */
    public static final int[] Fragment = new int[]{
        16842755,
        16842960,
        16842961
    };
    public static final int[] FragmentContainerView = new int[]{
        16842755,
        16842961
    };
    public static final int[] GradientColor = new int[]{
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    public static final int[] GradientColorItem = new int[]{
        16843173,
        16844052
    };
    public static final int[] LinearLayoutCompat = new int[]{
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130969082,
        2130969090,
        2130969587,
        2130969868
    };
    public static final int[] LinearLayoutCompat_Layout = new int[]{
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static final int[] ListPopupWindow = new int[]{
        16843436,
        16843437
    };
    /**
     * Six ids; MenuItem contains the first five but not the last.
     */
    public static final int[] MenuGroup = new int[]{
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * 23 ids. Positions shift from MenuGroup's: 16843156 is at index 2 in MenuGroup but at index 4
     * here.
     */
    public static final int[] MenuItem = new int[]{
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968592,
        2130968612,
        2130968614,
        2130968643,
        2130968983,
        2130969321,
        2130969322,
        2130969694,
        2130969862,
        2130970173
    };
    public static final int[] MenuView = new int[]{
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969768,
        2130969974
    };
    public static final int[] PopupWindow = new int[]{
        16843126,
        16843465,
        2130969705
    };
    public static final int[] PopupWindowBackgroundState = new int[]{
        2130969959
    };
    public static final int[] RecycleListView = new int[]{
        2130969707,
        2130969714
    };
    /**
     * 29 ids. Its first matches AppCompatTextHelper's first, and its entry at index 11 is
     * ViewBackgroundHelper's second.
     */
    public static final int[] SearchView = new int[]{
        16842804,
        16842970,
        16843039,
        16843087,
        16843088,
        16843296,
        16843364,
        2130968647,
        2130968648,
        2130968665,
        2130968673,
        2130968687,
        2130968869,
        2130968973,
        2130969055,
        2130969276,
        2130969292,
        2130969300,
        2130969326,
        2130969403,
        2130969785,
        2130969786,
        2130969830,
        2130969831,
        2130969832,
        2130969979,
        2130969990,
        2130970209,
        2130970223
    };
    /**
     * Five ids; its last also appears in ActionBar and Toolbar.
     */
    public static final int[] Spinner = new int[]{
        16842930,
        16843126,
        16843131,
        16843362,
        2130969751
    };
    public static final int[] StateListDrawable = new int[]{
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int[] StateListDrawableItem = new int[]{
        16843161
    };
    /**
     * 14 ids; its third also opens AppCompatSeekBar.
     */
    public static final int[] SwitchCompat = new int[]{
        16843044,
        16843045,
        16843074,
        2130969873,
        2130969931,
        2130969997,
        2130969998,
        2130970002,
        2130970130,
        2130970131,
        2130970132,
        2130970180,
        2130970192,
        2130970193
    };
    /**
     * 16 ids. It shares its last four with AppCompatTextView, where they sit at indexes 16, 17, 20
     * and 21.
     */
    public static final int[] TextAppearance = new int[]{
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969256,
        2130969265,
        2130970047,
        2130970105
    };
    /**
     * 30 ids. Ten are shared with ActionBar, and its first also opens LinearLayoutCompat.
     */
    public static final int[] Toolbar = new int[]{
        16842927,
        16843072,
        2130968774,
        2130968877,
        2130968878,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130969509,
        2130969511,
        2130969568,
        2130969589,
        2130969676,
        2130969677,
        2130969751,
        2130969980,
        2130969982,
        2130969983,
        2130970148,
        2130970152,
        2130970153,
        2130970154,
        2130970155,
        2130970156,
        2130970157,
        2130970159,
        2130970160
    };
    /**
     * Five ids; its second also appears in SearchView.
     */
    public static final int[] View = new int[]{
        16842752,
        16842970,
        2130969709,
        2130969712,
        2130970116
    };
    public static final int[] ViewBackgroundHelper = new int[]{
        16842964,
        2130968687,
        2130968688
    };
    /**
     * Three ids. Its first also appears in Fragment, MenuGroup, MenuItem and
     * AnimatedStateListDrawableItem.
     */
    public static final int[] ViewStubCompat = new int[]{
        16842960,
        16842994,
        16842995
    };
}
