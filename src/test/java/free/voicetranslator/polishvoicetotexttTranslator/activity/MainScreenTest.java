/*
 * Exercises the launcher activity under Robolectric: each test gets its own set-up MainActivity,
 * clicks buttons or popup menu items, and reads started intents, toasts and the finishing flag
 * through shadows. Menu items are reached by clicking the privacy image, searching the latest
 * popup's views for a ListView and clicking a row by position. The back tests advance the main
 * looper's clock to cross the two-second window.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import free.voicetranslator.polishvoicetotexttTranslator.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit creates a new test object for each test, so the activity is never shared between
     * tests.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void launcherShowsItsControlsAndTheAdBanner() {
        for (int id : new int[] {R.id.btn_camera_scan, R.id.btn_gallery_scan, R.id.btn_text_translator,
                R.id.btn_voice_translator, R.id.privacy, R.id.adView}) {
            // isShown also needs every ancestor to be visible, so a hidden container fails the
            // check as well.
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void translatorButtonsOpenTheirScreensAndCloseThisOne() {
        main.findViewById(R.id.btn_text_translator).performClick();
        assertEquals(LanguageTranslateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // No ad ever loads, so showing one starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A new activity is built because the first one is already finishing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.btn_voice_translator).performClick();
        assertEquals(VoiceActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyMenuOpensThePolicy() {
        chooseFromMenu(0);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Connectivity is left as Robolectric sets it up, so the online address loads, unlike in
        // the offline test below.
        assertEquals("https://policy.example/view/privacy", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        page.findViewById(R.id.fback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlinePolicyIsTheBundledPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared before the page is built, because both the offline toast and the bundled URL
        // come from the page's setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals("file:///android_asset/Privacypolicy.html", url);
        // A non-zero available() shows that the asset is packaged and not empty, not only that its
        // URL was loaded.
        assertTrue(page.getAssets().open("Privacypolicy.html").available() > 0);
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tellAFriendSharesTheStoreLink() {
        chooseFromMenu(1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The package name follows the tellafriend text directly, with no separator added.
        assertEquals(main.getString(R.string.tellafriend) + "free.voicetranslator.polishvoicetotexttTranslator",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // This press comes at the same looper time as the first, so it falls inside the window:
        // the screen finishes and no second toast appears.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backAgainAfterTwoSecondsOnlyWarns() {
        main.onBackPressed();
        // Exactly two seconds already counts as outside the window, so the second press only warns
        // again.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        main.onBackPressed();

        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Taps the menu image, then the item at the position given in the popup it opens. */
    private void chooseFromMenu(int position) {
        main.findViewById(R.id.privacy).performClick();
        // Read from the application shadow, which keeps the last popup that any activity showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = findList(popup.getContentView());
        // performItemClick takes a row view, made here from the adapter; the position doubles as
        // the item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search in which the first ListView found wins; leaves, and subtrees without
        // a ListView, give null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
