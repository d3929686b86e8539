/*
 * Holds a fixed set of integer lookup tables as public static final int arrays in one holder that
 * cannot be instantiated, so other code reaches them only by field name. Each array is an ordered
 * list of numeric ids. A reader that matches results to the array by position depends on the order
 * of the entries as much as on their values. Many arrays are empty and stand only for a
 * zero-length set. No code here reads or writes the tables, and nothing links one array to another
 * except shared values.
 */
package solnoto.fm;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or created,
 * and every member is reached statically.
 */
public final class R$styleable {
  /**
   * An empty initializer gives a zero-length array. A loop over it does no work, and any index
   * read on it, even index 0, throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] ATTRS_000 = {};

  /**
   * A one-element table, so its single id sits at index 0 and a reader keyed by position has
   * exactly one slot to query.
   */
  public static final int[] ATTRS_001 = {16842931};

  public static final int[] ATTRS_002 = {16843071};

  /**
   * Written as new int[0] rather than {}, but both forms give length-zero arrays that behave the
   * same for a caller. Each field is still its own array object, so == between two empty fields is
   * false while Arrays.equals is true.
   */
  public static final int[] ATTRS_003 = new int[0];

  /**
   * The entries run in ascending order, from 2130968674 up to 2130970182. A new id added at its
   * sorted place shifts the index of every entry after it, and any reader that uses fixed indexes
   * must shift with it.
   */
  public static final int[] ATTRS_004 = {2130968674, 2130968685, 2130968877, 2130969310, 2130970004, 2130970182};

  public static final int[] ATTRS_005 = {2130969171, 2130969368};

  public static final int[] ATTRS_006 = {2130968616, 2130968618};

  /**
   * Starts with one value far below the other four. It comes first because it is the smallest, so
   * the order stays ascending across the whole array.
   */
  public static final int[] ATTRS_007 = {16842755, 2130968578, 2130969055, 2130969056, 2130970062};

  public static final int[] ATTRS_008 = {2130968645};

  public static final int[] ATTRS_009 = {2130968730};

  public static final int[] ATTRS_010 = {2130968623, 2130968624, 2130968626};

  public static final int[] ATTRS_011 = {};

  /**
   * Holds the same six values in the same order as ATTRS_200. They are separate objects with equal
   * contents, so Arrays.equals(ATTRS_012, ATTRS_200) is true and ATTRS_012 == ATTRS_200 is false.
   */
  public static final int[] ATTRS_012 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

  public static final int[] ATTRS_013 = {16842960, 16843161};

  public static final int[] ATTRS_014 = {16843161, 16843849, 16843850, 16843851};

  public static final int[] ATTRS_015 = {};

  public static final int[] ATTRS_016 = {2130969980, 2130969981, 2130969985, 2130969986};

  public static final int[] ATTRS_017 = {2130969498, 2130969499, 2130969500};

  public static final int[] ATTRS_018 = new int[0];

  public static final int[] ATTRS_019 = {16843033, 2130969957, 2130970165, 2130970166};

  /**
   * Sixteen consecutive values, from 2130969023 at index 0 to 2130969038 at index 15. Index i
   * holds 2130969023 + i, which makes this the longest run of consecutive values in the class.
   */
  public static final int[] ATTRS_020 = {16843074, 2130970158, 2130970159, 2130970160};

  public static final int[] ATTRS_021 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

  public static final int[] ATTRS_022 = {};

  public static final int[] ATTRS_023 = {};

  public static final int[] ATTRS_024 = {2130969828};

  public static final int[] ATTRS_025 = {16843534, 2130969862};

  public static final int[] ATTRS_026 = {};

  public static final int[] ATTRS_027 = {2130969525, 2130969931};

  public static final int[] ATTRS_028 = {2130968625, 2130968707};

  /**
   * Same single value as ATTRS_081. Each is a separate one-element array, and the value sits at
   * index 0 in both.
   */
  public static final int[] ATTRS_029 = {2130968708};

  public static final int[] ATTRS_030 = {2130970026, 2130970028, 2130970039, 2130970040, 2130970051, 2130970052, 2130970058};

  public static final int[] ATTRS_031 = {};

  /**
   * 2130969136 here is also the only value of ATTRS_066. It is at index 1 here and at index 0
   * there, so a reader must use the index that belongs to the table it actually queried.
   */
  public static final int[] ATTRS_032 = {};

  public static final int[] ATTRS_033 = {16843072, 2130968975, 2130969380, 2130969867, 2130969875};

  public static final int[] ATTRS_034 = {};

  public static final int[] ATTRS_035 = {2130968641};

  public static final int[] ATTRS_036 = {2130969807, 2130969878};

  /**
   * 16842961 is at index 2 here but at index 1 in ATTRS_080, because ATTRS_080 leaves out
   * 16842960. Indexes are therefore not portable between these two tables.
   */
  public static final int[] ATTRS_037 = {};

  public static final int[] ATTRS_038 = {2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802,
      2130968803, 2130968804, 2130968805, 2130968806};

  /**
   * Eleven consecutive values from 2130969295 to 2130969305, so index i holds 2130969295 + i and
   * the last index is 10.
   */
  public static final int[] ATTRS_039 = {16843247, 16843248, 16843249, 2130969093, 2130970012, 2130970013};

  public static final int[] ATTRS_040 = {16843016, 2130968810, 2130968811, 2130968812};

  public static final int[] ATTRS_041 = {};

  public static final int[] ATTRS_042 = {2130968815, 2130968836, 2130968837, 2130968838, 2130969864, 2130969928, 2130969930};

  public static final int[] ATTRS_043 = {2130968853, 2130968854, 2130968855, 2130968856};

  public static final int[] ATTRS_044 = {};

  public static final int[] ATTRS_045 = {2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029,
      2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038};

  public static final int[] ATTRS_046 = {2130969363, 2130969365, 2130969366};

  public static final int[] ATTRS_047 = {2130968860, 2130968863};

  /**
   * The first four values equal all of ATTRS_141, in the same order, and 2130970231 is added at
   * index 4. Indexes 0 to 3 therefore mean the same id in both tables.
   */
  public static final int[] ATTRS_048 = {2130968861, 2130969562, 2130969865};

  public static final int[] ATTRS_049 = {};

  public static final int[] ATTRS_050 = {2130969428, 2130969429};

  public static final int[] ATTRS_051 = {16843173, 16843551, 16844359, 2130968642, 2130969412};

  public static final int[] ATTRS_052 = {16843015, 2130968774, 2130968784, 2130968785};

  public static final int[] ATTRS_053 = {};

  public static final int[] ATTRS_054 = {};

  public static final int[] ATTRS_055 = {2130969814, 2130969815, 2130969816, 2130969817};

  /**
   * Differs from ATTRS_120 only at index 0. Indexes 1 and 2 hold the same two ids in both tables.
   */
  public static final int[] ATTRS_056 = {2130968983, 2130969758};

  public static final int[] ATTRS_057 = {};

  public static final int[] ATTRS_058 = {};

  public static final int[] ATTRS_059 = {2130969411, 2130969988};

  public static final int[] ATTRS_060 = {16842931, 2130969425, 2130969426, 2130969427, 2130969476, 2130969489, 2130969490};

  public static final int[] ATTRS_061 = {};

  public static final int[] ATTRS_062 = {};

  public static final int[] ATTRS_063 = {16842755};

  /**
   * Eight consecutive values from 2130969674 to 2130969681, so index 7 holds 2130969681.
   */
  public static final int[] ATTRS_064 = {};

  public static final int[] ATTRS_065 = {};

  public static final int[] ATTRS_066 = {2130969136};

  public static final int[] ATTRS_067 = {2130970231};

  public static final int[] ATTRS_068 = {2130969140, 2130969141};

  public static final int[] ATTRS_069 = {2130968880, 2130969136, 2130969182, 2130969183, 2130969316, 2130969890, 2130969904};

  public static final int[] ATTRS_070 = {2130968715, 2130968716};

  public static final int[] ATTRS_071 = {};

  public static final int[] ATTRS_072 = {};

  public static final int[] ATTRS_073 = {};

  public static final int[] ATTRS_074 = {2130968715};

  public static final int[] ATTRS_075 = {2130969397, 2130969508};

  public static final int[] ATTRS_076 = {2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280};

  public static final int[] ATTRS_077 = {};

  public static final int[] ATTRS_078 = {16843017, 16843264, 2130969286};

  /**
   * Holds exactly the same four values in the same order as ATTRS_166. They are separate array
   * objects with equal contents.
   */
  public static final int[] ATTRS_079 = {16842755, 16842960, 16842961};

  public static final int[] ATTRS_080 = {16842755, 16842961};

  public static final int[] ATTRS_081 = {16842755};

  public static final int[] ATTRS_082 = {};

  public static final int[] ATTRS_083 = {16843173, 16844052};

  public static final int[] ATTRS_084 = {2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
      2130969302, 2130969303, 2130969304, 2130969305};

  public static final int[] ATTRS_085 = {16842927, 16843639};

  public static final int[] ATTRS_086 = {};

  public static final int[] ATTRS_087 = {};

  public static final int[] ATTRS_088 = {};

  public static final int[] ATTRS_089 = {};

  /**
   * Ten values from 2130969005 to 2130969015 with 2130969010 missing. The rule index i equals
   * 2130969005 + i holds only up to index 4. Index 5 holds 2130969011, not 2130969010, and from
   * there each value is one more than that rule gives.
   */
  public static final int[] ATTRS_090 = new int[0];

  public static final int[] ATTRS_091 = new int[0];

  public static final int[] ATTRS_092 = new int[0];

  public static final int[] ATTRS_093 = {};

  public static final int[] ATTRS_094 = {};

  public static final int[] ATTRS_095 = {};

  public static final int[] ATTRS_096 = {};

  public static final int[] ATTRS_097 = {};

  public static final int[] ATTRS_098 = {2130968623, 2130968626, 2130968727};

  public static final int[] ATTRS_099 = {};

  public static final int[] ATTRS_100 = {16842931, 16842996, 16842997, 16843137};

  public static final int[] ATTRS_101 = {2130969360, 2130969364, 2130970210};

  public static final int[] ATTRS_102 = {16843436, 16843437};

  public static final int[] ATTRS_103 = {16842930, 16843256, 2130969158, 2130969159, 2130970231};

  public static final int[] ATTRS_104 = {2130968845, 2130969346, 2130969347};

  public static final int[] ATTRS_105 = {2130968680, 2130968681, 2130968682, 2130968683, 2130968687};

  public static final int[] ATTRS_106 = {2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539};

  public static final int[] ATTRS_107 = {16843296, 16843916, 2130969126, 2130969923, 2130969924, 2130969925, 2130969926};

  public static final int[] ATTRS_108 = {};

  public static final int[] ATTRS_109 = {16842766, 2130968814, 2130969864, 2130969930};

  public static final int[] ATTRS_110 = {};

  public static final int[] ATTRS_111 = {};

  /**
   * The last table is five consecutive values, 2130969934 at index 0 through 2130969938 at index
   * 4.
   */
  public static final int[] ATTRS_112 = {};

  public static final int[] ATTRS_113 = {};

  public static final int[] ATTRS_114 = {2130969983, 2130969984};

  public static final int[] ATTRS_115 = {2130969100, 2130969105, 2130969106, 2130969108, 2130969418};

  public static final int[] ATTRS_116 = {2130968784, 2130970230};

  public static final int[] ATTRS_117 = {2130969867, 2130969875};

  public static final int[] ATTRS_118 = {2130970142, 2130970143, 2130970144, 2130970145, 2130970205, 2130970206, 2130970207};

  public static final int[] ATTRS_119 = {16843958, 16844159, 2130969507};

  public static final int[] ATTRS_120 = {16842804, 16844159, 2130969507};

  public static final int[] ATTRS_121 = {2130968687, 2130968862, 2130969410};

  public static final int[] ATTRS_122 = {2130969527, 2130969529, 2130969698, 2130970001, 2130970169};

  public static final int[] ATTRS_123 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

  public static final int[] ATTRS_124 = {};

  public static final int[] ATTRS_125 = {};

  public static final int[] ATTRS_126 = {2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629};

  public static final int[] ATTRS_127 = {2130969588, 2130969597};

  public static final int[] ATTRS_128 = {2130969630, 2130969631, 2130969632, 2130969636, 2130969637, 2130969641, 2130969642};

  public static final int[] ATTRS_129 = {2130969633, 2130969634, 2130969635};

  public static final int[] ATTRS_130 = {2130969639, 2130969640};

  public static final int[] ATTRS_131 = {2130969643, 2130969644};

  public static final int[] ATTRS_132 = {2130969638};

  public static final int[] ATTRS_133 = {2130969632};

  public static final int[] ATTRS_134 = {};

  public static final int[] ATTRS_135 = {2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680,
      2130969681};

  public static final int[] ATTRS_136 = {2130969717, 2130969720};

  public static final int[] ATTRS_137 = {};

  public static final int[] ATTRS_138 = {2130968653, 2130969041, 2130969421, 2130969645, 2130969685, 2130969891};

  public static final int[] ATTRS_139 = {2130969069, 2130969422};

  public static final int[] ATTRS_140 = {2130970063, 2130970064, 2130970065};

  public static final int[] ATTRS_141 = {16842930, 16843256, 2130969158, 2130969159};

  public static final int[] ATTRS_142 = {2130969692, 2130969693, 2130969694};

  public static final int[] ATTRS_143 = {};

  public static final int[] ATTRS_144 = {};

  public static final int[] ATTRS_145 = {2130968619, 2130968620, 2130968786, 2130969083, 2130969341, 2130970184};

  public static final int[] ATTRS_146 = {};

  public static final int[] ATTRS_147 = {16842755, 16843245, 2130968657, 2130969712};

  public static final int[] ATTRS_148 = {16844014, 2130968578, 2130969613, 2130970227};

  public static final int[] ATTRS_149 = {2130969970};

  public static final int[] ATTRS_150 = {2130969695};

  public static final int[] ATTRS_151 = {2130969071};

  public static final int[] ATTRS_152 = {2130969294};

  public static final int[] ATTRS_153 = {16843093, 16843097, 16843173, 2130969530, 2130969867};

  public static final int[] ATTRS_154 = {};

  public static final int[] ATTRS_155 = {};

  public static final int[] ATTRS_156 = {};

  public static final int[] ATTRS_157 = {16842753, 16842960, 2130969838};

  public static final int[] ATTRS_158 = {2130968859, 2130970061};

  public static final int[] ATTRS_159 = {};

  public static final int[] ATTRS_160 = {};

  public static final int[] ATTRS_161 = {};

  public static final int[] ATTRS_162 = {16843126, 16843465, 2130969725};

  public static final int[] ATTRS_163 = {2130969979};

  public static final int[] ATTRS_164 = {};

  public static final int[] ATTRS_165 = {16842994, 16843049, 16843050, 2130968639};

  public static final int[] ATTRS_166 = {16842994, 16843049, 16843050, 2130968639};

  public static final int[] ATTRS_167 = {16843239, 2130969369, 2130969724};

  public static final int[] ATTRS_168 = {16843039, 16843040, 2130969587, 2130969596};

  public static final int[] ATTRS_169 = {};

  public static final int[] ATTRS_170 = {2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737};

  public static final int[] ATTRS_171 = {16842972, 16843551, 2130969464, 2130969685, 2130970242};

  public static final int[] ATTRS_172 = {2130969562};

  public static final int[] ATTRS_173 = {2130969617, 2130970234};

  public static final int[] ATTRS_174 = {2130969727, 2130969734};

  public static final int[] ATTRS_175 = {};

  public static final int[] ATTRS_176 = {2130969004};

  public static final int[] ATTRS_177 = {2130968728, 2130968729, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744};

  public static final int[] ATTRS_178 = {2130969040, 2130970015};

  public static final int[] ATTRS_179 = {2130969370};

  public static final int[] ATTRS_180 = {2130968722};

  public static final int[] ATTRS_181 = {};

  public static final int[] ATTRS_182 = {};

  public static final int[] ATTRS_183 = {};

  public static final int[] ATTRS_184 = {2130969856};

  public static final int[] ATTRS_185 = {16842994, 16843062, 2130968630, 2130969614, 2130969858, 2130969892, 2130970226};

  public static final int[] ATTRS_186 = {16842904, 16842964, 16842965, 16843087, 16843121, 16843660, 16843666};

  public static final int[] ATTRS_187 = {2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914,
      2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920};

  public static final int[] ATTRS_188 = {2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012,
      2130969013, 2130969014, 2130969015};

  public static final int[] ATTRS_189 = {};

  public static final int[] ATTRS_190 = {};

  public static final int[] ATTRS_191 = {2130968781, 2130968946, 2130969841};

  public static final int[] ATTRS_192 = {};

  public static final int[] ATTRS_193 = {2130969939, 2130969940, 2130969941};

  public static final int[] ATTRS_194 = {};

  public static final int[] ATTRS_195 = {16842930, 16843126, 16843131, 16843362, 2130969771};

  public static final int[] ATTRS_196 = {2130969791, 2130969854, 2130969855};

  public static final int[] ATTRS_197 = {2130968857, 2130969205, 2130969206, 2130969947, 2130969948, 2130969949, 2130969950};

  public static final int[] ATTRS_198 = {2130969754, 2130969947, 2130969948, 2130969949, 2130969950};

  public static final int[] ATTRS_199 = {16842960, 2130968982};

  public static final int[] ATTRS_200 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

  public static final int[] ATTRS_201 = {16843161};

  public static final int[] ATTRS_202 = {2130969074};

  public static final int[] ATTRS_203 = {};

  public static final int[] ATTRS_204 = {};

  public static final int[] ATTRS_205 = {};

  public static final int[] ATTRS_206 = {2130970230};

  public static final int[] ATTRS_207 = {};

  public static final int[] ATTRS_208 = {};

  public static final int[] ATTRS_209 = {16842754, 16842994, 16843087};

  public static final int[] ATTRS_210 = {};

  public static final int[] ATTRS_211 = {};

  public static final int[] ATTRS_212 = {};

  public static final int[] ATTRS_213 = {2130970120};

  public static final int[] ATTRS_214 = {};

  public static final int[] ATTRS_215 = {16842804, 2130969154, 2130969155};

  public static final int[] ATTRS_216 = {};

  public static final int[] ATTRS_217 = {};

  public static final int[] ATTRS_218 = {};

  public static final int[] ATTRS_219 = {};

  public static final int[] ATTRS_220 = {};

  public static final int[] ATTRS_221 = {2130968982, 2130969819, 2130969820, 2130969821, 2130969822};

  public static final int[] ATTRS_222 = {16842752, 16842970, 2130969729, 2130969732, 2130970136};

  public static final int[] ATTRS_223 = {16842964, 2130968687, 2130968688};

  public static final int[] ATTRS_224 = {16842948};

  public static final int[] ATTRS_225 = {2130968884};

  public static final int[] ATTRS_226 = {16842960, 16842994, 16842995};

  public static final int[] ATTRS_227 = {};

  public static final int[] ATTRS_228 = {2130968738, 2130968739};

  public static final int[] ATTRS_229 = {};

  public static final int[] ATTRS_230 = {2130969622, 2130969623};

  public static final int[] ATTRS_231 = {2130968977};

  public static final int[] ATTRS_232 = {2130969934, 2130969935, 2130969936, 2130969937, 2130969938};

  /**
   * This empty private constructor is the only constructor, so a new R$styleable() call from
   * outside the class does not compile.
   */
  private R$styleable() {
  }
}
