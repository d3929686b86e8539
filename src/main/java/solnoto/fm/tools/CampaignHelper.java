/*
 * Holds a URL-decoded campaign referrer string and pulls individual parameters out of it by key.
 */
package solnoto.fm.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CampaignHelper {
    private static String referrer = "";
    private static String getReferrer() {
        return referrer;
    }
    public static String setReferrer(String referrer) {
        try {
            // Decoded once here so parseReferrer works on plain text; if decoding fails the stored
            // value stays as it was.
            CampaignHelper.referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return CampaignHelper.referrer;
    }

    public static final String CAMPAIGN = "campaign";
    public static final String SOURCE = "source";
    public static final String MEDIUM = "medium";
    public static final String CONTENT = "content";
    public static final String TERM = "term";
    public static final String REFERRER = "referrer";


    /**
     * Returns everything after the first '=' in the first '&'-separated segment that contains the
     * key anywhere, so "utm_source=ads&utm_medium=cpc" gives "ads" for SOURCE; a matching segment
     * with no '=' is returned whole, and no match gives "".
     */
    private static String parseReferrer(String needValue) {
        String[] values = getReferrer().split("&");

        for (String value : values) {
            if (value.contains(needValue)) {
                int pos = value.indexOf("=");
                return value.substring(pos + 1);
            }
        }

        return "";
    }

    public static String getSource() {
        return parseReferrer(SOURCE);
    }

    public static String getMedium() {
        return parseReferrer(MEDIUM);
    }

    public static String getTerm() {
        return parseReferrer(TERM);
    }

    public static String getContent() {
        return parseReferrer(CONTENT);
    }

    public static String getCampaign() {
        return parseReferrer(CAMPAIGN);
    }
}
