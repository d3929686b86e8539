/*
 * Fixed list of genre identifiers, with a membership check and an identity mapping. getGenres
 * includes "unknown", but isKnownGenre returns false for it. Every other listed id returns true.
 */
package genre;

public class GenreUtils {

    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String genre) {
        return genre;
    }

    /**
     * A new array is built on each call, so a caller changing it affects no one else.
     */
    public static String[] getGenres() {
        return new String[]
                {
                        "pop", "rus", "relax", "disco", "club", "rock", "rnb", "shanson", "kpop", "rap",
                        "zaychata", "bass", "love", "rurock", "metal", "newyear", "folk", "vday",
                        "classic", "ambient", "trance", "latino", "mood", "incar", "motivation",
                        "piano", "training", "workout", "unknown"
                };
    }

    public static Boolean isKnownGenre(String genre) {
        // genre must be non-null; a string switch on null throws NullPointerException.
        switch (genre) {
            case "pop":
            case "rus":
            case "relax":
            case "disco":
            case "club":
            case "rock":
            case "rnb":
            case "shanson":
            case "kpop":
            case "rap":
            case "zaychata":
            case "bass":
            case "love":
            case "rurock":
            case "metal":
            case "newyear":
            case "folk":
            case "vday":
            case "classic":
            case "ambient":
            case "trance":
            case "latino":
            case "mood":
            case "incar":
            case "motivation":
            case "piano":
            case "training":
            case "workout":
                return true;
            default:
                return false;
        }
    }
}
