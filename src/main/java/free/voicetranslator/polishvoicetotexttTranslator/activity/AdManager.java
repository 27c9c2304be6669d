/*
 * Requests Google Mobile Ads: createAd must run first to build and start loading the interstitial
 * that showAd may later display, while loadBannerAd loads whichever banner view it is given.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests the banner and the interstitial ads. The interstitial is shown only once it has loaded.
 */
public class AdManager {
    private InterstitialAd interstitialAd;

    public void createAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // A no-op before createAd has run, or while the interstitial has not finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
