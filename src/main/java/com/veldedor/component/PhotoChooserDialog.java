package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daba.drivers.R;

/**
 * This is the dialog class which is used to let the user choose between camera and gallery
 * and then notify the calling instance of the choice
 *
 * <p>
 * This is an abstract class, so all the definitions for inherited methods must be there in those classes
 */
public abstract class PhotoChooserDialog extends Dialog implements View.OnClickListener {

    /**
     * Clicks are only forwarded; the subclass must dismiss the dialog itself.
     */
    private CustomFontTextView cameraView;
    private CustomFontTextView galleryView;
    private CustomFontTextView titleView;

    /**
     * This is the primary constructor of the class
     *
     * @param context {@link Context} of the dialog
     * @param title   the title of dialog
     */
    public PhotoChooserDialog(Context context, String title) {
        super(context);
        // Needs to precede setContentView, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleView = findViewById(R.id.tvPhotoDialogTitle);
        titleView.setText(title);
        cameraView = findViewById(R.id.tvCamera);
        galleryView = findViewById(R.id.tvGallery);
        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        // This constructor leaves the option texts from the layout and keeps the dialog
        // cancelable.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * This constructor also sets the texts of both options
     *
     * @param context          {@link Context} of the dialog
     * @param title            the title of dialog
     * @param cameraViewText   the title for camera view
     * @param galleryViewText  the title for gallery view
     */
    public PhotoChooserDialog(Context context, String title, String cameraViewText, String galleryViewText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleView = findViewById(R.id.tvPhotoDialogTitle);
        titleView.setText(title);
        cameraView = findViewById(R.id.tvCamera);
        galleryView = findViewById(R.id.tvGallery);
        // Overrides the option labels from the layout; everything else matches the two-argument
        // constructor.
        cameraView.setText(cameraViewText);
        galleryView.setText(galleryViewText);
        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        // The width change is made in place and takes effect when the dialog is shown.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public abstract void onCameraClick();

    public abstract void onGalleryClick();

    @Override
    public void onClick(View view) {
        // Each option maps to one callback; neither branch closes the dialog.
        switch (view.getId()) {
            case R.id.tvCamera:
                onCameraClick();
                break;
            case R.id.tvGallery:
                onGalleryClick();
                break;
        }
    }
}
