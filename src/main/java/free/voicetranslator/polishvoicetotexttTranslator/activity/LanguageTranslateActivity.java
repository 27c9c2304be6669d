/*
 * Hosts a two-pane text translator in which one side is held at Polish and the other side is
 * picked from a spinner, and a swap button flips which side is held. Each spinner position indexes
 * both languageNames and languageCodes. The chosen codes go into TranslatorApp.sourceLang and
 * targetLang, which the translate tasks and the speech buttons read later. Translating runs
 * GoogleTranslateTask off the UI thread; if its reply cannot be parsed, it starts MyMemoryTask
 * with the same input, and each task writes its text into outputText and dismisses the shared
 * progressDialog. One TextToSpeech engine at a time is kept in textToSpeech, and counters in
 * TranslatorApp decide when adManager shows an ad.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import free.voicetranslator.polishvoicetotexttTranslator.R;
import free.voicetranslator.polishvoicetotexttTranslator.app.TranslatorApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageTranslateActivity extends Activity {
   /**
    * Created in onCreate, where createAd is called once; showAd is called whenever one of the
    * TranslatorApp tap counters passes 3.
    */
   AdManager adManager;
    private Spinner sourceSpinner, targetSpinner;
    private TextView outputText;
    private EditText inputText;
    /**
     * Default shared preferences, assigned by applyLocale; the spinner listeners write through it,
     * so it has to be set before the spinners report a selection.
     */
    private SharedPreferences preferences;
    /**
     * Set only by applyLocale; onConfigurationChanged skips its reapply while this is still null.
     */
    private Locale currentLocale;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, so any later dismiss
     * acts on whichever dialog was shown last.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on each speak request, and it may still hold an engine that onPause has already
     * shut down.
     */
    private TextToSpeech textToSpeech;


    /**
     * Parallel to languageCodes: the same index gives a display name and its code, for example 35
     * is English and en, 45 French and fr, 111 Polish and pl. The spinners show these names, so
     * their positions are used directly as indexes into the codes, and the fixed positions 35 and
     * 111 used in this class depend on this order.
     */
    private String[] languageNames = {"Afrikaans", "Aghem", "Akan", "Amharic",
            "Albanian", "Arabic", "Armenian", "Assamese", "Asu", "Azerbaijani",
            "Bafia", "Basaa", "Bemba", "Bena", "Bambara", "Basque",
            "Bengali", "Breton", "Bodo", "Bosnian", "Belarusian", "Bulgarian",
            "Burmese", "Catalan", "Chiga", "Cherokee", "Chinese Simplified",
            "Chinese Traditional", "Central Morocco Tamazight", "Cornish",
            "Croatian", "Czech", "Danish", "Dutch", "Duala", "English",
            "Embu", "Ewe", "Ewondo", "Esperanto", "Estonian", "Filipino",
            "Finnish", "Fulah", "Faroese", "French", "Galician", "Georgian",
            "German", "Greek", "Gujarati", "Ganda", "Gusii", "Haitian Creole",
            "Hebrew", "Hindi", "Hausa", "Hawaiian", "Hungarian", "Icelandic",
            "Indonesian", "Igbo", "Irish", "Italian", "Lingala", "Langi",
            "Jola-Fonyi", "Japanese", "Kannada", "Korean", "Kwasio", "Konkani",
            "Khmer", "Kalenjin", "Kalaallisut", "Kazakh", "Kikuyu",
            "Koyra Chiini", "Kabuverdianu", "Kabyle", "Kamba", "Latin",
            "Latvian", "Lithuanian", "Luba-Katanga", "Luo", "Luyia", "Marathi",
            "Malayalam", "Mundang", "Makhuwa-Meetto", "Malagasy", "Morisyen",
            "Meru", "Masai", "Makonde", "Machame", "Manx", "Macedonian",
            "Malay", "Maltese", "Nama", "North Ndebele", "Nepali", "Nuer",
            "Nyankole", "Norwegian", "Oromo", "Oriya", "Punjabi", "Persian",
            "Polish", "Pashto", "Portuguese", "Romansh", "Rundi", "Rombo",
            "Romanian", "Russian", "Rwanda", "Rwa", "Samburu", "Sangu", "Sena",
            "Sango", "Sinhala", "Shona", "Somali", "Swiss German", "Serbian",
            "Slovak", "Slovenian", "Spanish", "Shambala", "Sichuan Yi",
            "Swahili", "Swedish", "Teso", "Tigrinya", "Tongan", "Tamil",
            "Telugu", "Thai", "Turkish", "Tasawaq", "Tachelhit", "Taita",
            "Tibetan", "Ukrainian", "Urdu", "Uzbek", "Uganda", "Vai",
            "Vietnamese", "Vunjo", "Welsh", "Yiddish", "Yangben", "Yoruba",
            "Zarma", "Zulu"};

    // Language code

    private String[] languageCodes = {"af", "agq", "ak", "am", "sq", "ar",
            "hy", "as", "asa", "az", "ksf", "bas", "bem", "bez", "bm", "eu",
            "bn", "br", "brx", "bs", "be", "bg", "my", "ca", "cgg", "chr",
            "zh-CN", "zh-TW", "tzm", "kw", "hr", "cs", "da", "nl", "dua", "en",
            "ebu", "ee", "ewo", "eo", "et", "fil", "fi", "ff", "fo", "fr",
            "gl", "ka", "de", "el", "gu", "lg", "guz", "ht", "iw", "hi", "ha",
            "haw", "hu", "is", "id", "ig", "ga", "it", "ln", "lag", "dyo", "ja",
            "kn", "ko", "nmg", "kok", "km", "kln", "kl", "kk", "ki", "khq",
            "kea", "kab", "kam", "la", "lv", "lt", "lu", "luo", "luy", "mr",
            "ml", "mua", "mgh", "mg", "mfe", "mer", "mas", "kde", "jmc", "gv",
            "mk", "ms", "mt", "naq", "nd", "ne", "nus", "nyn", "nb", "om",
            "or", "pa", "fa", "pl", "ps", "pt", "rm", "rn", "rof", "ro", "ru",
            "rw_RW", "rwk", "saq", "sbp", "seh", "sg", "si", "sn", "so", "gsw",
            "sr", "sk", "sl", "es", "ksb", "ii", "sw", "sv", "teo", "ti", "to",
            "ta", "te", "th", "tr", "twq", "shi", "dav", "bo", "uk", "ur",
            "uz", "xog", "vai", "vi", "vun", "cy", "yi", "yav", "yo", "dje",
            "zu"};

    private void showToast(String text) {

       Toast toast =  Toast.makeText(this, text, Toast.LENGTH_SHORT);
       toast.show();
    }

    /**
     * Reads the stored language preference and pushes a locale into the application resources'
     * configuration, keeping it in currentLocale so onConfigurationChanged can restore it.
     * onCreate calls it before inflating the layout, so the layout is loaded under the updated
     * configuration.
     */
    private void applyLocale() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TranslatorApp.appLanguage = preferences.getString(
                getString(R.string.sp_key_selectlanguage), "English (en)");
        TranslatorApp.appLanguage = TranslatorApp.appLanguage.substring(
                TranslatorApp.appLanguage.indexOf("(") + 1);
        // Whatever the stored preference held, appLanguage ends as "en", so the app resources and
        // currentLocale are always English.
        TranslatorApp.appLanguage = "en";
        Resources appResources = getApplicationContext().getResources();
        Configuration appConfiguration = appResources.getConfiguration();
        appConfiguration.locale = new Locale(TranslatorApp.appLanguage);
        currentLocale = new Locale(TranslatorApp.appLanguage);
        // updateConfiguration changes the application-wide Resources, so later string and layout
        // lookups in this process use the new locale.
        appResources.updateConfiguration(appConfiguration,
                appResources.getDisplayMetrics());

    }

    /**
     * Reports whether the package manager knows the given package name; a NameNotFoundException
     * from the lookup becomes false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard through the window token of the focused view; with no focused view
     * it does nothing.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A new engine is created on every call and stored in textToSpeech, after the previous one is
     * shut down. Speaking waits for onInit, and a missing or unsupported language only logs and
     * shows a toast.
     */
    protected void speakSource(final String text, final String languageCode) {

        // The old engine is released before its reference is overwritten; a request whose engine
        // had not finished initialising is dropped with it.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                // onInit arrives after the constructor has returned and the field was assigned, so
                // textToSpeech here refers to the engine created on this call.
                if (status == TextToSpeech.SUCCESS) {

                    // languageCode comes from languageCodes, for example "pl" or "zh-CN", read as a
                    // language tag.
                    int result = textToSpeech.setLanguage(Locale.forLanguageTag(languageCode));

                    // Either result means nothing would be spoken, so the source spinner's current
                    // name is reported instead; any other result goes on to speak.
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", sourceSpinner.getSelectedItem().toString()
                                + " Language is not supported");
                        showToast(sourceSpinner.getSelectedItem().toString()
                                + " Language is not supported");

                    } else {

                        // QUEUE_FLUSH drops anything still queued on this engine, so only the
                        // latest text plays.
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                } else {

                    Log.e("TTS", "Initilization Failed!");

                }


            }
        });


    }

    /**
     * True only when an active network exists and reports connected; the active network info is
     * fetched once for each of the two checks.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isConnected();
    }

    /**
     * Works like speakSource but for the output pane: the caller passes outputText and
     * TranslatorApp.targetLang, and the message names the target spinner's selection.
     */
    protected void speakTarget(final String text, final String languageCode) {


        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    int result = textToSpeech.setLanguage(Locale.forLanguageTag(languageCode));
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", targetSpinner.getSelectedItem().toString()
                                + " Language is not supported");
                        showToast(targetSpinner.getSelectedItem().toString()
                                + " Language is not supported");
                    } else {
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                    }
                }
            }
        });


    }

    /**
     * Clears both panes; the View parameter fits a layout onClick attribute.
     */
    public void cleanTextOfBoth(View v) {
        inputText.setText("");
        outputText.setText("");

    }

    /**
     * super finishes this activity, then MainActivity is started and finishAffinity closes the
     * activities below this one in the task, leaving MainActivity as the screen shown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(LanguageTranslateActivity.this, MainActivity.class));
        finishAffinity();

    }





    /**
     * True while the source spinner is held at Polish and disabled and the target is chosen by the
     * user; false after a swap, when the target is held instead. Only the swap button reads and
     * flips it.
     */
    boolean leftIsSource = true;

    /**
     * Runs for configuration changes this activity handles itself; reapplying currentLocale keeps
     * the chosen locale instead of the one in the new configuration and also makes it the JVM
     * default.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentLocale != null) {
            newConfig.locale = currentLocale;
            Locale.setDefault(currentLocale);
            getBaseContext().getResources().updateConfiguration(newConfig,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check if application is opened first time after installation

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag defaults to false, so on the first run, or after the preferences were wiped,
        // every default preference is cleared and the flag is then written as true.
        if(!defaultPreferences.getBoolean("firstTime", false)) {

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            // commit writes synchronously, so the clear is done before the second editor on the
            // same preferences writes the flag.
            editor.clear();
            editor.commit();
            // mark first time has runned.
            SharedPreferences.Editor editor1 = defaultPreferences.edit();
            editor1.putBoolean("firstTime", true);
            editor1.commit();
        }

        // Any exception from applyLocale is ignored and the layout is inflated with the existing
        // configuration.
        try {
            applyLocale();
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_language_translate2);
        adManager = new AdManager();
        adManager.createAd(LanguageTranslateActivity.this);
        sourceSpinner = findViewById(R.id.spinnerin);
        targetSpinner = findViewById(R.id.spinnerout);

        // Matches the starting value of leftIsSource: the source spinner is fixed to Polish and
        // only the target can be changed.
        sourceSpinner.setEnabled(false);

        targetSpinner.setEnabled(true);

        outputText = findViewById(R.id.text_trans_output);
        inputText = findViewById(R.id.et_text_input);

        // Text passed in with the extra named data prefills the input; a missing extra leaves the
        // field empty.
        inputText.setText(getIntent().getStringExtra("data"));


        // Both spinners get the same names and layouts, so a position means the same language on
        // either side.
        ArrayAdapter leftArrayAdapter = new ArrayAdapter(this,
                R.layout.spinner_item_transactvity, languageNames);
        leftArrayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdwon_transactvity);
        sourceSpinner.setAdapter(leftArrayAdapter);
        ArrayAdapter rightArrayAdapter = new ArrayAdapter(this,
                R.layout.spinner_item_transactvity, languageNames);
        rightArrayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdwon_transactvity);
        targetSpinner.setAdapter(rightArrayAdapter);
        // 111 is Polish. sourceLang is only set when the spinner reports a selection to the
        // listener attached below, which gives pl for this position.
        sourceSpinner.setSelection(111);
        // Maps the selected position to its code, saves the code and position under Left and
        // Leftposition, and copies the code into TranslatorApp.sourceLang, which the tasks and the
        // input speak button read.
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                hideKeyboard();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Left", languageCodes[position]);
                editor.putInt("Leftposition", position);
                editor.apply();


                TranslatorApp.sourceLang = languageCodes[position];
                // apply updates the in-memory preferences at once, so this read returns the code
                // just put, which is non-empty for every entry of languageCodes; sourceLang
                // therefore ends as that code.
                String languageCode = preferences.getString("Left", "");
                if (languageCode.equalsIgnoreCase("")) {
                    editor.putString("Left", languageCodes[1]);
                    editor.apply();
                } else {

                    TranslatorApp.sourceLang = languageCode;

                    Log.d(TranslatorApp.sourceLang,
                            TranslatorApp.sourceLang);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 35 is English, the starting target.
        targetSpinner.setSelection(35);
        targetSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        hideKeyboard();
                        // Saves the position and its code under Right and Rightposition, then sets
                        // TranslatorApp.targetLang from the read-back, which returns the code just
                        // stored; selecting position 45 makes the target fr.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Right", languageCodes[position]);
                        editor.putInt("Rightposition", position);
                        editor.apply();
                        String languageCode = preferences.getString("Right", "");
                        if (languageCode.equalsIgnoreCase("")) {
                            editor.putString("Right", languageCodes[0]);
                            editor.apply();
                        } else {

                            TranslatorApp.targetLang = languageCode;

                            Log.d("slected language = " + TranslatorApp.sourceLang,
                                    TranslatorApp.targetLang);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        //back press
        findViewById(R.id.backpressclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LanguageTranslateActivity.this, MainActivity.class));
                finishAffinity();
            }
        });



        findViewById(R.id.switch_language).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Positions before the swap. Each branch moves the
                // user's language to the other spinner and pins the freed one to Polish (111), so
                // exactly one side is always Polish and disabled. For example, source 111 and
                // target French 45 becomes source 45 and target 111.
                int targetPosition = targetSpinner.getSelectedItemPosition();
                int sourcePosition = sourceSpinner.getSelectedItemPosition();
                if (leftIsSource) {
                    // With the target already at Polish, moving it to the source would put Polish
                    // on both sides, so English 35 goes to the source instead.
                    if (targetPosition == 111) {
                        targetPosition = 35;
                    }
                    sourceSpinner.setSelection(targetPosition);
                    targetSpinner.setSelection(111);
                    sourceSpinner.setEnabled(true);
                    targetSpinner.setEnabled(false);
                    leftIsSource = false;
                } else {
                    // Same guard for the other direction: a Polish source is replaced by English
                    // 35 when it moves to the target.
                    if (sourcePosition == 111) {
                        sourcePosition = 35;
                    }
                    sourceSpinner.setSelection(111);
                    targetSpinner.setSelection(sourcePosition);
                    sourceSpinner.setEnabled(false);
                    targetSpinner.setEnabled(true);
                    leftIsSource = true;
                }


                // The old texts belong to the previous direction, so both panes are cleared.
                inputText.setText("");
                outputText.setText("");


                // translatelanguagebtn advances the same counter, so swaps and translate taps
                // share one count: from 0, the fourth tap makes it 4, which shows an ad and resets
                // it to 0.
                TranslatorApp.cycleCount++;

                if (TranslatorApp.cycleCount > 3) {
                    TranslatorApp.cycleCount = 0;
                    adManager.showAd();
                }
            }
        });


        // Copies the input text to the clipboard as a plain-text clip; an empty input only shows a
        // toast.
        findViewById(R.id.copytextinput).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String result = inputText.getText().toString();
                if (!result.equals("")) {

                    ClipboardManager clipManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(
                            "Copy text successfully!", result);
                    clipManager.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(),
                            "Copy text successfully!", Toast.LENGTH_SHORT).show();

                    // hitCount is advanced by the output copy button; this branch resets it and
                    // shows an ad only when it is already above 3.
                    if (TranslatorApp.hitCount > 3) {
                        TranslatorApp.hitCount = 0;
                        adManager.showAd();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Text!!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.copytextout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String result = outputText.getText().toString();
                if (!result.equals("")) {

                    ClipboardManager clipManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(
                            "Copy text successfully!", result);
                    clipManager.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(),
                            "Copy text successfully!", Toast.LENGTH_SHORT).show();
                    // Each successful output copy adds one; starting from 0, the fourth copy
                    // passes 3, shows an ad and resets the count.
                    TranslatorApp.hitCount++;
                    if (TranslatorApp.hitCount > 3) {
                        TranslatorApp.hitCount = 0;
                        adManager.showAd();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "No Text!!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.speak_textinput).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // sourceLang holds the code from the source spinner, for example pl at position
                // 111.
                speakSource(inputText.getText().toString(), TranslatorApp.sourceLang);

            }
        });
        findViewById(R.id.speak_textout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // targetLang holds the code from the target spinner, for example en at position
                // 35.
                speakTarget(outputText.getText().toString(), TranslatorApp.targetLang);
            }
        });


        findViewById(R.id.sharetrantextwhatsapp).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The share goes only to the package named com.whatsapp; when it is not
                        // installed only a toast is shown, and empty output is never sent.
                        if (isPackageInstalled("com.whatsapp")) {
                            if (!outputText.getText().toString().equals("")) {
                                Intent whatsappIntent = new Intent();
                                whatsappIntent.setAction(Intent.ACTION_SEND);
                                whatsappIntent.setType("text/plain");
                                // setPackage limits the send intent to that one package, so no
                                // chooser is offered.
                                whatsappIntent.setPackage("com.whatsapp");
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, outputText.getText().toString());
                                startActivity(whatsappIntent);

                                // shareCount is shared by both share buttons, so every fourth
                                // share shows an ad.
                                TranslatorApp.shareCount++;

                                if (TranslatorApp.shareCount > 3) {
                                    TranslatorApp.shareCount = 0;
                                    adManager.showAd();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "No Text!!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "app not found",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        // Sends the output text through a generic send intent and lets the system pick the
        // receiving app; it advances the same shareCount as the previous button.
        findViewById(R.id.sharetranstext).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!outputText.getText().toString().equals("")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, outputText.getText().toString());
                            startActivity(sendIntent);
                            TranslatorApp.shareCount++;

                            if (TranslatorApp.shareCount > 3) {
                                TranslatorApp.shareCount = 0;
                                adManager.showAd();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Text!!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * stop ends current speech before shutdown releases the engine.
     */
    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Speech is stopped and its engine released whenever the activity leaves the foreground; the
     * field keeps the released engine until the next speak call replaces it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

    }

    /**
     * Accepts input of 1 to 1499 characters while a network is connected and then starts
     * GoogleTranslateTask, which reads the input again itself; each failed check shows its own
     * toast instead.
     */
    public void translatelanguagebtn(View v) {

        hideKeyboard();
        if (inputText.getText().toString().length() > 0) {
            if (inputText.getText().toString().length() < 1500) {
                if (isNetworkAvailable(LanguageTranslateActivity.this)) {
                    try {

                        // Exceptions from starting the task are ignored.
                        new GoogleTranslateTask()
                                .execute(new String[]{inputText.getText().toString()});

                    } catch (Exception e) {

                    }

                } else {
                    showToast("Check Internet Connection");
                }
            } else {
                showToast(getResources().getString(R.string.text_limit_over));
            }
        } else {
            showToast(getResources().getString(R.string.enter_text));
        }


        // The counter advances on every tap, including taps rejected by the checks above.
        TranslatorApp.cycleCount++;

        if (TranslatorApp.cycleCount > 3) {
            TranslatorApp.cycleCount = 0;
            adManager.showAd();
        }
    }

    /**
     * A raw AsyncTask whose params and result are Objects cast to String[] and String.
     * onPreExecute shows the dialog, doInBackground fetches and parses the reply off the UI
     * thread, and onPostExecute shows the text and dismisses the dialog.
     */
    private class GoogleTranslateTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(LanguageTranslateActivity.this, "",
                    "Translating...");
            // The listener consumes every key; back dismisses the dialog without cancelling the
            // task, which still writes its result when it finishes.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                    }
                    return true;
                }
            });

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[] as its varargs array, so the cast succeeds;
            // fetchTranslation then reads inputText rather than these params.
            return fetchTranslation((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Builds the request from the current input text and the two language codes, reads one
         * line of JSON and assembles the output from it. It returns "" when nothing usable arrives
         * and never null, because every value assigned to result is a concatenation or a
         * StringBuilder's text.
         */
        protected String fetchTranslation(String... params) {
            String result = "";
            // sentence translation and first dictionary term, reused for the second entry
            String sentencesText = null;
            String dictTerm = null;

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();

            // Connecting may take at most 1000 ms, and each wait for data at most 10000 ms.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
            // Set the default socket timeout (SO_TIMEOUT) in
            // milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            httpParameters.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
                    HTTP.UTF_8);
            HttpProtocolParams.setUserAgent(httpParameters,
                    "AndroidTranslate/2.5.3 2.5.3 (gzip)");

            String line = "";

            // The host comes from the system property translator.google.url, falling back to the
            // built-in host; sl and tl take the codes as they are, for example sl=pl&tl=en, and
            // the text parameter is filled in next.
            String url = System.getProperty("translator.google.url", "https://translate.google.com") + "/translate_a/t?client=at&sc=1&v=2.0&sl="
                    + TranslatorApp.sourceLang
                    + "&tl="
                    + TranslatorApp.targetLang
                    + "&ie=UTF-8&oe=UTF-8" + "&text=" + "";
            try {
                // The trimmed input is URL-encoded in UTF-8 and appended, so "dzień dobry" becomes
                // dzie%C5%84+dobry.
                url += URLEncoder.encode(inputText.getText().toString().trim(),
                        "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The query travels in the URL even though the request is a POST; no body is attached.
            HttpPost httpPost = new HttpPost(url);
            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        httpClient.execute(httpPost).getEntity().getContent(),
                        HTTP.UTF_8), 8);

                // Only the first line of the body is read, so the reply has to be single-line
                // JSON. If the request throws, line stays "", and an empty body gives null. Either
                // way the parse below fails, obj stays null and the caller shows
                // "Please Try Again!!".
                line = rd.readLine();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The connection manager is shut down whether or not the read succeeded.
            httpClient.getConnectionManager().shutdown();

            System.out.println(line);
            // Stays null when line is not a JSON object, so the loop below runs zero times and
            // result stays "".
            JSONObject obj = null;
            try {
                obj = new JSONObject(line);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs once per top-level key of the reply, but only passes 0 and 1 do work: pass 0
            // reads the sentences and the first dictionary entry, pass 1 the second dictionary
            // entry. A reply with a single key gets only pass 0.
            for (int i = 0; i < (obj != null ? obj.length() : 0); i++) {
                if (i == 0) {
                    try {
                        JSONArray sentences = obj.getJSONArray("sentences");
                        StringBuilder sb = new StringBuilder();

                        Log.d("sentences.length()", "......" + sentences.length());

                        // Joins the trans field of each sentence without separators, so sentences
                        // with trans "Good " and "morning" give "Good morning".
                        for (int k = 0; k < sentences.length(); k++) {
                            sb.append(sentences.getJSONObject(k).getString("trans"));
                        }
                        sentencesText = sb.toString();

                        // With a dict array, the first term of its first entry is appended after a
                        // blank line, for example "Good morning\n\ngood morning".
                        if (obj.has("dict")) {
                            JSONArray dict = obj.getJSONArray("dict");
                            dictTerm = dict.getJSONObject(0)
                                    .getJSONArray("terms").getString(0);
                            result = sentencesText + "\n\n" + dictTerm;

                        } else {
                            result = sentencesText;
                        }
                        Log.d("i", "....." + i);

                        System.out.println(sentencesText);


                    } catch (Exception e) {

                        // Retries the same parse without the last sentence, which covers a reply
                        // whose final sentence has no trans field. With three sentences where the
                        // third lacks it, the first try throws at k = 2 and this one joins the
                        // first two. A failure in the dict part happens again here, since that
                        // part is unchanged.
                        try {
                            JSONArray sentences = obj.getJSONArray("sentences");
                            StringBuilder sb = new StringBuilder();

                            Log.d("sentences.length()", "......" + sentences.length());

                            for (int k = 0; k < sentences.length() - 1; k++) {
                                sb.append(sentences.getJSONObject(k).getString("trans"));
                            }
                            sentencesText = sb.toString();

                            if (obj.has("dict")) {
                                JSONArray dict = obj.getJSONArray("dict");
                                dictTerm = dict.getJSONObject(0)
                                        .getJSONArray("terms").getString(0);
                                result = sentencesText + "\n\n" + dictTerm;

                            } else {
                                result = sentencesText;
                            }
                            Log.d("i", "....." + i);

                            System.out.println(sentencesText);

                        } catch (Exception ek) {
                            ek.printStackTrace();

                            // When both parses fail, the input goes to MyMemoryTask, which writes
                            // its own text through its showResult. Result is not set here, and
                            // dictTerm becomes "" so a later pass 1 does not join a stale term.
                            // It starts on the UI thread, where its dialog takes this task's place.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    new MyMemoryTask()
                                            .execute(new String[]{inputText.getText().toString()});
                                }
                            });

                            dictTerm = "";
                        }
                    }
                } else if (i == 1) {
                    try {
                        // Needs at least two dictionary entries; any exception in this pass leaves
                        // result as pass 0 set it.
                        JSONArray dict = obj.getJSONArray("dict");


                        JSONArray jsonArray = dict.getJSONObject(1)
                                .getJSONArray("terms");


                        StringBuilder terms = new StringBuilder();
                        for (int j = 0; j < jsonArray.length(); ++j) {
                            terms.append(jsonArray.getString(j));
                            terms.append("\n");
                        }
                        // Lists each term of the second entry on its own line under the first
                        // term, for example sentences "Hello", first term "hello" and terms hi and
                        // hey give "Hello\n\nhello\nhi\nhey\n".
                        result = sentencesText + "\n\n" + dictTerm + "\n" + terms.toString();
                        Log.d("i", "....." + i);

                    } catch (Exception e) {

                    }
                }

            }

            return result;
        }

        /**
         * Runs on the UI thread: non-empty text is shown in the normal colour, while an empty
         * result shows the retry message in the error colour.
         */
        protected void showResult(String result) {

            if (!result.isEmpty()) {

                outputText.setTextColor(getResources().getColor(
                        R.color.text_color));
                outputText.setText(result);

            } else {
                outputText.setText("Please Try Again!!");
                outputText.setTextColor(getResources().getColor(
                        R.color.error_color));
            }
            // Dismisses whichever dialog progressDialog holds at this moment.
            progressDialog.dismiss();

        }


    }

    /**
     * Fallback translator with the same dialog handling as GoogleTranslateTask; it fetches from a
     * second service with one GET request and reads a single translatedText field.
     */
    private class MyMemoryTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(LanguageTranslateActivity.this, "",
                    "Translating...");
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                    }
                    return true;
                }
            });

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same cast as in GoogleTranslateTask; the input is again read from inputText rather
            // than from params.
            return fetchTranslation((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Returns null on any exception or on a status other than 200.
         */
        protected String fetchTranslation(String... params) {
            String responseString = null;
            try {
                // Unlike GoogleTranslateTask, the text is encoded without trimming.
                String keyword = URLEncoder.encode(inputText.getText().toString(), "UTF-8");
                // The language pair is encoded as one value, so pl and en become pl%7Cen; the host
                // comes from translator.mymemory.url or its built-in default.
                String url = System.getProperty("translator.mymemory.url", "http://mymemory.translated.net") + "/api/get?q="
                        + keyword
                        + "&langpair="
                        + URLEncoder.encode(
                        TranslatorApp.sourceLang + "|"
                                + TranslatorApp.targetLang, "UTF-8");

                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet(url); // use the encoded url

                HttpResponse response = client.execute(request);

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply is parsed; the text comes from responseData.translatedText, and
                // a missing field throws into the catch below and leaves the result null.
                if (statusCode == 200) {
                    JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
                    Log.d("response", "..........." + object);
                    JSONObject responseDataJson = object
                            .getJSONObject("responseData");
                    responseString = responseDataJson
                            .getString("translatedText");
                }
                client.getConnectionManager().shutdown();

                System.out.println(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        protected void showResult(String result) {

            // The null check is needed because fetchTranslation returns null on failure, where
            // GoogleTranslateTask returns an empty string.
            if (result != null && !result.isEmpty()) {

                outputText.setTextColor(getResources().getColor(
                        R.color.text_color));
                outputText.setText(result);

            } else {
                outputText.setText("Please Try Again!!");
                outputText.setTextColor(getResources().getColor(
                        R.color.error_color));
            }
            progressDialog.dismiss();


        }


    }
}
