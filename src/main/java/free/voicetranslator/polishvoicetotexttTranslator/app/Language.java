/*
 * Gives each language constant the code the translate endpoint takes; toString returns that code
 * instead of the constant name, so concatenating CHINESE_SIMPLIFIED yields "zh-CN".
 */
package free.voicetranslator.polishvoicetotexttTranslator.app;

/**
 * The languages of the voice screen. toString() gives the code that the translate endpoint takes.
 */
public enum Language {
    AUTO_DETECT("auto"),
    ARABIC("ar"),
    BENGALI("bn"),
    BULGARIAN("bg"),
    BURMESE("my"),
    CATALAN("ca"),
    CHINESE_SIMPLIFIED("zh-CN"),
    CZECH("cs"),
    DANISH("da"),
    DUTCH("nl"),
    ENGLISH("en"),
    ESTONIAN("et"),
    FRENCH("fr"),
    FILIPINO("tl"),
    FINNISH("fi"),
    GERMAN("de"),
    GREEK("el"),
    GUJARATI("gu"),
    HAITIAN_CREOLE("ht"),
    /**
     * Codes need not match the names: Hebrew uses "iw" and Filipino uses "tl".
     */
    HEBREW("iw"),
    HINDI("hi"),
    HUNGARIAN("hu"),
    INDONESIAN("id"),
    ITALIAN("it"),
    JAPANESE("ja"),
    KANNADA("kn"),
    KHMER("km"),
    KOREAN("ko"),
    LATVIAN("lv"),
    LITHUANIAN("lt"),
    MALAY("ms"),
    MALAYALAM("ml"),
    MARATHI("mr"),
    NEPALI("ne"),
    NORWEGIAN("no"),
    PERSIAN("fa"),
    POLISH("pl"),
    PORTUGUESE("pt"),
    PUNJABI("pa"),
    ROMANIAN("ro"),
    RUSSIAN("ru"),
    SLOVAK("sk"),
    SLOVENIAN("sl"),
    SPANISH("es"),
    SWEDISH("sv"),
    CHINESE_TRADITIONAL("zh-TW"),
    TAMIL("ta"),
    TELUGU("te"),
    TURKISH("tr"),
    THAI("th"),
    UKRAINIAN("uk"),
    URDU("ur"),
    VIETNAMESE("vi");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // name() still returns "ENGLISH" where this returns "en", and valueOf expects the name,
        // not the code.
        return code;
    }
}
