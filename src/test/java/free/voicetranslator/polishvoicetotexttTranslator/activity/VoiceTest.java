package free.voicetranslator.polishvoicetotexttTranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static free.voicetranslator.polishvoicetotexttTranslator.activity.Host.idle;
import static free.voicetranslator.polishvoicetotexttTranslator.activity.Host.startedSpeech;
import static free.voicetranslator.polishvoicetotexttTranslator.activity.Host.textOtherThan;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import free.voicetranslator.polishvoicetotexttTranslator.R;
import translation.TranslationServer;

/**
 * Drives VoiceActivity against a local TranslationServer, with Robolectric standing in for the
 * recognizer, text to speech and package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TranslationServer services;
    private ActivityController<VoiceActivity> controller;
    private VoiceActivity screen;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        services = TranslationServer.start();
        // The property is global and some tests change it, so it is set again before every launch.
        System.setProperty("translator.googleapis.url", services.url());
        // Without a registered recognition service the screen offers to install one instead of
        // listening.
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.voicesearch.serviceapi.GoogleRecognitionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // With this package missing the screen asks for a TTS install on start.
        install("com.google.android.tts");
        // Granted up front, so a mic tap starts listening without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only English is given a voice; an output language without one gets the not-supported
        // message.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        launch();
    }

    @After
    public void tearDown() {
        services.stop();
    }

    @Test
    public void spokenPolishIsTranslatedShownAndSpoken() {
        assertEquals("Polish", text(R.id.setinputselectetdtext));
        assertEquals("English", text(R.id.setoutselectetdtext));
        // The Polish side is locked while it is the input.
        assertFalse(screen.findViewById(R.id.language_In_spinner).isEnabled());

        Intent request = startListening();
        assertEquals("pl", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertTrue(screen.findViewById(R.id.voice_dilog_start_speaking).isShown());
        assertTrue(screen.findViewById(R.id.dots_progress).isShown());
        assertEquals("Let's Speak", ShadowToast.getTextOfLatestToast());
        recognizer().triggerOnResults(results("Dzień dobry"));

        assertEquals("Day good", waitForOutput());
        assertEquals("Dzień dobry", text(R.id.textin));
        assertFalse(screen.findViewById(R.id.voice_dilog_start_speaking).isShown());
        ShadowTextToSpeech speech = startedSpeech();
        assertEquals("Day good", speech.getLastSpokenText());
        assertEquals("en", speech.getCurrentLanguage().getLanguage());
    }

    @Test
    public void severalMatchesAreOfferedAndThePickIsTranslated() {
        startListening();
        recognizer().triggerOnReadyForSpeech(new Bundle());
        recognizer().triggerOnResults(results("Kot", "Kto", "Kod"));
        // With several matches nothing is translated until one is picked.
        assertEquals("", text(R.id.text_trans_output));

        ListView matches = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_result_speech);
        // Idling lets the list's adapter fill before it is counted.
        idle();
        assertEquals(3, matches.getAdapter().getCount());
        // Picks the second match, "Kto".
        matches.performItemClick(matches.getAdapter().getView(1, null, matches), 1, 1);

        assertEquals("Who", waitForOutput());
    }

    @Test
    public void everySixthTranslationAsksForARatingUntilRated() {
        controller.pause().stop().destroy();
        // The old screen is gone before the count is written, so the new one reads it on create.
        // With 4 stored, this translation is the fifth and the one after the restart the sixth.
        app.getSharedPreferences("getSharedPreferences_editor", 0).edit().putInt("sorequest", 4).commit();
        launch();
        speak("Kot");
        assertEquals("Cat", waitForOutput());
        assertFalse(ratePromptShown());

        // The count is kept across a restart.
        relaunch();
        speak("Pies");
        assertEquals("Dog", waitForOutput());
        assertTrue(ratePromptShown());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=free.voicetranslator.polishvoicetotexttTranslator",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // Once rated, the twelfth translation asks no more.
        controller.pause().stop().destroy();
        app.getSharedPreferences("getSharedPreferences_editor", 0).edit().putInt("sorequest", 11).commit();
        // Cleared so the earlier prompt is not taken for a new one.
        ShadowAlertDialog.reset();
        launch();
        speak("Dom");
        assertEquals("House", waitForOutput());
        assertFalse(ratePromptShown());
    }

    @Test
    public void recognizerErrorsAreExplained() {
        startListening();
        // An error before the recognizer is ready is not shown.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertNull(ShadowToast.getLatestToast());

        recognizer().triggerOnReadyForSpeech(new Bundle());
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("I Don't Understand, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.voice_dilog_start_speaking).isShown());

        startListening();
        recognizer().triggerOnReadyForSpeech(new Bundle());
        recognizer().triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        // An audio error is shown in a dialog, not a toast.
        assertEquals("Please Enable Micro Permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The remaining codes are checked on the static mapping alone.
        assertEquals("I Can't Hear You, Please Try Again", VoiceActivity.errorMessage(SpeechRecognizer.ERROR_SPEECH_TIMEOUT));
        assertEquals("Recognizer Busy, Please Try Later", VoiceActivity.errorMessage(SpeechRecognizer.ERROR_RECOGNIZER_BUSY));
        assertEquals("Didn't understand, please try again.", VoiceActivity.errorMessage(SpeechRecognizer.ERROR_TOO_MANY_REQUESTS));
    }

    @Test
    public void failedRequestSaysTheConnectionFailed() {
        // Port 1 is expected to refuse, so the request fails before any reply.
        System.setProperty("translator.googleapis.url", "http://127.0.0.1:1");
        speak("Kot");
        // The reply comes asynchronously, so the toast is polled for while the looper is idled.
        waitForToast(screen.getString(R.string.connectionfail));
        assertEquals("", text(R.id.text_trans_output));
        // The progress dialog must be closed on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A reply other than 200 has no translation to read.
        System.setProperty("translator.googleapis.url", services.url() + "/gone");
        speak("Kot");
        waitForToast("Error Translating, Please Try Again!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineMicAsksForTheInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.speak_btn).performClick();

        assertEquals("Check Your Internet Connection!!", ShadowToast.getTextOfLatestToast());
        // Offline, the recognizer is never started.
        assertNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void missingRecognizerOrVoiceOffersToInstallThem() {
        controller.pause().stop().destroy();
        shadowOf(app.getPackageManager()).removeService(new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        shadowOf(app.getPackageManager()).removePackage("com.google.android.tts");
        // Cleared so the latest dialog belongs to this screen.
        ShadowAlertDialog.reset();
        // Only created: the recognizer prompt comes from create, the TTS prompt from start or
        // resume.
        controller = Robolectric.buildActivity(VoiceActivity.class).create();
        assertEquals("Install Google voice For voice Translate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        controller.start().resume();
        assertEquals("Install Google TTS For Best voice Speaker", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void switchMovesTheLockedSideAndHidesTheMicForLanguagesWithoutVoice() {
        Spinner in = (Spinner) screen.findViewById(R.id.language_In_spinner);
        Spinner out = (Spinner) screen.findViewById(R.id.language_Out_spinner);
        screen.findViewById(R.id.language_switch_btn).performClick();
        idle();
        assertEquals("English", text(R.id.setinputselectetdtext));
        assertEquals("Polish", text(R.id.setoutselectetdtext));
        assertTrue(in.isEnabled());
        assertFalse(out.isEnabled());

        // Spinner positions follow the language list's order; 3 has no voice input, so the mic is
        // hidden, and 9 has one.
        in.setSelection(3);
        idle();
        assertEquals("Burmese", text(R.id.setinputselectetdtext));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.speak_btn).getVisibility());
        in.setSelection(9);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speak_btn).getVisibility());

        screen.findViewById(R.id.language_switch_btn).performClick();
        idle();
        assertEquals("Polish", text(R.id.setinputselectetdtext));
        assertEquals("English", text(R.id.setoutselectetdtext));
        assertFalse(in.isEnabled());
    }

    @Test
    public void eachInputLanguageListensWithItsOwnTag() {
        Spinner in = (Spinner) screen.findViewById(R.id.language_In_spinner);
        screen.findViewById(R.id.language_switch_btn).performClick();
        // Pairs of spinner position and the recognizer tag expected for it.
        String[][] tags = {{"13", "fi"}, {"12", "fil-PH"}, {"5", "cmn-Hans-CN"}, {"44", "cmn-Hant-TW"}};
        for (String[] tag : tags) {
            in.setSelection(Integer.parseInt(tag[0]));
            idle();
            assertEquals(tag[1], startListening().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        }
    }

    @Test
    public void listeningPanelCountsAnimatesAndCloses() {
        startListening();
        recognizer().triggerOnReadyForSpeech(new Bundle());
        // Robolectric's window never tells its views that it is shown; the window manager's part is played here.
        screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // After 2.5 s the chronometer shows whole seconds only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", ((Chronometer) screen.findViewById(R.id.timercountdown)).getText().toString());

        View dots = screen.findViewById(R.id.dots_progress);
        // 6 × 16 + 5 × 7 = 131 wide, leaving (200 − 131) / 2 = 34.5 on each side.
        dots.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        Canvas canvas = new Canvas();
        dots.draw(canvas);
        // Six dots of radius 8 with gaps of 7 are centred in 200: the first centre is 34.5 + 8 in.
        assertEquals(6, shadowOf(canvas).getCirclePaintHistoryCount());
        assertEquals(42.5f, shadowOf(canvas).getDrawnCircle(0).centerX, 0.01f);
        // The dots are symmetric, so the last centre mirrors the first.
        assertEquals(200 - 42.5f, shadowOf(canvas).getDrawnCircle(5).centerX, 0.01f);

        screen.findViewById(R.id.close_voice_dilog).performClick();
        assertFalse(screen.findViewById(R.id.voice_dilog_start_speaking).isShown());

        // Once the screen is gone, nothing is left running on its main thread.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A zero time means no task is queued: the timer and the dots have stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void resultCanBeCopiedSharedSpokenAndCleared() {
        screen.findViewById(R.id.copytext).performClick();
        // Before any translation there is nothing to copy.
        assertEquals("No Text!!", ShadowToast.getTextOfLatestToast());
        speak("Dzień dobry");
        assertEquals("Day good", waitForOutput());

        screen.findViewById(R.id.copytext).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Day good", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.sharetextresult).performClick();
        assertEquals("Day good", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.texttowhatsappapp).performClick();
        // Without the package the share to it is refused; once installed the Intent targets it.
        assertEquals("app not found", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        screen.findViewById(R.id.texttowhatsappapp).performClick();
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getPackage());

        screen.findViewById(R.id.speech_voice_btn).performClick();
        assertEquals("Day good", startedSpeech().getLastSpokenText());

        screen.findViewById(R.id.cleantext).performClick();
        assertEquals("", text(R.id.textin));
        assertEquals("", text(R.id.text_trans_output));
        screen.findViewById(R.id.backpressclick).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void speakingAnOutputWithoutVoiceSaysSo() {
        ((Spinner) screen.findViewById(R.id.language_Out_spinner)).setSelection(14);
        idle();
        speak("Kot");
        waitForOutput();
        screen.findViewById(R.id.speech_voice_btn).performClick();
        startedSpeech();

        assertEquals(screen.getString(R.string.language_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /**
     * setup() runs create, start, resume and makes the window visible; idle() runs what the screen
     * posted.
     */
    private void launch() {
        controller = Robolectric.buildActivity(VoiceActivity.class).setup();
        screen = controller.get();
        idle();
    }

    private void relaunch() {
        controller.pause().stop().destroy();
        launch();
    }

    private static boolean ratePromptShown() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Matched by message, since the latest dialog may be an install prompt or the match list.
        return latest != null && "Hey! If you Love Our App. Kindly give your Feedback & Ratings.".equals(shadowOf(latest).getMessage());
    }

    private Intent startListening() {
        screen.findViewById(R.id.speak_btn).performClick();
        // Null when the tap started no listening.
        return recognizer().getLastRecognizerIntent();
    }

    /** The whole of one listening: the mic tap, the recognizer ready, one match heard. */
    private void speak(String heard) {
        startListening();
        recognizer().triggerOnReadyForSpeech(new Bundle());
        recognizer().triggerOnResults(results(heard));
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Always the most recently created recognizer.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle results(String... matches) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(matches)));
        return bundle;
    }

    private static void waitForToast(String text) {
        // Gives up after 10 s of wall time instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null || !text.equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
    }

    private String waitForOutput() {
        return textOtherThan((TextView) screen.findViewById(R.id.text_trans_output), "");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

}
