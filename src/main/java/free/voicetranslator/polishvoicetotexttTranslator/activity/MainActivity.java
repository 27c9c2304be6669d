/*
 * Home screen that links to the translate and voice screens and scans text from a photo. A scan
 * button first asks for permissions; the permission result opens the camera or the image picker.
 * The chosen image is sent to the crop screen, and the cropped image is loaded at reduced size.
 * recognizeText then reads the text, orders the blocks top to bottom and then left to right, and
 * passes the joined text to LanguageTranslateActivity under "data". photoUri is saved across
 * recreation so the camera result can still be found. The screen also sets up ads, a privacy and
 * share menu, and a back press that must be repeated to exit.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import free.voicetranslator.polishvoicetotexttTranslator.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity {
    ImageView privacyButton;
    private TextRecognizer textRecognizer;
    /**
     * These request codes tell apart the results that reach onRequestPermissionsResult and
     * onActivityResult.
     */
    private final int cameraPermissionCode = 41, captureRequestCode = 31;
    private final int galleryPermissionCode = 42;
    private int galleryRequestCode = 32;
    private String logTag = "text_result", lowStorageMessage = "Low Storage";
    private  Uri photoUri;
    AdManager adManager;

    /**
     * This depends on adManager, which is set in onCreate.
     */
    public void TranslateAvtivityonClick(View view) {
        startActivity(new Intent(MainActivity.this, LanguageTranslateActivity.class));
        finish();
        adManager.showAd();
    }
    public void VoiceButtonClick(View view) {
        startActivity(new Intent(MainActivity.this, VoiceActivity.class));
        finish();
        adManager.showAd();
    }
    private boolean backPressedOnce = false;
    /**
     * Decodes the image twice. The first pass reads only the size; the second decodes with a
     * sample size taken from the smaller ratio to 600 px. For example, 2400×1800 gives min(4,3)=3,
     * which BitmapFactory rounds down to 2, giving 1200×900. Images under 600 px give 0, which is
     * treated as 1.
     */
    private Bitmap loadScaledBitmap(Context context, Uri uri) throws IOException {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(boundsStream, null, opts);
        boundsStream.close();

        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;

        int expectedWidth = 600;
        int expectedHeight = 600;

        int sampleSize = Math.min(imageWidth / expectedWidth, imageHeight / expectedHeight);

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        // The stream is opened again because the bounds pass has already read the first one.
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        Bitmap scaledBitmap = BitmapFactory.decodeStream(imageStream, null, opts);
        imageStream.close();
        return scaledBitmap;
    }
    private void openGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        // The picked image comes back to onActivityResult under galleryRequestCode.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
    }
    private void recognizeText(Bitmap bitmap) {
        // A separate recognizer is built for each scan and released in finally, even if detection
        // throws.
        TextRecognizer localTextRecognizer = new TextRecognizer.Builder(this).build();
        try {
            SparseArray<TextBlock> textBlocks = localTextRecognizer.detect(new Frame.Builder().setBitmap(bitmap).build());
            List<TextBlock> blocks = new ArrayList<>();

            for (int i = 0; i < textBlocks.size(); i++) {
                TextBlock text = textBlocks.valueAt(i);
                blocks.add(text);
            }
            // Sorts by bounding-box top, with left as the tie-breaker. For example, tops of 100
            // and 40 give 60, so the block at top 40 comes first.
            Collections.sort(blocks, new Comparator<TextBlock>() {
                @Override
                public int compare(TextBlock o1, TextBlock o2) {
                    int diffOfTops = o1.getBoundingBox().top - o2.getBoundingBox().top;
                    int diffOfLefts = o1.getBoundingBox().left - o2.getBoundingBox().left;
                    if (diffOfTops != 0) {
                        return diffOfTops;
                    }
                    return diffOfLefts;
                }
            });

            StringBuilder detectedText = new StringBuilder();
            for (TextBlock textBlock : blocks) {
                if (textBlock != null && textBlock.getValue() != null) {
                    detectedText.append(textBlock.getValue());
                    // Each block is followed by a blank line, so the text passed on ends with
                    // "\n\n".
                    detectedText.append("\n\n");
                }
            }
            // When nothing was recognised the user sees a toast and the translate screen is not
            // opened.
            if (blocks.size() == 0) {
                showToast("Scan Failed: Found nothing to scan");
            } else {
                Intent intent = new Intent(MainActivity.this, LanguageTranslateActivity.class);
                intent.putExtra("data", detectedText.toString());
                startActivity(intent);
            }
        }
        finally {
            localTextRecognizer.release();
        }

    }
    private void showToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }
    private void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The fixed file name means each capture overwrites the previous one.
        File photo = new File(Environment.getExternalStorageDirectory(),  "picture.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "free.voicetranslator.polishvoicetotexttTranslator.provider", photo);
        }
        else
        {
            photoUri = Uri.fromFile(photo);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(cameraIntent, captureRequestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // The three request codes are distinct, so at most one of these branches runs.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                {
                    Uri imageUri = data.getData();
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
            }
            else {
                showToast("Failed to load Image");
            }
        }
        if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
            // photoUri is set by openCamera, or restored in onCreate if the activity was recreated
            // during the capture.
            if (photoUri != null) {
                {
                    Uri imageUri = photoUri;
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
            }
            else {
                showToast("Failed to load Image");
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The result is read before resultCode is checked, because both the success branch and
            // the error branch need it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = loadScaledBitmap(this, resultUri);
                    // Recognition runs only when the detector is ready and the bitmap decoded;
                    // otherwise the user is told why, where that can be found out.
                    if (textRecognizer.isOperational() && bitmap != null) {
                        recognizeText(bitmap);
                    }
                    else {
                        if (!textRecognizer.isOperational())
                        {
                            new AlertDialog.Builder(MainActivity.this).setMessage("Text recognizer could not be set up on your device :(").show();
                        }
                        Log.w(lowStorageMessage, "Detector dependencies are not yet available.");
                        // Registering a null receiver only returns the current sticky broadcast,
                        // so a non-null result means a low-storage state is currently reported.
                        boolean hasLowStorage = registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null;
                        if (hasLowStorage) {
                            Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                            Log.w(lowStorageMessage, getString(R.string.low_storage_error));
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any failure while loading the image or recognising text ends here.
                    showToast("Failed to load Image");
                    Log.e(logTag, e.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e("Errorofcrop", error.toString());
                showToast("Failed to load Image");
            }
        }
    }
    @Override
    public void onBackPressed() {
        // A second press within 2 s finishes the activity.
        if (backPressedOnce) { finish(); return; }
        // The flag is reset by a delayed post, so the double-press window lasts 2000 ms.
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving photoUri lets onActivityResult find the captured file if the activity is
        // recreated while the camera is open.
        outState.putParcelable("photoUri", photoUri);
    }
    @Override
    protected void onDestroy() {
        // This releases the activity-wide recognizer built in onCreate.
        textRecognizer.release();
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adManager = new AdManager();
        // nextInt(2) returns 0 or 1, so createAd runs on about half of launches, while the banner
        // is loaded every time.
        int residue = new Random().nextInt(2);
        if (residue==1) {
            adManager.createAd(this);
        }

        com.google.android.gms.ads.AdView adview = this.findViewById(R.id.adView);
        adManager.loadBannerAd(adview);

        // This recognizer is used only to check whether the detector is operational; each scan
        // builds its own.
        textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        findViewById(R.id.btn_camera_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera flow asks for storage and camera together, and the result handler
                // checks only index 1, which is CAMERA.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, cameraPermissionCode);
            }
        });

        findViewById(R.id.btn_gallery_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionCode);
            }
        });
        privacyButton = findViewById(R.id.privacy);

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The popup is anchored to privacyButton and offers the privacy and
                    // tell-a-friend items.
                    PopupMenu popup = new PopupMenu(MainActivity.this, privacyButton);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.privacy, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getItemId() == R.id.privacy) {
                                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                              }
                            else if (item.getItemId() == R.id.tellfriend) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        "Take a look at:");
                                // The share text is the tellafriend string followed by this app's
                                // package name.
                                String shareText = getResources().getString(R.string.tellafriend)+getPackageName();
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "Share using"));
                            }
                            // Returning true marks every menu click as handled, including clicks
                            // on other items.
                            return true;
                        }
                    });
                    popup.show();

                } catch (Exception e) {
                    Log.i("Main: Voice >>", e.getMessage());
                }





            }




        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case cameraPermissionCode:
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                break;

            case galleryPermissionCode:
                // The gallery flow asks only for storage, so its result is at index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
