package free.voicetranslator.polishvoicetotexttTranslator.app;

/**
 * State shared by the screens: the chosen language codes and the counters that pace the ads.
 */
public class TranslatorApp {
    /**
     * Null until a screen assigns it.
     */
    public static String appLanguage;
    /**
     * Process-wide defaults of Polish to English until a screen assigns new codes. Every screen
     * sees the change.
     */
    public static String sourceLang = "pl";
    public static String targetLang = "en";
    public static int cycleCount;
    public static int hitCount;
    public static int shareCount;
}
