/*
 * Follows the scan paths from the main screen to the text translator under Robolectric. A button
 * click makes a permission request, which answerPermissions replays. The gallery chooser or camera
 * intent is then answered, and the crop screen it starts is really created and its result fed
 * back. The recognised text travels in the "data" extra of the intent that opens
 * LanguageTranslateActivity. Test pictures are copied from the test resources into files the
 * screen can open.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import free.voicetranslator.polishvoicetotexttTranslator.R;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity screen = shadowOf(main);

    @Test
    public void galleryPictureReachesTheTextTranslator() throws Exception {
        // Copied into the cache directory so that a file URI can point at it.
        pickFromGallery(copy("scan.png", new File(main.getCacheDir(), "picked.png")));
        cropAndAnswer();

        Intent translator = screen.getNextStartedActivity();
        assertEquals(LanguageTranslateActivity.class.getName(), translator.getComponent().getClassName());
        LanguageTranslateActivity opened = Robolectric.buildActivity(LanguageTranslateActivity.class, translator).setup().get();
        // Lines of a block are joined by one newline, and each block, the last one included, ends
        // with a blank line; hence the two newlines after "Dziękuję bardzo".
        assertEquals("Dzień dobry\nJak się masz\n\nDziękuję bardzo\n\n",
                ((EditText) opened.findViewById(R.id.et_text_input)).getText().toString());
    }

    @Test
    public void cameraPhotoReachesTheTextTranslator() throws Exception {
        main.findViewById(R.id.btn_camera_scan).performClick();
        // One result per requested permission, in request order: the camera asks for two
        // permissions and the gallery for one.
        answerPermissions(GRANTED, GRANTED);
        IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is requested as a content URI under the app's own provider authority, not as a
        // file URI.
        assertEquals("content", output.getScheme());
        assertEquals("free.voicetranslator.polishvoicetotexttTranslator.provider", output.getAuthority());
        // The camera app writes its photo where it was asked to, and answers OK.
        copy("scan.png", new File(Environment.getExternalStorageDirectory(), "picture.jpg"));
        // The data is null because the camera was told where to write; the screen must read the
        // photo from that file.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndAnswer();

        assertEquals("Dzień dobry\nJak się masz\n\nDziękuję bardzo\n\n", screen.getNextStartedActivity().getStringExtra("data"));
    }

    @Test
    public void blocksAreReadTopFirstThenLeftFirst() throws Exception {
        // The left column is found first but starts lower than the right one.
        pickFromGallery(copy("columns.png", new File(main.getCacheDir(), "picked.png")));
        cropAndAnswer();

        // The right column comes first because its top is higher, even though the left one is
        // found first; each block keeps its own line order.
        assertEquals("Pies je\nchleb\nw kuchni\nwieczorem\n\nKot pije\nmleko w domu\nrano\n\n",
                screen.getNextStartedActivity().getStringExtra("data"));
    }

    @Test
    public void blankPictureFindsNothingToScan() throws Exception {
        pickFromGallery(copy("blank.png", new File(main.getCacheDir(), "picked.png")));
        cropAndAnswer();

        assertEquals("Scan Failed: Found nothing to scan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropErrorFailsToLoad() throws Exception {
        // This file is never written, so cropping fails and the crop's error result is reported as
        // a load failure.
        pickFromGallery(Uri.fromFile(new File(main.getCacheDir(), "missing.png")));
        cropAndAnswer();

        assertEquals("Failed to load Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsAreDenied() {
        main.findViewById(R.id.btn_gallery_scan).performClick();
        answerPermissions(DENIED);
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        // Reset so that the next check cannot pass on the toast shown just above.
        ShadowToast.reset();

        // Storage granted is not enough for the camera.
        main.findViewById(R.id.btn_camera_scan).performClick();
        answerPermissions(GRANTED, DENIED);
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAnswerWithoutPictureFailsToLoad() {
        main.findViewById(R.id.btn_gallery_scan).performClick();
        answerPermissions(GRANTED);
        // RESULT_OK but no data intent, and therefore no picture URI.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals("Failed to load Image", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the system's answer to the permission request that the screen has just made. */
    private void answerPermissions(int... results) {
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        // Robolectric only records permission requests, so the callback is called here with the
        // same request code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void pickFromGallery(Uri picture) {
        main.findViewById(R.id.btn_gallery_scan).performClick();
        answerPermissions(GRANTED);
        IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser answers as a gallery app would: OK, with the picked URI as data.
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Runs the crop screen that the main screen has started and hands its result back. */
    private void cropAndAnswer() {
        IntentForResult crop = screen.getNextStartedActivityForResult();
        // Checking the request code ties the result below to the crop request the screen made.
        assertEquals(203, crop.requestCode);
        // Only create() runs; whatever result code and intent the crop screen holds at that point
        // are passed back unchanged.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private Uri copy(String resource, File to) throws Exception {
        to.getParentFile().mkdirs();
        // The leading slash resolves the name from the root of the test classpath.
        InputStream in = ScanTest.class.getResourceAsStream("/" + resource);
        OutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[8192];
        // Copies up to 8 KiB at a time until read returns -1 at the end of the resource.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        return Uri.fromFile(to);
    }
}
