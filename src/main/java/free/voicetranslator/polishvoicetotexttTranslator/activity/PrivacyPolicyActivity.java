/*
 * Shows the privacy policy in a full-screen WebView and keeps the screen on. The online page is
 * loaded when NetworkChecker reports a network; otherwise a bundled asset is loaded and a toast
 * asks the user to connect. A progress dialog is shown before loading and is dismissed when the
 * page finishes, when loadUrl throws, or when the activity is destroyed. The on-screen back button
 * and the hardware back key both finish the activity.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import free.voicetranslator.polishvoicetotexttTranslator.R;

public class PrivacyPolicyActivity extends Activity {

    WebView webView;
    ImageView backButton;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage("Please wait...");
        // The dialog can be cancelled and dismissed by touching outside it, so a slow load does
        // not trap the user.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        backButton = findViewById(R.id.fback);
        webView = findViewById(R.id.webView1);
        backButton.setOnClickListener(new PrivacyPolicyActivity.BackClickListener());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // This dismisses the dialog for whichever source was loaded.
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error description is shown as a toast, and the dialog is not dismissed here.
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        if (NetworkChecker.getInstance(getApplicationContext()).isNetworkAvailable(getApplicationContext())) {
            loadingDialog.show();
            try {
                webView.loadUrl("https://policy.example/view/privacy");
            }catch (Exception e){
                loadingDialog.dismiss();
            }
        }
        else{
            loadingDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            }catch (Exception e){
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Please connect to internet! ", Toast.LENGTH_LONG).show();

        }


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog from outliving the activity's window.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sends on-screen back clicks through onBackPressed, so both back paths finish the activity
     * the same way.
     */
    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    }
}
