/*
 * An activity that turns speech into translated text: the platform SpeechRecognizer converts what
 * the user says into one or more candidate strings, the chosen string is URL-encoded into a
 * request to a translate web endpoint, and a background task parses the JSON reply, shows it and
 * speaks it with TextToSpeech. Two spinners choose the source and target languages. Their
 * listeners set sourceLanguage, targetLanguage and recognitionLanguage, which the speech intent
 * and the request URL read later. translatedText is shared by the result parser, both TTS starters
 * and the share buttons, and progressDialog is shared by the task's pre- and post-execute steps.
 * onPause saves the rating flag and the translation count to SharedPreferences, and onCreate reads
 * them back.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

import free.voicetranslator.polishvoicetotexttTranslator.R;
import free.voicetranslator.polishvoicetotexttTranslator.adapter.LanguageAdapter;
import free.voicetranslator.polishvoicetotexttTranslator.app.Language;
import free.voicetranslator.polishvoicetotexttTranslator.app.TextHolder;

/**
 * All state is held in instance fields that the listeners in onCreate fill in, so onCreate must
 * finish wiring the spinners before the speak button, translation or TTS can use sourceLanguage,
 * targetLanguage or recognitionLanguage.
 */
public class VoiceActivity extends AppCompatActivity {

    /**
     * Static copy of the input spinner's last selected position, written by the input spinner
     * listener on every selection, so it holds whatever the most recent instance chose.
     */
    public static int languageInPosition;
    /**
     * When true, the output spinner is the editable one and the input spinner is disabled,
     * matching onCreate, which disables inSpinner at start; the switch listener flips this flag
     * and the enabled states together.
     */
    boolean inputSelected = true;

    private ImageButton speakButton = null;
    private Spinner inSpinner = null;
    private Spinner outSpinner = null;
    private TextView inputText = null;
    private TextView outputText = null;
    private TextView inputLanguageLabel = null;
    private TextView outputLanguageLabel = null;
    private ImageButton switchButton = null;
    private ImageButton backButton = null;
    private FrameLayout speakingDialog = null;
    /**
     * Display names indexed by spinner position; the input listener reads
     * inLanguageNames[inPosition] for its label and for the no-voice check, so the resource array
     * must line up with the switch cases 0 to 51.
     */
    private String inLanguageNames[];
    private String outLanguageNames[];
    /**
     * Display names of input languages for which the speak button is hidden; the names are matched
     * by exact string equality against inLanguageNames entries.
     */
    private String[] noVoiceLanguages;

    /**
     * Set only by the output spinner listener; requestTranslation uses its toString as the tl
     * parameter, and both TTS starters pass it to Locale.forLanguageTag.
     */
    private Language targetLanguage;
    /**
     * Set only by the input spinner listener; requestTranslation uses its toString as the sl
     * parameter.
     */
    private Language sourceLanguage;
    /**
     * BCP 47 style tag put into the recognizer intent as EXTRA_LANGUAGE; it usually equals
     * sourceLanguage.toString(), except for positions 5, 12 and 44, which use explicit tags.
     */
    private String recognitionLanguage;
    /**
     * Last parsed translation; the TTS starters speak it and both share buttons send it, while
     * their emptiness checks look at outputText instead.
     */
    private String translatedText;
    /**
     * Result of SpeechRecognizer.isRecognitionAvailable at creation; when false, speechRecognizer
     * stays null and the speak button shows the install dialog instead of listening.
     */
    private boolean recognitionAvailable;
    private Intent recognizerIntent;
    private SpeechRecognizer speechRecognizer;
    private TextToSpeech tts;
    private Toast toast;
    private ProgressDialog progressDialog;
    private Vibrator vibrator;
    /**
     * Current input spinner position, starting at 35 (POLISH in the input switch); onPause saves
     * it under LanguageIn, and onResume reselects it.
     */
    private int inPosition;
    private int outPosition;
    /**
     * Input position in effect before the latest selection, or 35 when that position was 0; the
     * speak button restores it when the source language is AUTO_DETECT.
     */
    private int previousInPosition;
    /**
     * Set true by onReadyForSpeech and onRmsChanged. onError uses it to tell a failure during a
     * session, which hides the overlay and reports, from one outside a session, which is only
     * logged.
     */
    private boolean listening;
    /**
     * Starts true and is refreshed from the package check in every onResume; showResult uses it to
     * offer the TTS install dialog after a translation.
     */
    private boolean ttsInstalled;
    /**
     * Drawn from 0 to 25 at creation and again after an empty translation; in the code shown it is
     * only written to the log.
     */
    private int serverIndex;
    /**
     * Number of non-empty translations, loaded from the sorequest key and saved back in onPause;
     * every sixth one can trigger the rate dialog.
     */
    private int translationCount;

    /**
     * Both bounds are inclusive: (max - min) + 1 values are possible, so randomInt(0, 25) yields
     * one of 26 values, 0 through 25. A new Random is built on every call.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }
    /**
     * Once true, the sixth-translation rate prompt stops; it is set by the rate button and
     * persisted in onPause.
     */
    private boolean rated;

    /**
     * Assigned in onCreate and replaced with a fresh editor in onPause before the values are
     * written, so the writes always go through the onPause editor.
     */
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private String[] permissions;
    private ArrayList<String> pendingPermissions;
    /**
     * Backs isPermissionAsked; a permission with no stored entry counts as asked, because
     * getBoolean defaults to true.
     */
    private SharedPreferences permissionPrefs;
    AdManager adHelper;
    /**
     * The recognition candidate the user picked. createResultDialog resets it to empty so that
     * cancelling without a pick translates nothing.
     */
    private String selectedText;
    /**
     * Swaps which side is editable and pins position 35 on the other side. For example, with
     * inputSelected true, in 35 and out 9: the input becomes 9, the output becomes 35, the input
     * spinner is enabled, the output spinner is disabled, and inputSelected becomes false. If the
     * editable side was already 35, position 9 is used instead, so both spinners never end up on
     * 35.
     */
    private View.OnClickListener switchListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            int in = inSpinner.getSelectedItemPosition();
            int out = outSpinner.getSelectedItemPosition();

            // getSelectedItemPosition returns a negative value when nothing is selected; 9 is then
            // used as the input position. Only the else branch reads it.
            if (in < 0) {
                in = 9;
            }


            // Copy the editable side's choice to the other spinner first, then pin 35 on the side
            // being locked, and update the enabled states in the same step so that only one
            // spinner can be changed at a time.
            if (inputSelected) {
                if (out == 35) {
                    inSpinner.setSelection(9);
                } else {
                    inSpinner.setSelection(out);
                }
                outSpinner.setSelection(35);
                inSpinner.setEnabled(true);
                outSpinner.setEnabled(false);
                inputSelected = false;
            } else {
                if (in == 35) {
                    outSpinner.setSelection(9);
                } else {
                    outSpinner.setSelection(in);
                }
                inSpinner.setSelection(35);
                inSpinner.setEnabled(false);
                outSpinner.setEnabled(true);
                inputSelected = true;
            }

            // The positions are compared after both setSelection calls; the toast only warns and
            // does not undo the swap.
            if (inSpinner.getSelectedItemPosition() == outSpinner.getSelectedItemPosition()) {
                Toast.makeText(getApplicationContext(), "Input and Output Language are Same", Toast.LENGTH_SHORT).show();
            }

            adHelper.showAd();

        }
    };

    /**
     * Builds a cancelable list dialog over the recognition candidates. Both a tap on a row and a
     * dismissal end in onCancel, which is the only place that calls translate. A tap stores the
     * trimmed row text first; a plain cancel leaves selectedText empty, which translate skips.
     */
    private Dialog createResultDialog(ArrayList<String> matches) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.voice_speech_result_list);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        final ListView lv = dialog.findViewById(R.id.lv_result_speech);
        selectedText = "";
        // Each row is inflated from voice_row_list_result, and the string is placed into its
        // tv_list_result TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(), R.layout.voice_row_list_result, R.id.tv_list_result, matches);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Trimmed before use, so leading or trailing spaces from the recognizer never
                // reach the request URL.
                selectedText = ((String) lv.getItemAtPosition(position)).trim();
                // cancel rather than dismiss, so the OnCancelListener below fires and starts the
                // translation.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                translate(selectedText);
            }
        });
        return dialog;
    }

    /**
     * Returns a new list holding each input permission that is not yet granted and whose stored
     * asked flag is true; an empty result means no request dialog is shown. It calls the API-23
     * checkSelfPermission, and both callers guard it with an SDK_INT >= M check.
     */
    private ArrayList<String> filterPermissionsToRequest(ArrayList<String> permissions) {
        ArrayList<String> permissionsToRequest = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission) && isPermissionAsked(permission)) {
                permissionsToRequest.add(permission);
            }
        }
        return permissionsToRequest;
    }

    /**
     * Maps SpeechRecognizer error codes to user-facing text. ERROR_CLIENT and ERROR_SPEECH_TIMEOUT
     * share the same message, and any unlisted code falls through to the default sentence.
     */
    public static String errorMessage(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio Error, Please Try Again";
            case SpeechRecognizer.ERROR_CLIENT:
                return "I Can't Hear You, Please Try Again";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "ERROR_INSUFFICIENT_PERMISSIONS\n";
            case SpeechRecognizer.ERROR_NETWORK:
                return "Network Error, Please Check Your Internet";
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network timeout";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognizer Busy, Please Try Later";
            case SpeechRecognizer.ERROR_SERVER:
                return "I Can not Connect To Server";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "I Can't Hear You, Please Try Again";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "I Don't Understand, Please Try Again";
            default:
                return "Didn't understand, please try again.";
        }
    }

    /**
     * True when the permission key is absent, so a permission counts as askable until something
     * stores false under its name.
     */
    private boolean isPermissionAsked(String permission) {
        return permissionPrefs.getBoolean(permission, true);
    }

    /**
     * Annotated for API 23 because checkSelfPermission on the Context exists only from that level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionGranted(String permission) {
        return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks the PackageManager for the named package and turns NameNotFoundException into false;
     * any other exception is not caught here.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shown from onError for ERROR_AUDIO on API 23 and above; its only button closes the dialog
     * and opens a settings screen.
     */
    private AlertDialog createMicPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Enable Micro Permission");
        builder.setTitle("Setting Permissions");
        builder.setPositiveButton("Go To Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        return builder.create();
    }

    /**
     * Opens the system application-details screen for the package named in the package: URI. The
     * NEW_TASK flag lets the settings screen start in its own task.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.google.android.googlequicksearchbox"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The install button finishes this activity before launching the store, so the user does not
     * return here afterwards. The market: scheme is tried first, and the web store URL is used
     * when no activity handles it.
     */
    private AlertDialog createInstallVoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Install Google voice For voice Translate");
        builder.setPositiveButton("Install Now!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
                } catch (ActivityNotFoundException e) {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
                }
            }
        });
        // An empty handler still lets the button close the dialog, which AlertDialog does by
        // default after any button click.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /**
     * Same structure as the voice install dialog, but for the TTS engine package named in the URI.
     * It is offered from onResume and after each successful translation while ttsInstalled is
     * false.
     */
    private AlertDialog createInstallTtsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Install Google TTS For Best voice Speaker");
        builder.setPositiveButton("Install Now!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.tts")));
                } catch (ActivityNotFoundException e) {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.tts")));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /**
     * Speaking happens inside onInit because setLanguage and speak only work once the engine has
     * reported SUCCESS. Each call shuts the previous engine down and builds a new one.
     */
    private void initTtsSpeak() {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    if (status == TextToSpeech.SUCCESS) {
                        // The target Language's toString is treated as a language tag; setLanguage
                        // returns a status code, and only the missing-data and not-supported codes
                        // stop playback.
                        int result = tts.setLanguage(Locale.forLanguageTag(targetLanguage.toString()));

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                        } else {
                            // The check looks at what is on screen, but the string spoken is
                            // translatedText; QUEUE_FLUSH drops any utterance still playing.
                            if (!(outputText.getText().toString()).equals("")) {
                                tts.speak(translatedText, TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                showToast("No text for speak!!", Toast.LENGTH_SHORT);

                            }
                        }
                    } else {
                        Log.e("TTS", "Initilization Failed!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same engine rebuild and speak as initTtsSpeak, but an unsupported language also shows the
     * language_not_supported toast. It is triggered by the speaker button, whereas initTtsSpeak
     * runs automatically after each translation.
     */
    private void initTtsWithFallback() {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                try {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.forLanguageTag(targetLanguage.toString()));
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                            // The log entry alone is invisible to the user, so this variant adds a
                            // toast, since the user asked for speech explicitly.
                            showToast(getResources().getString(R.string.language_not_supported), Toast.LENGTH_SHORT);
                        } else {
                            if (!(outputText.getText().toString()).equals("")) {
                                tts.speak(translatedText, TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                showToast("No text for speak!!", Toast.LENGTH_SHORT);

                            }
                        }
                    } else {
                        Log.e("TTS", "Initilization Failed!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Not cancelable, so the user must press a button. Rate now sets rated and opens the store
     * page for this app's own package name, falling back to the web URL, while Remind me later
     * only closes the dialog so it can reappear at the next multiple of six.
     */
    private AlertDialog createRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Hey! If you Love Our App. Kindly give your Feedback & Ratings.");
        builder.setTitle("Rate Our App");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton("RATE NOW!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Set before the store launch, so even a failed launch stops the prompt from
                // returning.
                rated = true;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Ignores text that is empty after trimming, so a cancelled result dialog or a blank match
     * starts no request. UnsupportedEncodingException from the UTF-8 encoder is only printed.
     */
    public void translate(String srcText) {
        if (!srcText.trim().equals("")) {
            try {
                requestTranslation(srcText);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps at most one toast from this helper on screen by cancelling the previous one before
     * showing the next. An empty string, compared ignoring case, only cancels. Toasts are centred
     * with no offset.
     */
    void showToast(String str, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        if (str.equalsIgnoreCase("")) {
            if (toast != null) {
                toast.cancel();
            }
            return;
        }
        toast = Toast.makeText(this, str, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds a GET URL with client=gtx, the sl and tl codes, dt=t and the URL-encoded text, then
     * starts a new TranslateTask. The base URL comes from the translator.googleapis.url system
     * property when it is set, otherwise the default host. For example, "dzień dobry" from POLISH
     * to ENGLISH becomes q=dzie%C5%84+dobry.
     */
    public void requestTranslation(String src) throws UnsupportedEncodingException {
        String text = URLEncoder.encode(src, "UTF-8");


        // TranslateTask is raw, so execute takes Object varargs; a String[] is an Object[], so
        // this array itself becomes the params array, and the cast in doInBackground succeeds.
        new TranslateTask().execute(new String[]{
                System.getProperty("translator.googleapis.url", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&"
                        + "sl=" + sourceLanguage
                        + "&tl=" + targetLanguage
                        + "&dt=t&ie=UTF-8&oe=UTF-8&"
                        + "q=" + text});
        // Runs right after the task is started on the UI thread, so the spoken source text appears
        // while the request is in flight.
        inputText.setText(src);
    }

    /**
     * Raw AsyncTask: doInBackground calls fetchUrl off the UI thread, and onPostExecute passes the
     * string to showResult on the UI thread. onPreExecute creates the shared progressDialog that
     * each branch of showResult dismisses.
     */
    private class TranslateTask extends AsyncTask {

        /**
         * Only the first URL is fetched; the task is always started with a single-element array.
         */
        protected String download(String... urls) {
            return fetchUrl(urls[0]);
        }

        /**
         * Handles three outcomes: the error marker from fetchUrl gives a connection-failure toast,
         * a parse failure gives the error toast, and a parsed reply sets translatedText and the
         * output view. In each case progressDialog is dismissed.
         */
        protected void showResult(String result) {
            // Matches the exact marker that fetchUrl appends when the request throws; a non-200
            // reply returns an empty string instead, which fails to parse below and lands in the
            // catch.
            if (result.equals("[\"ERROR\"]")) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.connectionfail), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    String value = "";
                    // The reply's first element is an array of segments, and element 0 of each
                    // segment is its translated text; the pieces are joined in order. For example,
                    // [[["Hello ","Cześć"],["world","świat"]]] yields "Hello world".
                    for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                        value += jsonArray.getJSONArray(0).getJSONArray(i).getString(0);
                    }
                    Log.d("speechtotext", "onTraslate with server " + serverIndex);
                    vibrator.vibrate(100);
                    translatedText = value;
                    // An empty join means the reply had no translated text: nothing is shown or
                    // spoken, the count is not increased, and serverIndex is drawn again.
                    if (!translatedText.isEmpty()) {
                        outputText.setText(value);
                        vibrator.vibrate(100);
                        translatedText = value;
                        // A new TTS engine is built for every translation, and it speaks once its
                        // init callback reports success.
                        initTtsSpeak();
                        translationCount++;
                        // Counted before the check, so the prompt appears at counts 6, 12, 18 and
                        // so on, including counts restored from prefs, until rated is true.
                        if (translationCount % 6 == 0 && !rated) {
                            createRateDialog().show();
                        }
                    } else {
                        showToast("Error Translating, Please Try Again!", Toast.LENGTH_LONG);
                        serverIndex = randomInt(0, 25);
                    }
                    progressDialog.dismiss();
                    // Runs for empty and non-empty results alike, so the TTS install prompt can
                    // appear after every parsed reply while the engine is missing.
                    if (!ttsInstalled) {
                        createInstallTtsDialog().show();
                    }
                } catch (Exception e) {
                    Log.d("JSONFeedTask", e.getLocalizedMessage());
                    VoiceActivity.this.showToast("Error Translating, Please Try Again!", Toast.LENGTH_LONG);
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return download((String[]) urls);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is created before the background work starts and is dismissed in
            // showResult, whatever the reply.
            progressDialog = ProgressDialog.show(VoiceActivity.this, "", "Translating...");
            progressDialog.setCancelable(true);
            // Back dismisses only the dialog, not the task, whose showResult will still run and
            // call dismiss again. Returning true consumes every key, so no key event reaches the
            // dialog's default handling.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                    }
                    return true;

                }
            });
        }
    }

    // Returns the response body, or ["ERROR"] when the request throws.
    public String fetchUrl(String sUrl) {
        StringBuilder result = new StringBuilder();
        InputStream inputStream;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = client.execute(new HttpGet(sUrl));
            StatusLine statusLine = httpResponse.getStatusLine();
            // Only a 200 status has its body read; any other status is logged and leaves the
            // result empty, so the caller gets an empty string rather than the error marker.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                inputStream = httpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String buffer = reader.readLine();
                    if (buffer == null) {
                        break;
                    }
                    // readLine drops the line terminators, so a multi-line body is joined into one
                    // line; JSON parsing is not affected.
                    result.append(buffer);
                }
                inputStream.close();
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.d("readJSONFeed", e.getLocalizedMessage());
            // Any exception, including one thrown part way through reading, appends the marker
            // after whatever was already read, so only a failure before any body text gives
            // exactly ["ERROR"].
            result.append("[\"ERROR\"]");
        } finally {
            // Shuts the client's connection manager on every path, since each call builds a new
            // client.
            client.getConnectionManager().shutdown();
        }
        return result.toString();
    }

    /**
     * Starts the overlay's chronometer from its current base; stopTimer resets that base, so the
     * pair stop then start counts from zero.
     */
    public void startTimer() {
        ((Chronometer) findViewById(R.id.timercountdown)).start();
    }

    /**
     * Setting the base to the current elapsed time before stopping makes the display read zero and
     * makes the next start count from now.
     */
    public void stopTimer() {
        Chronometer chronometer = findViewById(R.id.timercountdown);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
    }

    /**
     * Moves the input one position past the current output and the output one position before the
     * current input, or to 3 when the input is 0. For example, input 35 and output 9 become input
     * 10 and output 34.
     */
    public void swapLanguages() {
        int in = inSpinner.getSelectedItemPosition();
        int out = outSpinner.getSelectedItemPosition();
        inSpinner.setSelection(out + 1);
        if (in > 0) {
            outSpinner.setSelection(in - 1);
        } else {
            outSpinner.setSelection(3);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Back goes explicitly to MainActivity and finishes this activity, instead of the default pop
     * of the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Wiring order matters: views and string arrays are looked up first, the recognizer and
     * permissions are set up next, the adapters and initial selections follow, and the click and
     * selection listeners come last, so their handlers only ever see initialised fields. The final
     * swapLanguages call then moves both selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Same preferences file that onPause writes, so rated and sorequest survive restarts.
        this.prefs = getSharedPreferences("getSharedPreferences_editor", MODE_PRIVATE);
        setContentView(R.layout.activity_voice);


        this.adHelper = new AdManager();
        // nextInt(2) returns 0 or 1, and only 1 calls createAd, so about half of the launches run
        // it.
        int n = new Random().nextInt(2);
        switch (n) {
            case 1:
                this.adHelper.createAd(this);
                break;
        }


        this.inSpinner = findViewById(R.id.language_In_spinner);
        // The input spinner starts disabled, matching inputSelected = true; only the switch button
        // enables it.
        this.inSpinner.setEnabled(false);
        this.outSpinner = findViewById(R.id.language_Out_spinner);
        this.switchButton = findViewById(R.id.language_switch_btn);
        this.inLanguageNames = this.getResources().getStringArray(R.array.string_language_in);
        this.outLanguageNames = this.getResources().getStringArray(R.array.string_language_out);
        this.inputText = findViewById(R.id.textin);
        this.outputText = findViewById(R.id.text_trans_output);
        this.backButton = findViewById(R.id.backpressclick);
        this.speakingDialog = findViewById(R.id.voice_dilog_start_speaking);
        this.speakButton = findViewById(R.id.speak_btn);
        this.inputLanguageLabel = findViewById(R.id.setinputselectetdtext);
        this.outputLanguageLabel = findViewById(R.id.setoutselectetdtext);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The initial draw uses the same 0 to 25 range as the redraw after an empty translation.
        serverIndex = randomInt(0, 25);
        noVoiceLanguages = getResources().getStringArray(R.array.noVoiceSpeech);
        // Fixed starting positions: input 35 maps to POLISH and output 9 to ENGLISH in the spinner
        // switches. The LanguageIn and LanguageOut keys saved in onPause are not read back here.
        inPosition = 35;
        outPosition = 9;

        rated = prefs.getBoolean("rated", false);
        translationCount = prefs.getInt("sorequest", 0);

        prefsEditor = getSharedPreferences("getSharedPreferences_editor", MODE_PRIVATE).edit();
        // inPosition was just set to 35, so this also yields 35, the same fallback the input
        // listener uses.
        previousInPosition = inPosition > 0 ? inPosition : 35;

        recognitionAvailable = false;
        listening = false;
        ttsInstalled = true;

        // When no recognition service is available, the recognizer is not created and the install
        // dialog is shown immediately; the speak button checks the same flag before any use of
        // speechRecognizer.
        recognitionAvailable = SpeechRecognizer.isRecognitionAvailable(getBaseContext());
        if (recognitionAvailable) {
            // Binds to a specific recognition service component given as a flattened package/class
            // string, rather than the system default.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                    ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        } else {
            createInstallVoiceDialog().show();
        }

        // Only audio recording is requested; the same array feeds both the startup request and the
        // re-check on each speak press.
        permissions = new String[]{Manifest.permission.RECORD_AUDIO};

        permissionPrefs = getSharedPreferences("request_permissions", MODE_PRIVATE);

        // Runtime permission requests exist only from API 23; request code 200 is used in both
        // places.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsWantedList = new ArrayList<String>(Arrays.asList(permissions));
            pendingPermissions = filterPermissionsToRequest(permissionsWantedList);
            if (pendingPermissions.size() > 0) {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 200);
            }
        }

        ArrayList<TextHolder> allInTitlesList=new ArrayList<>();

        LanguageAdapter inAdapter = new LanguageAdapter(getApplicationContext(), R.layout.voice_row, R.layout.voice_row_dropdown, R.id.namelanguage, allInTitlesList);
        for (int i = 0; i < inLanguageNames.length; i++) {
            allInTitlesList.add(new TextHolder(inLanguageNames[i]));
        }

        ArrayList<TextHolder> allOutTitlesList=new ArrayList<>();

        LanguageAdapter outAdapter = new LanguageAdapter(this, R.layout.voice_row, R.layout.voice_row_dropdown, R.id.namelanguage, allOutTitlesList);
        for (int i = 0; i < outLanguageNames.length; i++) {
            allOutTitlesList.add(new TextHolder(outLanguageNames[i] ) );
        }

        // Setting adapters and then selections triggers the item-selected listeners once they are
        // attached; the explicit setSelection calls here fix the starting positions before any
        // user input.
        inSpinner.setAdapter(inAdapter);
        outSpinner.setAdapter(outAdapter);
        outSpinner.setSelection(outPosition);
        inSpinner.setSelection(inPosition);

        switchButton.setOnClickListener(this.switchListener);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceActivity.this, MainActivity.class);
                VoiceActivity.this.startActivity(intent);
                VoiceActivity.this.finish();
            }
        });
        // A press first checks for a network connection, then re-requests any missing permission,
        // then either offers the voice install or builds a recognizer intent and starts listening.
        // Results and errors arrive later through the listener set in the same press.
        speakButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Recognition and translation both need the network, so an offline press only
                // shows a toast and does nothing else.
                if (!VoiceActivity.this.isNetworkAvailable()) {

                    VoiceActivity.this.showToast("Check Your Internet Connection!!", Toast.LENGTH_SHORT);
                } else {
                    // The permission request is asynchronous, so listening below starts in the
                    // same press without waiting for the user's answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ArrayList<String> permissionsWantedList = new ArrayList<String>(Arrays.asList(permissions));
                        pendingPermissions = filterPermissionsToRequest(permissionsWantedList);
                        if (pendingPermissions.size() > 0) {
                            requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 200);
                        }
                    }
                    if (!recognitionAvailable) {
                        createInstallVoiceDialog().show();
                    } else if (VoiceActivity.this.isNetworkAvailable()) {

                        // If the source is auto-detect, the input spinner is moved back to the
                        // previous position, because the recognizer needs a concrete language;
                        // that selection change updates recognitionLanguage through the listener.
                        if (sourceLanguage.equals(Language.AUTO_DETECT)) {
                            inSpinner.setSelection(previousInPosition);
                        }
                        try {
                            if (vibrator.hasVibrator()) {
                                vibrator.vibrate(40);
                            }
                            // The web_search model, the caller's package name and up to five
                            // candidates; more than one candidate routes onResults to the pick
                            // dialog.
                            Intent start = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            start.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "web_search");
                            start.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                            start.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                            start.putExtra(RecognizerIntent.EXTRA_LANGUAGE, recognitionLanguage);
                            recognizerIntent = start;
                            // startListening is called before the listener for this press is set,
                            // and each press replaces the recognizer's listener with a new one.
                            speechRecognizer.startListening(recognizerIntent);

                            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                                @Override
                                public void onRmsChanged(float rmsdB) {
                                    // Any audio level callback counts as an active session, so
                                    // errors after it are reported to the user.
                                    listening = true;
                                    Log.i("speechtotext", "onRmsChanged: " + rmsdB);
                                }

                                @Override
                                public void onResults(Bundle results) {
                                    Log.d("speechtotext", "onResults");
                                    stopTimer();
                                    slideDown(speakingDialog);
                                    listening = false;
                                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                                    int matchCount = 0;
                                    if (matches != null) {
                                        matchCount = matches.size();
                                    }

                                    if (matchCount == 1) {
                                        VoiceActivity.this.selectedText = matches.get(0);
                                        VoiceActivity.this.translate(selectedText);
                                    } else {
                                        createResultDialog(matches).show();
                                        adHelper.showAd();

                                    }

                                }

                                @Override
                                public void onReadyForSpeech(Bundle params) {
                                    Log.d("speechtotext", "onReadyForSpeech");
                                    listening = true;
                                    stopTimer();
                                    startTimer();
                                    slideUp(speakingDialog);
                                    showToast("Let's Speak", Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onPartialResults(Bundle partialResults) {
                                }

                                @Override
                                public void onEvent(int eventType, Bundle params) {
                                }

                                @Override
                                public void onError(int error) {

                                    if (listening) {
                                        stopTimer();
                                        slideDown(speakingDialog);

                                        if (error == SpeechRecognizer.ERROR_AUDIO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            createMicPermissionDialog().show();
                                        } else {
                                            String message = VoiceActivity.errorMessage(error);
                                            Log.d("speechtotext", "FAILED " + message);
                                            VoiceActivity.this.showToast(message, Toast.LENGTH_LONG);
                                            listening = false;
                                        }
                                    } else {
                                        Log.d("speechtotext", "startListening Repeat");

                                    }
                                }

                                @Override
                                public void onEndOfSpeech() {
                                }

                                @Override
                                public void onBufferReceived(byte[] buffer) {
                                    Log.d("speechtotext", "onBufferReceiverd");
                                }

                                @Override
                                public void onBeginningOfSpeech() {
                                    Log.d("speechtotext", "onBeginningOfSpeech");
                                }
                            });
                        } catch (Exception e) {
                            showToast(e.getMessage() + "catch", Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        });

        // Cancels recognition and hides the overlay. Any error callback from the cancel goes
        // through onError with whatever listening value is current.
        findViewById(R.id.close_voice_dilog).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                speechRecognizer.cancel();
                slideDown(speakingDialog);
            }
        });
        // Maps positions 0 to 51 to a source Language and a recognition tag. A position outside
        // that range changes neither value, because recognitionTag starts as the current
        // recognitionLanguage. It then updates previousInPosition, inPosition, the speak button's
        // visibility and the label.
        inSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                languageInPosition = position;
                String recognitionTag = VoiceActivity.this.recognitionLanguage;
                switch (position) {
                    case 0:
                        VoiceActivity.this.sourceLanguage = Language.ARABIC;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 1:
                        VoiceActivity.this.sourceLanguage = Language.BENGALI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 2:
                        VoiceActivity.this.sourceLanguage = Language.BULGARIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 3:
                        VoiceActivity.this.sourceLanguage = Language.BURMESE;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 4:
                        VoiceActivity.this.sourceLanguage = Language.CATALAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 5:
                        VoiceActivity.this.sourceLanguage = Language.CHINESE_SIMPLIFIED;
                        // Simplified Chinese uses an explicit recognizer tag instead of the
                        // Language's toString.
                        recognitionTag = "cmn-Hans-CN";
                        break;

                    case 6:
                        VoiceActivity.this.sourceLanguage = Language.CZECH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 7:
                        VoiceActivity.this.sourceLanguage = Language.DANISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 8:
                        VoiceActivity.this.sourceLanguage = Language.DUTCH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 9:
                        VoiceActivity.this.sourceLanguage = Language.ENGLISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 10:
                        VoiceActivity.this.sourceLanguage = Language.ESTONIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 11:
                        VoiceActivity.this.sourceLanguage = Language.FRENCH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 12:
                        VoiceActivity.this.sourceLanguage = Language.FILIPINO;
                        // Filipino also uses an explicit recognizer tag rather than the Language's
                        // toString.
                        recognitionTag = "fil-PH";
                        break;
                    case 13:
                        VoiceActivity.this.sourceLanguage = Language.FINNISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 14:
                        VoiceActivity.this.sourceLanguage = Language.GERMAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 15:
                        VoiceActivity.this.sourceLanguage = Language.GREEK;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 16:
                        VoiceActivity.this.sourceLanguage = Language.GUJARATI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 17:
                        VoiceActivity.this.sourceLanguage = Language.HAITIAN_CREOLE;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 18:
                        VoiceActivity.this.sourceLanguage = Language.HEBREW;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 19:
                        VoiceActivity.this.sourceLanguage = Language.HINDI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 20:
                        VoiceActivity.this.sourceLanguage = Language.HUNGARIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 21:
                        VoiceActivity.this.sourceLanguage = Language.INDONESIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 22:
                        VoiceActivity.this.sourceLanguage = Language.ITALIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 23:
                        VoiceActivity.this.sourceLanguage = Language.JAPANESE;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 24:
                        VoiceActivity.this.sourceLanguage = Language.KANNADA;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 25:
                        VoiceActivity.this.sourceLanguage = Language.KHMER;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 26:
                        VoiceActivity.this.sourceLanguage = Language.KOREAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 27:
                        VoiceActivity.this.sourceLanguage = Language.LATVIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 28:
                        VoiceActivity.this.sourceLanguage = Language.LITHUANIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 29:
                        VoiceActivity.this.sourceLanguage = Language.MALAY;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 30:
                        VoiceActivity.this.sourceLanguage = Language.MALAYALAM;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 31:
                        VoiceActivity.this.sourceLanguage = Language.MARATHI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 32:
                        VoiceActivity.this.sourceLanguage = Language.NEPALI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 33:
                        VoiceActivity.this.sourceLanguage = Language.NORWEGIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 34:
                        VoiceActivity.this.sourceLanguage = Language.PERSIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 35:
                        VoiceActivity.this.sourceLanguage = Language.POLISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 36:
                        VoiceActivity.this.sourceLanguage = Language.PORTUGUESE;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 37:
                        VoiceActivity.this.sourceLanguage = Language.PUNJABI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 38:
                        VoiceActivity.this.sourceLanguage = Language.ROMANIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 39:
                        VoiceActivity.this.sourceLanguage = Language.RUSSIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 40:
                        VoiceActivity.this.sourceLanguage = Language.SLOVAK;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 41:
                        VoiceActivity.this.sourceLanguage = Language.SLOVENIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 42:
                        VoiceActivity.this.sourceLanguage = Language.SPANISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 43:
                        VoiceActivity.this.sourceLanguage = Language.SWEDISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 44:
                        VoiceActivity.this.sourceLanguage = Language.CHINESE_TRADITIONAL;
                        // Traditional Chinese uses its own explicit recognizer tag, separate from
                        // case 5.
                        recognitionTag = "cmn-Hant-TW";
                        break;
                    case 45:
                        VoiceActivity.this.sourceLanguage = Language.TAMIL;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 46:
                        VoiceActivity.this.sourceLanguage = Language.TELUGU;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 47:
                        VoiceActivity.this.sourceLanguage = Language.TURKISH;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 48:
                        VoiceActivity.this.sourceLanguage = Language.THAI;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 49:
                        VoiceActivity.this.sourceLanguage = Language.UKRAINIAN;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;
                    case 50:
                        VoiceActivity.this.sourceLanguage = Language.URDU;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;

                    case 51:
                        VoiceActivity.this.sourceLanguage = Language.VIETNAMESE;
                        recognitionTag = VoiceActivity.this.sourceLanguage.toString();
                        break;


                }
                recognitionLanguage = recognitionTag;
                Log.d("Language in ", "Position " + position);
                // Captured before inPosition is overwritten, so it holds the previous selection; a
                // previous position of 0 falls back to 35.
                previousInPosition = inPosition > 0 ? inPosition : 35;
                inPosition = position;

                // Hides the speak button when the selected language's display name is listed in
                // noVoiceSpeech; INVISIBLE keeps its layout space.
                if (!Arrays.asList(VoiceActivity.this.noVoiceLanguages).contains(VoiceActivity.this.inLanguageNames[inPosition])) {
                    VoiceActivity.this.speakButton.setVisibility(View.VISIBLE);
                } else {
                    VoiceActivity.this.speakButton.setVisibility(View.INVISIBLE);
                }
                VoiceActivity.this.inputLanguageLabel.setText(VoiceActivity.this.inLanguageNames[inPosition]);

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Maps positions 0 to 51 to the target Language in the same order as the input switch;
        // positions outside the range keep the previous target but still update outPosition and
        // the label.
        outSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        VoiceActivity.this.targetLanguage = Language.ARABIC;
                        break;
                    case 1:
                        VoiceActivity.this.targetLanguage = Language.BENGALI;
                        break;
                    case 2:
                        VoiceActivity.this.targetLanguage = Language.BULGARIAN;
                        break;

                    case 3:
                        VoiceActivity.this.targetLanguage = Language.BURMESE;
                        break;
                    case 4:
                        VoiceActivity.this.targetLanguage = Language.CATALAN;
                        break;
                    case 5:
                        VoiceActivity.this.targetLanguage = Language.CHINESE_SIMPLIFIED;
                        break;

                    case 6:
                        VoiceActivity.this.targetLanguage = Language.CZECH;
                        break;

                    case 7:
                        VoiceActivity.this.targetLanguage = Language.DANISH;
                        break;

                    case 8:
                        VoiceActivity.this.targetLanguage = Language.DUTCH;
                        break;
                    case 9:
                        VoiceActivity.this.targetLanguage = Language.ENGLISH;
                        break;
                    case 10:
                        VoiceActivity.this.targetLanguage = Language.ESTONIAN;
                        break;
                    case 11:
                        VoiceActivity.this.targetLanguage = Language.FRENCH;
                        break;
                    case 12:
                        VoiceActivity.this.targetLanguage = Language.FILIPINO;
                        break;
                    case 13:
                        VoiceActivity.this.targetLanguage = Language.FINNISH;
                        break;
                    case 14:
                        VoiceActivity.this.targetLanguage = Language.GERMAN;
                        break;
                    case 15:
                        VoiceActivity.this.targetLanguage = Language.GREEK;
                        break;
                    case 16:
                        VoiceActivity.this.targetLanguage = Language.GUJARATI;
                        break;
                    case 17:
                        VoiceActivity.this.targetLanguage = Language.HAITIAN_CREOLE;
                        break;
                    case 18:
                        VoiceActivity.this.targetLanguage = Language.HEBREW;
                        break;
                    case 19:
                        VoiceActivity.this.targetLanguage = Language.HINDI;
                        break;
                    case 20:
                        VoiceActivity.this.targetLanguage = Language.HUNGARIAN;
                        break;
                    case 21:
                        VoiceActivity.this.targetLanguage = Language.INDONESIAN;
                        break;
                    case 22:
                        VoiceActivity.this.targetLanguage = Language.ITALIAN;
                        break;
                    case 23:
                        VoiceActivity.this.targetLanguage = Language.JAPANESE;
                        break;
                    case 24:
                        VoiceActivity.this.targetLanguage = Language.KANNADA;
                        break;
                    case 25:
                        VoiceActivity.this.targetLanguage = Language.KHMER;
                        break;
                    case 26:
                        VoiceActivity.this.targetLanguage = Language.KOREAN;
                        break;
                    case 27:
                        VoiceActivity.this.targetLanguage = Language.LATVIAN;
                        break;
                    case 28:
                        VoiceActivity.this.targetLanguage = Language.LITHUANIAN;
                        break;
                    case 29:
                        VoiceActivity.this.targetLanguage = Language.MALAY;
                        break;
                    case 30:
                        VoiceActivity.this.targetLanguage = Language.MALAYALAM;
                        break;
                    case 31:
                        VoiceActivity.this.targetLanguage = Language.MARATHI;
                        break;

                    case 32:
                        VoiceActivity.this.targetLanguage = Language.NEPALI;
                        break;

                    case 33:
                        VoiceActivity.this.targetLanguage = Language.NORWEGIAN;
                        break;

                    case 34:
                        VoiceActivity.this.targetLanguage = Language.PERSIAN;
                        break;
                    case 35:
                        VoiceActivity.this.targetLanguage = Language.POLISH;
                        break;
                    case 36:
                        VoiceActivity.this.targetLanguage = Language.PORTUGUESE;
                        break;
                    case 37:
                        VoiceActivity.this.targetLanguage = Language.PUNJABI;
                        break;
                    case 38:
                        VoiceActivity.this.targetLanguage = Language.ROMANIAN;
                        break;
                    case 39:
                        VoiceActivity.this.targetLanguage = Language.RUSSIAN;
                        break;
                    case 40:
                        VoiceActivity.this.targetLanguage = Language.SLOVAK;
                        break;
                    case 41:
                        VoiceActivity.this.targetLanguage = Language.SLOVENIAN;
                        break;
                    case 42:
                        VoiceActivity.this.targetLanguage = Language.SPANISH;
                        break;
                    case 43:
                        VoiceActivity.this.targetLanguage = Language.SWEDISH;
                        break;
                    case 44:
                        VoiceActivity.this.targetLanguage = Language.CHINESE_TRADITIONAL;
                        break;
                    case 45:
                        VoiceActivity.this.targetLanguage = Language.TAMIL;
                        break;

                    case 46:
                        VoiceActivity.this.targetLanguage = Language.TELUGU;
                        break;
                    case 47:
                        VoiceActivity.this.targetLanguage = Language.TURKISH;
                        break;
                    case 48:
                        VoiceActivity.this.targetLanguage = Language.THAI;
                        break;
                    case 49:
                        VoiceActivity.this.targetLanguage = Language.UKRAINIAN;
                        break;
                    case 50:
                        VoiceActivity.this.targetLanguage = Language.URDU;
                        break;

                    case 51:
                        VoiceActivity.this.targetLanguage = Language.VIETNAMESE;
                        break;
                }
                Log.d("Language Out ", "Position " + position);
                VoiceActivity.this.outPosition = position;
                VoiceActivity.this.outputLanguageLabel.setText(VoiceActivity.this.outLanguageNames[outPosition]);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears both text views but not translatedText, so the speaker button's check on
        // outputText blocks speech afterwards.
        findViewById(R.id.cleantext).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VoiceActivity.this.inputText.setText("");
                VoiceActivity.this.outputText.setText("");

                // nextInt(3) returns 0, 1 or 2, and only 1 calls showAd, so about one clear in
                // three.
                int n = new Random().nextInt(3);
                switch (n) {
                    case 1:
                        VoiceActivity.this.adHelper.showAd();
                        break;
                }


            }
        });
        // Copies the displayed output to the clipboard. The ClipData label is the same string as
        // the toast; showAd is called with the same one-in-three chance as the clear button.
        findViewById(R.id.copytext).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                String text = outputText.getText().toString();
                if (!text.equals("")) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copy text successfully!", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Copy text successfully!", Toast.LENGTH_SHORT).show();
                    int n = new Random().nextInt(3);
                    switch (n) {
                        case 1:
                            VoiceActivity.this.adHelper.showAd();
                            break;
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "No Text!!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Sends translatedText as plain text to the one package named in the string. It shows app
        // not found when that package is absent and No Text when the output view is empty.
        findViewById(R.id.texttowhatsappapp).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (VoiceActivity.this.isPackageInstalled("com.whatsapp")) {
                    if (!VoiceActivity.this.outputText.getText().toString().equals("")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_TEXT, VoiceActivity.this.translatedText);
                        VoiceActivity.this.startActivity(intent);
                        return;
                    }
                    Toast.makeText(VoiceActivity.this.getApplicationContext(), "No Text!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(VoiceActivity.this.getApplicationContext(), "app not found", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the system share chooser with translatedText; the empty check looks at outputText,
        // so cleared output blocks sharing.
        findViewById(R.id.sharetextresult).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!VoiceActivity.this.outputText.getText().toString().equals("")) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, VoiceActivity.this.translatedText);
                    VoiceActivity.this.startActivity(sharingIntent);
                    return;
                }
                Toast.makeText(VoiceActivity.this.getApplicationContext(), "No Text!!", Toast.LENGTH_SHORT).show();
            }
        });
        // Rebuilds the TTS engine and speaks the current translation through the variant that
        // toasts on unsupported languages.
        findViewById(R.id.speech_voice_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                initTtsWithFallback();
            }
        });
        // Runs after the initial setSelection calls, so with positions 35 and 9 it moves the input
        // to 10 and the output to 34; onResume then reselects inPosition and outPosition.
        swapLanguages();

    }

    /**
     * Releases the TTS engine and the recognizer before the activity goes; both are null-checked
     * because the recognizer is only created when recognition is available.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        Log.d("MainActivity", "onDestroy");
        super.onDestroy();

    }

    /**
     * Saves both spinner positions, the rating flag and the translation count, then cancels any
     * toast from showToast so it does not outlive the screen.
     */
    protected void onPause() {
        super.onPause();

        prefsEditor = getSharedPreferences("getSharedPreferences_editor", MODE_PRIVATE).edit();
        prefsEditor.putInt("LanguageIn", inPosition);
        prefsEditor.putInt("LanguageOut", outPosition);
        prefsEditor.putBoolean("rated", rated);
        prefsEditor.putInt("sorequest", translationCount);
        // commit writes synchronously, so the values are on disk before onPause returns.
        prefsEditor.commit();
        Log.d("MainActivity", "onPause");
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Re-checks the TTS package on each resume, since the user may have installed it from the
     * store link, then reselects the saved positions, which fires the spinner listeners again.
     */
    @Override
    protected void onResume() {
        ttsInstalled = isPackageInstalled("com.google.android.tts");
        if (!ttsInstalled) {
            createInstallTtsDialog().show();
        }
        outSpinner.setSelection(outPosition);
        inSpinner.setSelection(inPosition);
        Log.d("MainActivity", "onResume");
        // Called last, after the spinner selections are made; onResume has no @Override annotation
        // but still overrides the Activity method by signature.
        super.onResume();
    }

    /**
     * Hides the view at once, then plays a 500 ms downward slide by its own height. fillAfter
     * keeps the end offset applied, and a view that is not laid out yet has height 0, so it moves
     * nowhere.
     */
    public void slideDown(View view) {
        view.setVisibility(View.GONE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Makes the view visible, then slides it from one view height below its place back to its
     * laid-out position over 500 ms; fillAfter keeps it there.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
}
