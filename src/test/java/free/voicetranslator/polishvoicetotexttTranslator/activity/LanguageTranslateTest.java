/*
 * Drives the text translation screen under Robolectric. Before each test, the Google and MyMemory
 * URL properties are pointed at a shared local TranslationServer and a fresh activity is built.
 * Tests then type into the input, click buttons and wait in Host.textOtherThan until the output
 * view changes. Tests that need unusual replies move the Google URL to an HttpServer of their own,
 * which answers whatever ownReply holds. Toasts, clipboard, speech, sharing intents, packages and
 * connectivity are read or set through Robolectric shadows.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static free.voicetranslator.polishvoicetotexttTranslator.activity.Host.idle;
import static free.voicetranslator.polishvoicetotexttTranslator.activity.Host.startedSpeech;
import static free.voicetranslator.polishvoicetotexttTranslator.activity.Host.textOtherThan;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;

import free.voicetranslator.polishvoicetotexttTranslator.R;
import free.voicetranslator.polishvoicetotexttTranslator.app.TranslatorApp;
import translation.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class LanguageTranslateTest {
    private TranslationServer services;
    /**
     * Created only by serveOwnReplies and null otherwise, which is why tearDown checks it before
     * stopping it.
     */
    private HttpServer ownReplies;
    /**
     * Read on every request, so reassigning it between translate calls changes the next reply
     * without restarting the server.
     */
    private String ownReply;
    private LanguageTranslateActivity screen;
    private EditText input;
    private TextView output;

    @Before
    public void setUp() throws Exception {
        services = TranslationServer.start();
        // Set before the activity is built, so the screen finds these addresses from its first
        // request on.
        System.setProperty("translator.google.url", services.url());
        System.setProperty("translator.mymemory.url", services.url());
        screen = Robolectric.buildActivity(LanguageTranslateActivity.class).setup().get();
        input = (EditText) screen.findViewById(R.id.et_text_input);
        output = (TextView) screen.findViewById(R.id.text_trans_output);
    }

    @After
    public void tearDown() {
        services.stop();
        if (ownReplies != null) {
            ownReplies.stop(0);
        }
    }

    @Test
    public void typedPolishIsTranslatedToEnglish() {
        assertEquals("Polish", ((Spinner) screen.findViewById(R.id.spinnerin)).getSelectedItem());
        assertEquals("English", ((Spinner) screen.findViewById(R.id.spinnerout)).getSelectedItem());

        assertEquals("Thank very, how have yourself?", translate("Dziękuję bardzo, jak masz się?"));
    }

    @Test
    public void swapTranslatesTheChosenLanguageIntoPolish() {
        Spinner source = (Spinner) screen.findViewById(R.id.spinnerin);
        Spinner target = (Spinner) screen.findViewById(R.id.spinnerout);
        // Swapping also disables the target spinner, leaving only the source free to change while
        // Polish is the target.
        screen.findViewById(R.id.switch_language).performClick();
        idle();

        assertEquals("English", source.getSelectedItem());
        assertEquals("Polish", target.getSelectedItem());
        assertTrue(source.isEnabled());
        assertFalse(target.isEnabled());
        assertEquals("Dobry dzień", translate("Good day"));

        screen.findViewById(R.id.switch_language).performClick();
        idle();
        assertEquals("Polish", source.getSelectedItem());
        assertEquals("English", target.getSelectedItem());
    }

    @Test
    public void eachLanguageNameChoosesItsOwnCode() {
        Spinner target = (Spinner) screen.findViewById(R.id.spinnerout);
        // Positions count from 0 in the target list; each selection must set the code of the name
        // shown, so position 10 gives Bafia and "ksf".
        target.setSelection(9);
        // idle() lets the posted selection callback run before TranslatorApp.targetLang is read.
        idle();
        assertEquals("Azerbaijani", target.getSelectedItem());
        assertEquals("az", TranslatorApp.targetLang);
        target.setSelection(10);
        idle();
        assertEquals("Bafia", target.getSelectedItem());
        assertEquals("ksf", TranslatorApp.targetLang);
    }

    @Test
    public void unreadableGoogleReplyFallsBackToMyMemory() throws Exception {
        // The Google endpoint answers with JSON that has no sentences, so the text must come from
        // the MyMemory address that setUp left in place.
        serveOwnReplies("{\"error\":\"busy\"}");

        // The Google task may give up on screen first; MyMemory's text follows once its reply is in.
        translate("Dobranoc");
        // textOtherThan skips past the retry message if that appears first, waiting up to ten
        // seconds in all.
        assertEquals("Goodnight", textOtherThan(output, "Please Try Again!!"));
        // The final text must use the normal colour, not the error colour the failed reply may
        // have set.
        assertEquals(screen.getResources().getColor(R.color.text_color), output.getCurrentTextColor());
    }

    @Test
    public void dictionaryPartsFollowTheSentences() throws Exception {
        // Sentence translations are joined with nothing between them, then come a blank line and
        // each dictionary term in turn; here x, y and z each end with a newline.
        serveOwnReplies("{\"sentences\":[{\"trans\":\"A\"},{\"trans\":\"B\"}],\"dict\":[{\"terms\":[\"x\"]},{\"terms\":[\"y\",\"z\"]}]}");
        assertEquals("AB\n\nx\ny\nz\n", translate("kot"));

        ownReply = "{\"sentences\":[{\"trans\":\"A\"},{\"trans\":\"B\"}],\"dict\":[{\"terms\":[\"x\"]}]}";
        // A reply with a single one-term entry ends without that newline, unlike the two-entry
        // reply above.
        assertEquals("AB\n\nx", translate("pies"));

        // A last sentence without a translation is left out.
        ownReply = "{\"sentences\":[{\"trans\":\"A\"},{\"orig\":\"B\"}]}";
        assertEquals("A", translate("dom"));
    }

    @Test
    public void textThatCannotBeSentIsRefused() {
        screen.findViewById(R.id.btn_translate).performClick();
        assertEquals(screen.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());

        // 1500 copies of 'a', made by replacing the NUL characters of a fresh char array; the
        // screen refuses this length.
        input.setText(new String(new char[1500]).replace('\0', 'a'));
        screen.findViewById(R.id.btn_translate).performClick();
        assertEquals(screen.getString(R.string.text_limit_over), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the click is refused and the output stays
        // empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        input.setText("kot");
        screen.findViewById(R.id.btn_translate).performClick();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", output.getText().toString());
    }

    @Test
    public void replyThatYieldsNothingAsksToTryAgain() throws Exception {
        // Unlike the JSON error reply above, this non-JSON body ends on the retry message in the
        // error colour rather than on fallback text.
        serveOwnReplies("Service Unavailable");

        assertEquals("Please Try Again!!", translate("kot"));
        assertEquals(screen.getResources().getColor(R.color.error_color), output.getCurrentTextColor());

        ownReply = "";
        assertEquals("Please Try Again!!", translate("pies"));
    }

    @Test
    public void copiesInputAndOutput() {
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        screen.findViewById(R.id.copytextout).performClick();
        assertEquals("No Text!!", ShadowToast.getTextOfLatestToast());

        input.setText("Dzień dobry");
        screen.findViewById(R.id.copytextinput).performClick();
        assertEquals("Dzień dobry", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Waits for the translation before copying, because the output is filled in only after the
        // reply arrives.
        translate("Dzień dobry");
        screen.findViewById(R.id.copytextout).performClick();
        assertEquals("Day good", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy text successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speaksInputInPolishAndOutputInEnglish() {
        // Robolectric's speech shadow supports only the languages registered here; the next test
        // leaves them out.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pl"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        input.setText("Dzień dobry");
        screen.findViewById(R.id.speak_textinput).performClick();
        // The engine is made on click; startedSpeech fires its init callback, after which the text
        // is spoken in the chosen language.
        ShadowTextToSpeech speech = startedSpeech();
        assertEquals("Dzień dobry", speech.getLastSpokenText());
        assertEquals("pl", speech.getCurrentLanguage().getLanguage());

        translate("Dzień dobry");
        screen.findViewById(R.id.speak_textout).performClick();
        speech = startedSpeech();
        assertEquals("Day good", speech.getLastSpokenText());
        assertEquals("en", speech.getCurrentLanguage().getLanguage());
    }

    @Test
    public void languageWithoutVoiceIsNotSpoken() {
        input.setText("Dzień dobry");
        screen.findViewById(R.id.speak_textinput).performClick();

        // Nothing is spoken, and the toast names the source language.
        assertEquals(null, startedSpeech().getLastSpokenText());
        assertEquals("Polish Language is not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesOutputThroughWhatsAppOrAnyApp() {
        translate("Dzień dobry");
        // Before that package is installed, the targeted share only shows a toast.
        screen.findViewById(R.id.sharetrantextwhatsapp).performClick();
        assertEquals("app not found", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a PackageInfo with this name is enough for the package lookup to find it.
        shadowOf(screen.getPackageManager()).installPackage(whatsapp);
        screen.findViewById(R.id.sharetrantextwhatsapp).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Day good", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The general share button starts a plain ACTION_SEND that carries the same output text.
        screen.findViewById(R.id.sharetranstext).performClick();
        sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Day good", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearEmptiesBothAndBackReturnsToTheMainScreen() {
        translate("Dzień dobry");
        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("", output.getText().toString());

        screen.findViewById(R.id.backpressclick).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Types the text, presses translate and waits for the output to change. */
    private String translate(String text) {
        input.setText(text);
        // Clearing first makes the wait below end only on the new reply, even if it matches the
        // previous text.
        output.setText("");
        screen.findViewById(R.id.btn_translate).performClick();
        // Returns an empty string if nothing arrives within ten seconds, so a timeout fails as a
        // mismatch.
        return textOtherThan(output, "");
    }

    /** Points the Google endpoint at a server of the test's own that answers ownReply. */
    private void serveOwnReplies(String reply) throws Exception {
        ownReply = reply;
        // Port 0 lets the system choose a free port, which getAddress reads back when the URL is
        // built.
        ownReplies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ownReplies.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Encoded on each request so later changes to ownReply take effect; the header
                // length counts bytes, which differs from the character count for Polish text.
                byte[] body = ownReply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        ownReplies.start();
        // Only the Google URL moves here; the MyMemory property keeps pointing at the shared
        // server, which the fallback test needs.
        System.setProperty("translator.google.url", "http://127.0.0.1:" + ownReplies.getAddress().getPort());
    }
}
