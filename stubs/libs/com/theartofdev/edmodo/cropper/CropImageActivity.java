// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity (the crop screen).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image with its crop window and an OK button (id android.R.id.button1). OK
 * writes the cropped image as a JPEG into the cache dir and returns its file uri; a failure
 * returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error. Back cancels.
 */
public class CropImageActivity extends Activity {

    private CropImageView cropImageView;
    private Exception loadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView = new CropImageView(this);
        cropImageView.setGuidelines((CropImageView.Guidelines)
                getIntent().getSerializableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS));
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            cropImageView.setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            // Reported only when OK is pressed; the library returns a load error at once.
            loadError = e;
        }
        Button cropButton = new Button(this);
        // The library crops from a toolbar menu item, not a button.
        cropButton.setId(android.R.id.button1);
        cropButton.setText(android.R.string.ok);
        cropButton.setOnClickListener(view -> cropImage());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cropButton);
        setContentView(layout);
    }

    /** Crops, saves the result and closes the screen. */
    protected void cropImage() {
        Intent result = new Intent();
        try {
            if (loadError != null) {
                throw loadError;
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, result.setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e));
        }
        finish();
    }
}
