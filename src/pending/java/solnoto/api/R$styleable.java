/*
 * Exposes forty-seven public static int arrays and no methods, so callers read the data straight
 * from the fields. Every field is assigned exactly once, in the static initializer, which the JVM
 * runs a single time when the class is first initialized. Each array lists its values in ascending
 * order. Where an array mixes values near 16,800,000 with values near 2,130,000,000, all the
 * smaller ones come first. Several arrays share values, and two hold identical contents, but each
 * is a separate array object.
 */
package solnoto.api;

public final class R$styleable {
    /**
     * The final modifier only fixes which array the field refers to; elements can still be
     * overwritten through it, and any such write is seen by every reader of the field.
     */
    public static final int[] attrIdSetA;
    public static final int[] attrIdSetB;
    public static final int[] attrIdSetC;
    public static final int[] attrIdSetD;
    public static final int[] attrIdSetE;
    public static final int[] attrIdSetF;
    public static final int[] attrIdSetG;
    public static final int[] attrIdSetH;
    public static final int[] attrIdSetI;
    public static final int[] attrIdSetJ;
    public static final int[] attrIdSetK;
    public static final int[] attrIdSetL;
    public static final int[] attrIdSetM;
    public static final int[] attrIdSetN;
    public static final int[] attrIdSetO;
    public static final int[] attrIdSetP;
    public static final int[] attrIdSetQ;
    public static final int[] attrIdSetR;
    public static final int[] attrIdSetS;
    public static final int[] attrIdSetT;
    public static final int[] attrIdSetU;
    public static final int[] attrIdSetV;
    public static final int[] attrIdSetW;
    public static final int[] attrIdSetX;
    public static final int[] attrIdSetY;
    public static final int[] attrIdSetZ;
    public static final int[] attrIdSetUpperA;
    public static final int[] attrIdSetUpperB;
    public static final int[] attrIdSetUpperC;
    public static final int[] attrIdSetUpperD;
    public static final int[] attrIdSetUpperE;
    public static final int[] attrIdSetUpperF;
    public static final int[] attrIdSetUpperG;
    public static final int[] attrIdSetUpperH;
    public static final int[] attrIdSetUpperI;
    public static final int[] attrIdSetUpperJ;
    public static final int[] attrIdSetUpperK;
    public static final int[] attrIdSetUpperL;
    public static final int[] attrIdSetUpperM;
    public static final int[] attrIdSetUpperN;
    public static final int[] attrIdSetUpperO;
    public static final int[] attrIdSetUpperP;
    public static final int[] attrIdSetUpperQ;
    public static final int[] attrIdSetUpperR;
    public static final int[] attrIdSetUpperS;
    public static final int[] attrIdSetUpperT;
    public static final int[] attrIdSetUpperU;

    /**
     * The class serves only as a holder for static fields, so outside code can never create an
     * instance.
     */
    private R$styleable() {}

    static {
        // The static fields are blank finals, so the compiler rejects the class unless this block
        // assigns each of them exactly once. Entries carry no names and are known only by
        // position. For example, 2130968984 sits at index 3 here. Inserting a value ahead of it
        // would move it, and every later entry, up by one index.
        attrIdSetA = new int[]{2130968674, 2130968685, 2130968686, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130969034, 2130969077, 2130969082, 2130969119, 2130969293, 2130969301, 2130969309, 2130969310, 2130969314, 2130969344, 2130969369, 2130969509, 2130969679, 2130969751, 2130969773, 2130969774, 2130969980, 2130969984, 2130970148, 2130970162};
        attrIdSetB = new int[]{16842931};
        attrIdSetC = new int[]{16843071};
        // This array has length zero, so reading any index throws ArrayIndexOutOfBoundsException,
        // while loops over it run no iterations.
        attrIdSetD = new int[]{};
        attrIdSetE = new int[]{2130968674, 2130968685, 2130968876, 2130969293, 2130969984, 2130970162};
        attrIdSetF = new int[]{2130969154, 2130969351};

        // The single smaller value, 16842994, comes first at index 0 because of the ascending
        // order. The seven larger values fill indexes 1 to 7, giving a length of 8.
        attrIdSetG = new int[]{16842994, 2130968776, 2130968779, 2130969497, 2130969498, 2130969671, 2130969874, 2130969907};

        // attrIdSetUpperN holds these same six values in the same order. The two are still
        // distinct array objects, so a write to one leaves the other unchanged.
        attrIdSetH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdSetI = new int[]{16842960, 16843161};
        attrIdSetJ = new int[]{16843161, 16843849, 16843850, 16843851};
        // Like attrIdSetD, this array is empty, and the two fields refer to separate zero-length
        // arrays.
        attrIdSetK = new int[]{};
        attrIdSetL = new int[]{16843033, 2130969937, 2130970145, 2130970146};
        attrIdSetM = new int[]{16843074, 2130970138, 2130970139, 2130970140};
        attrIdSetN = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // The leading value 16842804 also opens attrIdSetN and attrIdSetUpperL. The last four
        // values here (2130969256, 2130969265, 2130970047, 2130970105) are also the last four of
        // attrIdSetUpperQ.
        attrIdSetO = new int[]{16842804, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969125, 2130969190, 2130969256, 2130969265, 2130969400, 2130969490, 2130970047, 2130970105};
        // This is by far the largest array in the class, with two smaller values first and over a
        // hundred larger ones after. Inserting or removing an entry near the front shifts the
        // index of almost every other entry.
        attrIdSetP = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968632, 2130968633, 2130968634, 2130968635, 2130968664, 2130968748, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968781, 2130968782, 2130968812, 2130968823, 2130968890, 2130968891, 2130968893, 2130968896, 2130968897, 2130968898, 2130968900, 2130968933, 2130968935, 2130968963, 2130968999, 2130969068, 2130969073, 2130969074, 2130969087, 2130969092, 2130969110, 2130969111, 2130969115, 2130969116, 2130969118, 2130969309, 2130969331, 2130969493, 2130969494, 2130969495, 2130969496, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507, 2130969716, 2130969717, 2130969718, 2130969750, 2130969752, 2130969788, 2130969790, 2130969791, 2130969792, 2130969833, 2130969840, 2130969842, 2130969843, 2130969924, 2130969925, 2130970001, 2130970070, 2130970072, 2130970073, 2130970074, 2130970076, 2130970078, 2130970079, 2130970081, 2130970093, 2130970094, 2130970167, 2130970168, 2130970170, 2130970171, 2130970217, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242};

        attrIdSetQ = new int[]{2130968641};
        attrIdSetR = new int[]{2130969787, 2130969858};
        attrIdSetS = new int[]{16843016, 2130968809, 2130968810, 2130968811};
        attrIdSetT = new int[]{16843173, 16843551, 16844359, 2130968642, 2130969395};
        attrIdSetU = new int[]{16843015, 2130968773, 2130968783, 2130968784};

        attrIdSetV = new int[]{2130968658, 2130968659, 2130968709, 2130968889, 2130969101, 2130969274, 2130969923, 2130970117};

        attrIdSetW = new int[]{2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263};
        attrIdSetX = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969255, 2130969264, 2130969265, 2130969266, 2130970203};
        attrIdSetY = new int[]{16842755, 16842960, 16842961};
        // This array is attrIdSetY without its middle value 16842960. As a result, 16842961 sits
        // at index 1 here but at index 2 in attrIdSetY.
        attrIdSetZ = new int[]{16842755, 16842961};
        attrIdSetUpperA = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrIdSetUpperB = new int[]{16843173, 16844052};
        attrIdSetUpperC = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969082, 2130969090, 2130969587, 2130969868};
        attrIdSetUpperD = new int[]{16842931, 16842996, 16842997, 16843137};
        attrIdSetUpperE = new int[]{16843436, 16843437};
        attrIdSetUpperF = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrIdSetUpperG = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968643, 2130968983, 2130969321, 2130969322, 2130969694, 2130969862, 2130970173};
        attrIdSetUpperH = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969768, 2130969974};
        attrIdSetUpperI = new int[]{16843126, 16843465, 2130969705};
        attrIdSetUpperJ = new int[]{2130969959};
        attrIdSetUpperK = new int[]{2130969707, 2130969714};
        attrIdSetUpperL = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968647, 2130968648, 2130968665, 2130968673, 2130968687, 2130968869, 2130968973, 2130969055, 2130969276, 2130969292, 2130969300, 2130969326, 2130969403, 2130969785, 2130969786, 2130969830, 2130969831, 2130969832, 2130969979, 2130969990, 2130970209, 2130970223};
        attrIdSetUpperM = new int[]{16842930, 16843126, 16843131, 16843362, 2130969751};
        // These are the same values as attrIdSetH, so an edit to one array does not carry over to
        // the other and must be repeated by hand if both should match.
        attrIdSetUpperN = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdSetUpperO = new int[]{16843161};
        attrIdSetUpperP = new int[]{16843044, 16843045, 16843074, 2130969873, 2130969931, 2130969997, 2130969998, 2130970002, 2130970130, 2130970131, 2130970132, 2130970180, 2130970192, 2130970193};
        attrIdSetUpperQ = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969256, 2130969265, 2130970047, 2130970105};
        // Many values here also appear in attrIdSetA, but at different positions. For example,
        // 2130968984 is at index 5 here because three smaller values precede it (16842927,
        // 16843072 and 2130968774), yet it is at index 3 in attrIdSetA.
        attrIdSetUpperR = new int[]{16842927, 16843072, 2130968774, 2130968877, 2130968878, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130969509, 2130969511, 2130969568, 2130969589, 2130969676, 2130969677, 2130969751, 2130969980, 2130969982, 2130969983, 2130970148, 2130970152, 2130970153, 2130970154, 2130970155, 2130970156, 2130970157, 2130970159, 2130970160};
        attrIdSetUpperS = new int[]{16842752, 16842970, 2130969709, 2130969712, 2130970116};
        attrIdSetUpperT = new int[]{16842964, 2130968687, 2130968688};
        // This is the last assignment, so once the block completes, every field in the class holds
        // a non-null array.
        attrIdSetUpperU = new int[]{16842960, 16842994, 16842995};
    }
}
