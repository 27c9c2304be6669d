package free.voicetranslator.polishvoicetotexttTranslator.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.robolectric.shadows.ShadowTextToSpeech;

/** The parts of the phone that the screens' tests play through Robolectric. */
final class Host {
    /** Runs what is due on the main thread, giving background tasks a moment between calls. */
    static void idle() {
        // Runs only tasks that are due now; the sleep gives background threads time to post their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to 10 s, letting replies come in, for the view to show something else; returns it. */
    static String textOtherThan(TextView view, String text) {
        long end = System.currentTimeMillis() + 10000;
        // Compares the exact string. At timeout the current text is returned unchanged, so the
        // caller's assertion shows what was left.
        while (view.getText().toString().equals(text) && System.currentTimeMillis() < end) {
            idle();
        }
        return view.getText().toString();
    }

    /** The speech engine reports that it is ready, as its service would; returns what it spoke. */
    static ShadowTextToSpeech startedSpeech() {
        // This is the most recently created engine. If none was created it is null and the next
        // line throws.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never calls the listener itself, so the screen's ready handling runs only
        // here.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(engine);
    }
}
