/*
 * Maps a fixed set of supported languages between enum values, language tags and java.util.Locale
 * objects. detectSystemLocale reads the device's first configured locale on BackgroundExecutor and
 * writes the matching value to VigoConfig.language. Chinese is split by script and English by GB
 * or US region, and all other languages are matched by language code alone. getLocalizedString
 * resolves a string resource in a given Locale without changing the caller's context.
 */
package vigo.sdk;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Locale;

import com.velvinex.domain.Logger;

public enum LocaleType {


    ARABIC,
    CHINESE_SIMPLIFIED,
    CHINESE_TRADITIONAL,
    CZECH,
    ENGLISH,
    ENGLISH_US,
    ENGLISH_GB,
    FINNISH,
    FRENCH,
    GERMAN,
    GREEK,
    ITALIAN,
    JAPANESE,
    KOREAN,
    MONGOLIAN,
    POLISH,
    PORTUGUESE,
    RUSSIAN,
    SPANISH,
    TAJIK,
    THAI,
    TURKISH,
    VIETNAMESE;

    /**
     * Exact, case-sensitive match, so "EN" or "en-us" return null, as do null and unsupported
     * tags. It is the inverse of toLanguageTag for every constant.
     */
    static LocaleType fromLanguageTag(String languageTag) {
        if (languageTag == null) return null;
        switch (languageTag) {
            case "en": return ENGLISH;
            case "en-US": return ENGLISH_US;
            case "en-GB": return ENGLISH_GB;
            case "ru": return RUSSIAN;
            case "ar": return ARABIC;
            case "cs": return CZECH;
            case "de": return GERMAN;
            case "es": return SPANISH;
            case "fi": return FINNISH;
            case "fr": return FRENCH;
            case "it": return ITALIAN;
            case "ja": return JAPANESE;
            case "ko": return KOREAN;
            case "pl": return POLISH;
            case "pt": return PORTUGUESE;
            case "th": return THAI;
            case "tr": return TURKISH;
            case "vi": return VIETNAMESE;
            // Chinese tags need the script subtag; a bare "zh" returns null.
            case "zh-Hans": return CHINESE_SIMPLIFIED;
            case "zh-Hant": return CHINESE_TRADITIONAL;
            case "el": return GREEK;
            case "tg": return TAJIK;
            case "mn": return MONGOLIAN;
            default: return null;
        }
    }

    /**
     * Resolves a string resource for the given locale through a localized context.
     */
    @NonNull
    private static String resolveString(Context context, int res, Locale locale) {
        // Copies the configuration so setLocale does not alter the configuration held by the
        // caller's context.
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The derived context has resources for the requested locale; the original context keeps
        // its own.
        final Context localizedContext = context.createConfigurationContext(configuration);

        return localizedContext.getResources().getString(res);
    }

    /**
     * Public entry point; it behaves like resolveString.
     */
    @NonNull
    public static String getLocalizedString(Context context, int res, Locale locale) {
        return resolveString(context, res, locale);
    }




    /**
     * The lookup runs on the background executor, so VigoConfig.language is set some time after
     * this returns; a null context does nothing.
     */
    static void detectSystemLocale(final Context context) {
        // With a null context nothing is scheduled and VigoConfig.language keeps its value.
        if (context == null) {
            return;
        }

        BackgroundExecutor.executor.submit(() -> {
            // Uses only the first locale in the user's preference list.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            Logger.debug("SdkLocaleType","System language: " + locale + " " + locale.getLanguage() + " " + locale.getCountry());
            Logger.debug("SdkLocaleType","System language toString(): " + locale.toString());

            if (locale.getLanguage().equals("zh")) { // chinese can be simplified or traditional
                // Locale.toString() appends the script as "#Hans" or "#Hant", for example
                // "zh_CN_#Hans". Chinese with no script set, such as "zh_CN", leaves
                // VigoConfig.language unchanged.
                if (locale.toString().contains("#Hans")) {
                    VigoConfig.language = CHINESE_SIMPLIFIED;
                } else if (locale.toString().contains("#Hant")) {
                    VigoConfig.language = CHINESE_TRADITIONAL;
                } else {
                    Logger.debug("SdkLocaleType","unknown system chinese");
                }
            } else if (locale.getLanguage().equals("en")) {
                // Matches anywhere in the string: en_GB gives ENGLISH_GB, en_US gives ENGLISH_US,
                // and others such as en_AU give ENGLISH.
                if (locale.toString().contains("GB")) {
                    VigoConfig.language = ENGLISH_GB;
                } else if (locale.toString().contains("US")) {
                    VigoConfig.language = ENGLISH_US;
                } else {
                    Logger.debug("SdkLocaleType","default english");
                    VigoConfig.language = ENGLISH;
                }
            } else {
                // The region is dropped here, so de_AT gives GERMAN. An unsupported language sets
                // VigoConfig.language to null and overwrites any earlier value.
                VigoConfig.language = LocaleType.fromLanguageTag(locale.getLanguage().toLowerCase());
            }
            Logger.debug("SdkLocaleType","config.lang after system lang check: " + VigoConfig.language);
        });
    }

    /**
     * @return language tag
     */
    String toLanguageTag() {
        // Every one of the 23 constants has a case, so the default is reached only if a constant
        // is added without one.
        switch (this) {
            case ENGLISH: return "en";
            case ENGLISH_US: return "en-US";
            case ENGLISH_GB: return "en-GB";
            case RUSSIAN: return "ru";
            case ARABIC:return "ar";
            case CZECH:return "cs";
            case GERMAN:return "de";
            case SPANISH:return "es";
            case FINNISH:return "fi";
            case FRENCH:return "fr";
            case ITALIAN:return "it";
            case JAPANESE:return "ja";
            case KOREAN: return "ko";
            case POLISH:return "pl";
            case PORTUGUESE:return "pt";
            case THAI:return "th";
            case TURKISH:return "tr";
            case VIETNAMESE:return "vi";
            case CHINESE_SIMPLIFIED: return "zh-Hans";
            case CHINESE_TRADITIONAL: return "zh-Hant";
            case GREEK: return "el";
            case TAJIK: return "tg";
            case MONGOLIAN: return "mn";
            default: throw new RuntimeException("unsupported Locale Type");
        }

    }

    /**
     * Chinese variants are given by region, CN or TW, rather than by the script used in
     * toLanguageTag.
     */
    Locale toLocale() {
        switch (this) {
            case ENGLISH: return new Locale("en");
            case ENGLISH_US: return new Locale("en", "US");
            case ENGLISH_GB: return new Locale("en", "GB");
            case RUSSIAN: return new Locale("ru");
            case ARABIC:return new Locale("ar");
            case CZECH:return new Locale("cs");
            case GERMAN:return new Locale("de");
            case SPANISH:return new Locale("es");
            case FINNISH:return new Locale("fi");
            case FRENCH:return new Locale("fr");
            case ITALIAN:return new Locale("it");
            case JAPANESE:return new Locale("ja");
            case KOREAN: return  new Locale("ko");
            case POLISH:return new Locale("pl");
            case PORTUGUESE:return new Locale("pt");
            case THAI:return new Locale("th");
            case TURKISH:return new Locale("tr");
            case VIETNAMESE:return new Locale("vi");
            case CHINESE_SIMPLIFIED: return new Locale("zh", "CN");
            case CHINESE_TRADITIONAL: return new Locale("zh", "TW");
            case GREEK: return new Locale("el");
            case TAJIK: return new Locale("tg");
            case MONGOLIAN: return new Locale("mn");
            default: return null;
        }
    }

}
