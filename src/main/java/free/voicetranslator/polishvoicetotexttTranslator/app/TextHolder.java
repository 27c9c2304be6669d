package free.voicetranslator.polishvoicetotexttTranslator.app;

/**
 * One row of a language list.
 */
public class TextHolder {
    /**
     * Fixed at construction; there is no setter.
     */
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
