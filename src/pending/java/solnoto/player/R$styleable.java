/*
 * Holds this class's tables of resource attribute ids as public static int arrays, with no methods
 * and no shared logic between them. Callers read an array by field name and work with its entries
 * by position. Each field is a separate array instance, even where two tables list the same ids.
 * Because `final` fixes only the reference, any caller that writes to an element changes what
 * every other reader of that table sees.
 */
package solnoto.player;

public final class R$styleable
{
	/**
	 * A private constructor in a final class means the class can never be instantiated or
	 * subclassed, so the tables are reached only through static field access.
	 */
	private R$styleable() { }

	// region styleable
	public static final int[] emptyAttrSet01 =
		{
		};
	/**
	 * The same id can appear in several tables; this one also appears first in attrSetMixed18 and
	 * attrSetMixed26, so looking up an id does not identify a single table.
	 */
	public static final int[] attrSetAndroid01 =
		{
			16842931
		};
	public static final int[] attrSetAndroid02 =
		{
			16843071
		};
	public static final int[] attrSetMixed01 = new int[0];
	/**
	 * Holds six ids; whether a table is empty depends on its length, not on its name.
	 */
	public static final int[] emptyAttrSet02 =
		{
			2130968674,
			2130968685,
			2130968877,
			2130969310,
			2130970004,
			2130970182
		};
	public static final int[] attrSetMixed02 =
		{
			2130969171,
			2130969368
		};
	public static final int[] BlankFragment =
		{
		};
	/**
	 * Has the same six values, in the same order, as emptyAttrSet32. `Arrays.equals` on the two
	 * returns true, but `==` returns false. A change written into one is not seen through the
	 * other.
	 */
	public static final int[] attrSetAndroid03 =
		{
			16843036,
			16843156,
			16843157,
			16843158,
			16843532,
			16843533
		};
	public static final int[] attrSetAndroid04 =
		{
			16842960,
			16843161
		};
	/**
	 * The first id here, 16843161, is also the second id in attrSetAndroid04 and the only id in
	 * emptyAttrSet33. A value's position therefore differs from table to table.
	 */
	public static final int[] attrSetAndroid05 =
		{
			16843161,
			16843849,
			16843850,
			16843851
		};
	public static final int[] emptyAttrSet04 =
		{
		};
	public static final int[] attrSetMixed03 =
		{
			2130969980,
			2130969981,
			2130969985,
			2130969986
		};
	public static final int[] attrSetMixed04 =
		{
			2130969498,
			2130969499,
			2130969500
		};
	public static final int[] emptyAttrSet05 = new int[0];
	public static final int[] StationFactory =
		{
			16843033,
			2130969957,
			2130970165,
			2130970166
		};
	public static final int[] LanguageProvider =
		{
			16843074,
			2130970158,
			2130970159,
			2130970160
		};
	public static final int[] LocationFragment =
		{
			16842804,
			16843117,
			16843118,
			16843119,
			16843120,
			16843666,
			16843667
		};
	public static final int[] PermissionResponse =
		{
		};
	public static final int[] emptyAttrSet07 =
		{
		};
	public static final int[] PlayerListenerFactory =
		{
			2130969828
		};
	public static final int[] emptyAttrSet09 =
		{
		};
	public static final int[] emptyAttrSet10 =
		{
			16843072,
			2130968975,
			2130969380,
			2130969867,
			2130969875
		};
	public static final int[] attrSetMixed07 =
		{
		};
	public static final int[] emptyAttrSet11 =
		{
			2130968641
		};
	public static final int[] attrSetMixed08 =
		{
			2130969807,
			2130969878
		};
	public static final int[] attrSetMixed09 =
		{
		};
	public static final int[] emptyAttrSet12 =
		{
			16843016,
			2130968810,
			2130968811,
			2130968812
		};
	public static final int[] attrSetMixed10 =
		{
		};
	public static final int[] attrSetMixed11 =
		{
			2130968815,
			2130968836,
			2130968837,
			2130968838,
			2130969864,
			2130969928,
			2130969930
		};
	public static final int[] emptyAttrSet13 =
		{
		};
	public static final int[] attrSetMixed12 =
		{
			2130969428,
			2130969429
		};
	/**
	 * Each non-empty table lists its ids in ascending order. Here the three smaller values come
	 * before the two larger ones, so `Arrays.binarySearch` can be used on any table without
	 * sorting it first.
	 */
	public static final int[] attrSetMixed13 =
		{
			16843173,
			16843551,
			16844359,
			2130968642,
			2130969412
		};
	public static final int[] attrSetMixed14 =
		{
			16843015,
			2130968774,
			2130968784,
			2130968785
		};
	public static final int[] attrSetMixed15 =
		{
		};
	public static final int[] attrSetMixed16 =
		{
			2130968983,
			2130969758
		};
	public static final int[] emptyAttrSet14 =
		{
		};
	public static final int[] attrSetMixed17 =
		{
			2130969411,
			2130969988
		};
	public static final int[] attrSetMixed18 =
		{
			16842931,
			2130969425,
			2130969426,
			2130969427,
			2130969476,
			2130969489,
			2130969490
		};
	public static final int[] attrSetMixed19 =
		{
		};
	public static final int[] emptyAttrSet15 =
		{
		};
	public static final int[] emptyAttrSet16 =
		{
		};
	public static final int[] attrSetMixed20 =
		{
			2130968715
		};
	public static final int[] attrSetMixed21 =
		{
			2130969397,
			2130969508
		};
	/**
	 * The seven ids run without a gap from 2130969274 to 2130969280, so an entry's index equals
	 * its value minus 2130969274. For example, `Arrays.binarySearch(attrSetMixed40, 2130969277)`
	 * returns 3.
	 */
	public static final int[] attrSetMixed40 =
		{
			2130969274,
			2130969275,
			2130969276,
			2130969277,
			2130969278,
			2130969279,
			2130969280
		};
	public static final int[] emptyAttrSet18 =
		{
		};
	public static final int[] attrSetMixed22 =
		{
			16843017,
			16843264,
			2130969286
		};
	public static final int[] attrSetMixed23 =
		{
			16842755,
			16842960,
			16842961
		};
	/**
	 * Repeats the first and third ids of attrSetMixed23 but leaves out its middle one. As a
	 * result, 16842961 sits at index 1 here but at index 2 there.
	 */
	public static final int[] emptyAttrSet19 =
		{
			16842755,
			16842961
		};
	public static final int[] emptyAttrSet20 =
		{
		};
	public static final int[] attrSetMixed24 =
		{
			16843173,
			16844052
		};
	public static final int[] attrSetMixed25 =
		{
		};
	public static final int[] attrSetMixed26 =
		{
			16842931,
			16842996,
			16842997,
			16843137
		};
	public static final int[] emptyAttrSet21 =
		{
			16843436,
			16843437
		};
	public static final int[] attrSetMixed27 =
		{
		};
	public static final int[] attrSetMixed28 =
		{
		};
	public static final int[] attrSetMixed29 =
		{
			16842766,
			16842960,
			16843156,
			16843230,
			16843231,
			16843232
		};
	public static final int[] emptyAttrSet22 =
		{
		};
	public static final int[] attrSetMixed30 =
		{
		};
	public static final int[] attrSetAndroid07 =
		{
		};
	public static final int[] attrSetAndroid08 =
		{
		};
	public static final int[] emptyAttrSet23 =
		{
		};
	public static final int[] attrSetMixed31 =
		{
			16843126,
			16843465,
			2130969725
		};
	public static final int[] attrSetMixed32 =
		{
			2130969979
		};
	public static final int[] emptyAttrSet24 =
		{
			2130969727,
			2130969734
		};
	public static final int[] emptyAttrSet25 =
		{
		};
	public static final int[] emptyAttrSet26 =
		{
			2130969370
		};
	public static final int[] emptyAttrSet27 =
		{
			2130968722
		};
	public static final int[] emptyAttrSet28 =
		{
		};
	public static final int[] emptyAttrSet29 =
		{
			2130969939,
			2130969940,
			2130969941
		};
	public static final int[] emptyAttrSet30 =
		{
		};
	public static final int[] emptyAttrSet31 =
		{
			16842930,
			16843126,
			16843131,
			16843362,
			2130969771
		};
	/**
	 * Matches attrSetAndroid03 element for element and is a separate array, so the two tables can
	 * be changed independently.
	 */
	public static final int[] emptyAttrSet32 =
		{
			16843036,
			16843156,
			16843157,
			16843158,
			16843532,
			16843533
		};
	public static final int[] emptyAttrSet33 =
		{
			16843161
		};
	public static final int[] emptyAttrSet34 =
		{
		};
	public static final int[] emptyAttrSet35 =
		{
		};
	public static final int[] attrSetMixed33 =
		{
		};
	public static final int[] attrSetMixed34 =
		{
			16842754,
			16842994,
			16843087
		};
	public static final int[] attrSetAndroid09 =
		{
		};
	public static final int[] attrSetMixed35 =
		{
		};
	public static final int[] attrSetMixed36 =
		{
		};
	public static final int[] attrSetMixed37 =
		{
			16842804,
			2130969154,
			2130969155
		};
	public static final int[] attrSetMixed38 =
		{
		};
	public static final int[] emptyAttrSet36 =
		{
			16842752,
			16842970,
			2130969729,
			2130969732,
			2130970136
		};
	public static final int[] attrSetMixed39 =
		{
			16842964,
			2130968687,
			2130968688
		};
	/**
	 * This is the last table. Its three ids ascend as well, and 16842994 also appears at index 1
	 * of attrSetMixed34.
	 */
	public static final int[] emptyAttrSet37 =
		{
			16842960,
			16842994,
			16842995
		};
	// endregion styleable
}
