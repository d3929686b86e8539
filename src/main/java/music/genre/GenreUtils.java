/*
 * Holds a fixed set of lowercase genre keys in two places. getGenres hands out the full list,
 * while isKnownGenre checks membership with a string switch over the same keys except "unknown",
 * so a key added to one must be added to the other by hand.
 */
package music.genre;

public class GenreUtils {

    // Returns the name unchanged.
    public static String normalize(String name) {
        return name;
    }

    /**
     * Builds a new array on every call, so a caller may change the result without affecting later
     * calls; the last entry is "unknown".
     */
    public static String[] getGenres() {
        return new String[]{
            "pop",
            "rus",
            "relax",
            "disco",
            "club",
            "rock",
            "rnb",
            "shanson",
            "kpop",
            "rap",
            "zaychata",
            "bass",
            "love",
            "rurock",
            "metal",
            "newyear",
            "folk",
            "vday",
            "classic",
            "ambient",
            "trance",
            "latino",
            "mood",
            "incar",
            "motivation",
            "piano",
            "training",
            "workout",
            "unknown"
        };
    }

    public static Boolean isKnownGenre(String target) {
        // A switch on a null string throws NullPointerException, and matching is case-sensitive,
        // so "Pop" returns false.
        switch (target) {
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
