package free.voicetranslator.polishvoicetotexttTranslator.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.shadows.ShadowTextToSpeech;

/** The parts of the phone that the screens' tests play through Robolectric. */
final class Host {
    /** Runs what is due on the main thread, giving background tasks a moment between calls. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The speech engine reports that it is ready, as its service would; returns what it spoke. */
    static ShadowTextToSpeech startedSpeech() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(engine);
    }
}
