// Stand-in for the Android Image Cropper library's crop screen: it reads the picture it is given
// and writes the whole of it, as the crop, to a file that it returns.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            if (picture == null) {
                throw new IOException("Not an image: " + source);
            }
            File crop = new File(getCacheDir(), "cropped.png");
            FileOutputStream out = new FileOutputStream(crop);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(crop)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
