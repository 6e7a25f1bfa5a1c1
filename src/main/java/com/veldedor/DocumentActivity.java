/*
 * Lists the provider's documents and uploads a cropped photo for the one tapped. loadDocuments and
 * uploadDocument both report to documentCallback, which rebuilds the rows through showDocuments,
 * so an upload also refreshes the whole list. A tap runs a chain of separate results: the
 * permission request (code 3), the source dialog, the gallery (code 1) or camera (code 2), then
 * the crop library, whose result calls uploadDocument. selectedDocumentId and imageUri carry state
 * across these results.
 */
package com.veldedor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daba.drivers.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.PhotoChooserDialog;
import com.veldedor.models.datamodels.Document;
import com.veldedor.models.responsemodels.DocumentResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;
import com.veldedor.utils.ImageFileHelper;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the documents the server asks of the provider; tapping one picks a photo (camera or
 * gallery), crops it and uploads it for that document. When opened from the start flow
 * (extra HOME_FRAGMENT), home opens once every document is uploaded.
 */
public class DocumentActivity extends BaseActivity {

    private LinearLayout documentsLayout;
    private boolean openedFromHome;
    /**
     * Set when a row is tapped and read only when the upload is built, so it is the only link
     * between the tapped row and the cropped file that comes back later.
     */
    private String selectedDocumentId;
    /**
     * The camera result carries no data, so the crop for code 2 starts from this saved uri.
     */
    private Uri imageUri;
    private ImageFileHelper photoFileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initToolbar();
        setToolbarTitle(getString(R.string.text_documents));
        documentsLayout = findViewById(R.id.llDocuments);
        openedFromHome = getIntent().getBooleanExtra("HOME_FRAGMENT", false);
        photoFileHelper = new ImageFileHelper(this);
        loadDocuments();
    }

    private void loadDocuments() {
        // The progress is dismissed in both documentCallback methods.
        AppUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the request still goes out with whatever keys were
        // put before it.
        try {
            jsonObject.put("provider_id", userSession.getProviderId());
            jsonObject.put("server_token", userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logException(DocumentActivity.class.getName(), e);
        }
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .getDocumentList(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(documentCallback);
    }

    private void uploadDocument(File file) {
        AppUtils.showProgress(this, false);
        HashMap<String, RequestBody> map = new HashMap<>();
        // These text parts travel beside the file part named "image_url" in one multipart request.
        map.put("document_id", ApiClient.textRequestBody(selectedDocumentId));
        map.put("provider_id", ApiClient.textRequestBody(userSession.getProviderId()));
        map.put("server_token", ApiClient.textRequestBody(userSession.getServerToken()));
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .uploadDocument(map, ApiClient.createFilePart(this, file.getPath(), "image_url"))
                .enqueue(documentCallback);
    }

    /**
     * Both calls answer with the whole document list.
     */
    private final Callback<DocumentResponse> documentCallback = new Callback<DocumentResponse>() {
        @Override
        public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
            AppUtils.dismissProgress();
            // If checkResponse fails, nothing is shown beyond the dismissed progress.
            if (apiClient.checkResponse(response)) {
                if (response.body().isSuccess()) {
                    showDocuments(response.body());
                } else {
                    AppUtils.showErrorCode(response.body().getErrorCode(), DocumentActivity.this);
                }
            }
        }

        @Override
        public void onFailure(Call<DocumentResponse> call, Throwable t) {
            AppLogger.logThrowable(DocumentActivity.class.getName(), t);
            AppUtils.dismissProgress();
        }
    };

    private void showDocuments(DocumentResponse response) {
        // Rows are rebuilt from scratch on each response, so the list always mirrors the latest
        // server answer.
        documentsLayout.removeAllViews();
        for (final Document document : response.getDocuments()) {
            // Inflated with attachToRoot false so the row gets the container's layout params; it
            // is added by addView below.
            View row = getLayoutInflater().inflate(R.layout.item_document, documentsLayout, false);
            ((CustomFontTextView) row.findViewById(R.id.tvDocumentName)).setText(document.getDocumentName());
            ImageView image = row.findViewById(R.id.ivDocumentImage);
            // Documents without an image make no image request, and the image view stays as
            // inflated.
            if (!TextUtils.isEmpty(document.getImageUrl())) {
                // The stored path is joined to the Retrofit base URL by plain concatenation, so no
                // separator is added between them.
                GlideApp.with(this).load(ApiClient.getRetrofit(this).baseUrl() + document.getImageUrl())
                        .placeholder(R.drawable.ic_placeholder_rect_logo).into(image);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored before the photo chain starts, because the steps that
                    // follow arrive as separate callbacks.
                    selectedDocumentId = document.getId();
                    pickPhoto();
                }
            });
            documentsLayout.addView(row);
        }
        // Checked after every list response, so the upload that completes the set is the one that
        // opens home.
        if (openedFromHome && response.isIsDocumentUploaded()) {
            openHomeActivity();
        }
    }

    private void pickPhoto() {
        // Both permissions are needed. If either is missing, both are requested with code 3, and
        // the dialog then opens only from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else {
            showPhotoSourceDialog();
        }
    }

    private void showPhotoSourceDialog() {
        new PhotoChooserDialog(this, getString(R.string.text_upload_document)) {
            @Override
            public void onCameraClick() {
                launchCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                dismiss();
            }
        }.show();
    }

    private void launchCamera() {
        File file = photoFileHelper.createImageFile();
        // The authority is the package name, so a FileProvider with that authority must be
        // declared for getUriForFile to succeed.
        imageUri = FileProvider.getUriForFile(this, getPackageName(), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write the photo to the FileProvider uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }

    private void startCrop(Uri source) {
        // The cropped result comes back to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(source).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Exactly two results, both granted, are required. A denial or an empty result array ends
        // the flow with no message.
        if (requestCode == 3 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showPhotoSourceDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop error does not come back as RESULT_OK, so it is handled before the gate below
        // would drop it.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppUtils.showToast(CropImage.getActivityResult(data).getError().getMessage(), this);
        }
        // A cancelled picker stops here. selectedDocumentId is kept until the next tap overwrites
        // it.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1: gallery pick, 2: camera capture, 203: crop result
        switch (requestCode) {
            case 1:
                if (data != null) {
                    startCrop(data.getData());
                }
                break;
            case 2:
                startCrop(imageUri);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // A null file ends the flow without an upload or a message.
                File file = ImageFileHelper.getFileFromUri(this, getContentResolver(),
                        CropImage.getActivityResult(data).getUri());
                if (file != null) {
                    uploadDocument(file);
                }
                break;
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
