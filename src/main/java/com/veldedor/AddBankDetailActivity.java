/*
 * Collects a driver's bank account details, date of birth, address and three identity-document
 * photos, then uploads them in one multipart request. Each document image view opens a permission
 * check, then a camera-or-gallery chooser, then a crop screen; the cropped file's path is stored
 * as a tag on the chosen view. Validation and submission read those tags. The date label's own tag
 * holds the image view waiting for a crop, and imageUri carries the current photo location from
 * camera launch through to cropping. Accounts with no social id must type their password before
 * the upload is sent.
 */
package com.veldedor;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.daba.drivers.R;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.PhotoChooserDialog;
import com.veldedor.component.VerificationDialog;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;
import com.veldedor.utils.ImageFileHelper;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.RequestBody;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBankDetailActivity extends BaseActivity {

    private CustomFontEditTextView etAccountHolderName, etBankAccountNumber, etRoutingNumber;
    private CustomFontEditTextView etPersonalIdNumber;
    private CustomFontTextView tvDob;

    private ImageView ivFrontDocumentImage, ivBackDocumentImage, ivAdditionDocumentImage;
    private Uri imageUri;
    private ImageFileHelper photoFileHelper;
    private CustomAlertDialog alertDialogForExternalStorageAccess;
    private RadioButton rbMale;
    private EditText etAddress, etPostalCode;

    /**
     * Runs when the crop screen returns; imageView is the view stored on the date label's tag when
     * the photo flow started. On success, imageUri is replaced by the cropped image's Uri. That
     * Uri is resolved to a File, and its path is written under R.id.tag_Image_url, which
     * validateForm and submitBankDetail treat as the uploaded document. If the file can't be
     * resolved, neither the preview nor the tag is set, so the form still counts that photo as
     * missing.
     */
    private void handleCropResult(int resultCode, Intent result, ImageView imageView) {
        CropImageView.CropResult crop = CropImage.getActivityResult(result);
        if (resultCode == RESULT_OK) {
            imageUri = crop.getUri();
            File file = ImageFileHelper.getFileFromUri(this, getContentResolver(), imageUri);
            if (file != null) {
                GlideApp.with(this)
                        .load(imageUri)
                        .into(imageView);
                imageView.setTag(R.id.tag_Image_url, file.getPath());
            }

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppUtils.showToast(crop.getError().getMessage(), AddBankDetailActivity.this);

        }
    }

    /**
     * Nulling the field after dismissal lets showCameraPermissionDialog build a new dialog next
     * time instead of returning early on a stale one.
     */
    private void dismissPermissionDialog() {
        if (alertDialogForExternalStorageAccess != null && alertDialogForExternalStorageAccess.isShowing()) {
            alertDialogForExternalStorageAccess.dismiss();
            alertDialogForExternalStorageAccess = null;
        }
    }

    /**
     * imageUri is set here to the location the camera app writes to. Request code 2 brings control
     * back to cropStoredImage, which crops that same Uri, so nothing may change imageUri while the
     * camera is open.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = photoFileHelper.createImageFile();

        // this way, you avoid triggering filename based FileUriExposedException
        //NEW WAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The FileProvider authority used is the package name, and the read and write grant
            // flags let the external camera app write into the temporary file.
            imageUri = FileProvider.getUriForFile(this, getPackageName(), tempFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            //OLD WAY
            imageUri = Uri.fromFile(tempFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 2);
    }

    /**
     * The gallery result comes back under request code 1 and is routed to handlePickedImage.
     */
    private void launchImagePicker() {
        Intent imagePickerIntent = new Intent();
        imagePickerIntent.setType("image/*");
        imagePickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imagePickerIntent, 1);
    }

    /**
     * A null Intent, which can happen when the picker returns nothing, is ignored and no crop
     * starts.
     */
    private void handlePickedImage(Intent data) {
        if (data != null) {
            imageUri = data.getData();
            startCrop(imageUri);
        }
    }

    /**
     * The picker opens on today's date.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener callback = (view, selectedYear, monthOfYear, dayOfMonth) ->
        {
            // DatePicker months start at 0, so 1 is added. For example, 5 March 1990 arrives as
            // month 2 and is shown as "3-5-1990"; this month-day-year text is sent unchanged as
            // "dob".
            tvDob.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + selectedYear);
            tvDob.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));

        };
        DatePickerDialog picker = new DatePickerDialog(AddBankDetailActivity.this, callback, year, month, day);
        // the latest selectable birth date is 13 years ago
        Calendar calAge = Calendar.getInstance();
        calAge.set(Calendar.YEAR, calAge.get(Calendar.YEAR) - 13);
        picker.getDatePicker().setMaxDate(calAge.getTimeInMillis());
        picker.show();
    }

    private void cropStoredImage() {
        startCrop(imageUri);
    }

    /**
     * Trace of the outcomes. If the camera is denied and a rationale may be shown, the explanation
     * dialog reappears. If the camera is denied and no rationale is allowed, the method falls
     * through to dismiss. If both are granted, the photo chooser opens. If the camera is granted
     * but storage is denied, the dialog appears only when a storage rationale is allowed;
     * otherwise it dismisses.
     */
    private void handlePermissionResult(int[] grantResults) {
        // index 0 is the camera permission, index 1 the storage permission
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
                return;
            }
        } else if (grantResults[1] != PackageManager.PERMISSION_DENIED) {
            showPhotoSourceDialog();
            return;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showCameraPermissionDialog();
            return;
        }
        dismissPermissionDialog();
    }

    /**
     * The early return stops a second dialog from stacking when the permission result arrives
     * while this one is still showing.
     */
    private void showCameraPermissionDialog() {
        // when user denies the permission request at first time
        if (alertDialogForExternalStorageAccess != null && alertDialogForExternalStorageAccess.isShowing()) {
            return;
        }

        alertDialogForExternalStorageAccess = new CustomAlertDialog(this, getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                // Asks again with the same permission array and request code 3, so the answer goes
                // back through onRequestPermissionsResult and handlePermissionResult.
                ActivityCompat.requestPermissions(AddBankDetailActivity.this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        3);
                dismissPermissionDialog();
            }
        };
        alertDialogForExternalStorageAccess.show();
    }

    /**
     * An empty social id marks an account that must confirm with its password. Any other account
     * submits straight away with an empty password string.
     */
    private void requestPasswordThenSubmit() {
        if (TextUtils.isEmpty(userSession.getSocialId())) {
            VerificationDialog dialog = new VerificationDialog(AddBankDetailActivity.this,
                    getResources().getString(R.string.text_verify_account),
                    getResources().getString(R.string.msg_enter_password_which_used_in_register),
                    getResources().getString(R.string.text_cancel),
                    getResources().getString(R.string.text_ok),
                    "", getResources().getString(R.string.text_password), false,
                    InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick(CustomFontEditTextView inputOne, CustomFontEditTextView passwordInput) {
                    // An empty password keeps the dialog open and sets an error on the field; the
                    // dialog closes only after submission has started.
                    if (!passwordInput.getText().toString().isEmpty()) {
                        submitBankDetail(passwordInput.getText().toString());
                        dismiss();
                    } else {
                        passwordInput.setError(getString(R.string.msg_enter_password));
                    }

                }
            };
            dialog.show();
        } else {
            submitBankDetail("");
        }
    }

    /**
     * The toolbar's right icon is cleared and replaced by a "save" text action; each tap runs the
     * full validation before the password step.
     */
    private void setupSubmitButton() {
        toolbarRightIcon.setImageDrawable(null);
        rightText.setText(getResources().getString(R.string.text_save));
        rightText.setOnClickListener(v -> {
            if (validateForm()) {
                requestPasswordThenSubmit();
            }
        });
        rightText.setVisibility(View.VISIBLE);
    }

    private void pickPhotoForView(ImageView view) {
        tvDob.setTag(view); // remembers which image view receives the cropped photo
        // Both camera and storage access must be held before the chooser opens. If either is
        // missing, both are requested under code 3, and the chooser is opened later from
        // handlePermissionResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AddBankDetailActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else {
            showPhotoSourceDialog();
        }
    }

    /**
     * Sends every field as a text part plus three file parts built from the paths stored on the
     * image-view tags.
     */
    private void submitBankDetail(String password) {
        // Progress is dismissed in the failure callback and in the response branch where
        // checkResponse is true; otherwise checkResponse dismisses it.
        AppUtils.showProgress(AddBankDetailActivity.this, false);

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("business_name", ApiClient.textRequestBody("Deliveryman"));
        map.put("bank_holder_id", ApiClient.textRequestBody(userSession.getProviderId()));
        // The holder name is trimmed and sent under two keys. The account, routing, personal id,
        // address and postal code values are sent untrimmed, while validation only checks their
        // trimmed forms for emptiness.
        map.put("account_holder_name", ApiClient.textRequestBody(etAccountHolderName.getText().toString().trim()));
        map.put("bank_account_holder_name", ApiClient.textRequestBody(etAccountHolderName.getText().toString().trim()));
        map.put("account_number", ApiClient.textRequestBody(etBankAccountNumber.getText().toString()));
        map.put("personal_id_number", ApiClient.textRequestBody(etPersonalIdNumber.getText().toString()));
        map.put("account_holder_type", ApiClient.textRequestBody("individual"));
        // This overload takes an int, unlike the String values around it.
        map.put("bank_holder_type", ApiClient.textRequestBody(8));
        map.put("routing_number", ApiClient.textRequestBody(etRoutingNumber.getText().toString()));
        map.put("dob", ApiClient.textRequestBody(tvDob.getText().toString()));
        map.put("address", ApiClient.textRequestBody(etAddress.getText().toString()));
        map.put("gender", ApiClient.textRequestBody(rbMale.isChecked() ? "male" : "female"));
        map.put("postal_code", ApiClient.textRequestBody(etPostalCode.getText().toString()));
        map.put("social_id", ApiClient.textRequestBody(userSession.getSocialId()));
        // For social accounts this is the empty string passed by requestPasswordThenSubmit.
        map.put("password", ApiClient.textRequestBody(password));


        map.put("server_token", ApiClient.textRequestBody(userSession.getServerToken()));
        map.put("provider_id", ApiClient.textRequestBody(userSession.getProviderId()));


        // Each tag is cast to String, which is the type handleCropResult stores. The part names
        // "front", "back" and "additional" are paired with the three document views in that order.
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .addBankDetail(map,
                        ApiClient.createFilePart(AddBankDetailActivity.this,
                                (String) ivFrontDocumentImage.getTag(R.id.tag_Image_url), "front"),
                        ApiClient.createFilePart(AddBankDetailActivity.this,
                                (String) ivBackDocumentImage.getTag(R.id.tag_Image_url), "back"),
                        ApiClient.createFilePart(AddBankDetailActivity.this,
                                (String) ivAdditionDocumentImage.getTag(R.id.tag_Image_url), "additional")
                ).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                // Success sets RESULT_OK and closes the screen. A failure shows the Stripe error
                // text in a dialog when one is present; otherwise it shows the generic error for
                // the returned error code.
                if (apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(response.body().getStripeError())) {
                            AppUtils.showErrorCode(response.body().getErrorCode(), AddBankDetailActivity.this);
                        } else {
                            showStripeError(response.body().getStripeError());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable("BANK_DETAIL_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Must run before setImageClickListeners and before any form or photo method, since they all
     * use these view fields.
     */
    protected void bindViews() {

        etRoutingNumber = findViewById(R.id.etRoutingNumber);
        etBankAccountNumber = findViewById(R.id.etBankAccountNumber);
        etPersonalIdNumber = findViewById(R.id.etPersonalIdNumber);
        etAccountHolderName = findViewById(R.id.etAccountHolderName);
        tvDob = findViewById(R.id.tvDob);
        ivFrontDocumentImage = findViewById(R.id.ivFrontDocumentImage);
        ivBackDocumentImage = findViewById(R.id.ivBackDocumentImage);
        ivAdditionDocumentImage = findViewById(R.id.ivAdditionDocumentImage);
        rbMale = findViewById(R.id.rbMale);
        etAddress = findViewById(R.id.etAddress);
        etPostalCode = findViewById(R.id.etPostalCode);
    }

    /**
     * Fields are checked top to bottom and only the first problem is reported, either as an inline
     * error with focus or as a toast. The result is true only when no branch set errorMsg.
     */
    protected boolean validateForm() {
        String errorMsg = null;
        if (TextUtils.isEmpty(etAccountHolderName.getText().toString().trim())) {
            etAccountHolderName.requestFocus();
            errorMsg = getString(R.string.msg_plz_account_name);
            etAccountHolderName.setError(errorMsg);

        } else if (TextUtils.isEmpty(etBankAccountNumber.getText().toString().trim())) {
            etBankAccountNumber.requestFocus();
            errorMsg = getString(R.string.msg_plz_valid_account_number);
            etBankAccountNumber.setError(errorMsg);

        } else if (TextUtils.isEmpty(etRoutingNumber.getText().toString().trim())) {
            etRoutingNumber.requestFocus();
            errorMsg = getString(R.string.msg_plz_valid_routing_number);
            etRoutingNumber.setError(errorMsg);

        } else if (TextUtils.isEmpty(etPersonalIdNumber.getText().toString().trim())) {
            etPersonalIdNumber.requestFocus();
            errorMsg = getString(R.string.msg_plz_valid_personal_id_number);
            etPersonalIdNumber.setError(errorMsg);

        } else if (TextUtils.equals(tvDob.getText().toString(), getResources().getString(R.string.text_dob))) {
            errorMsg = getString(R.string.msg_add_dob);
            AppUtils.showToast(errorMsg, AddBankDetailActivity.this);

        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            etAddress.requestFocus();
            errorMsg = getString(R.string.msg_valid_address);
            etAddress.setError(errorMsg);

        } else if (TextUtils.isEmpty(etPostalCode.getText().toString().trim())) {
            etPostalCode.requestFocus();
            errorMsg = getString(R.string.msg_valid_postal_code);
            etPostalCode.setError(errorMsg);

        } else if (ivFrontDocumentImage.getTag(R.id.tag_Image_url) == null) {
            errorMsg = getString(R.string.text_upload_photo_id_front);
            AppUtils.showToast(errorMsg, AddBankDetailActivity.this);

        } else if (ivBackDocumentImage.getTag(R.id.tag_Image_url) == null) {
            errorMsg = getString(R.string.text_upload_photo_id_back);
            AppUtils.showToast(errorMsg, AddBankDetailActivity.this);
        } else if (ivAdditionDocumentImage.getTag(R.id.tag_Image_url) == null) {
            errorMsg = getString(R.string.text_upload_photo_additional);
            AppUtils.showToast(errorMsg, AddBankDetailActivity.this);

        }
        return TextUtils.isEmpty(errorMsg);
    }

    /**
     * The cancel button is hidden, so the dialog shows only OK, and both handlers just close it.
     */
    protected void showStripeError(String msg) {
        CustomAlertDialog errorDialog = new CustomAlertDialog(
                this,
                getResources().getString(R.string.text_error),
                msg,
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                dismiss();
            }
        };
        errorDialog.leftButton.setVisibility(View.GONE);
        errorDialog.show();
    }


    /**
     * Each choice starts its external activity before closing the chooser; the results come back
     * through onActivityResult.
     */
    public void showPhotoSourceDialog() {
        PhotoChooserDialog dialog = new PhotoChooserDialog(this, getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                launchCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                launchImagePicker();
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * The activity is the shared listener, and onClick routes each tap by view id.
     */
    protected void setImageClickListeners() {
        tvDob.setOnClickListener(this);
        ivFrontDocumentImage.setOnClickListener(this);
        ivBackDocumentImage.setOnClickListener(this);
        ivAdditionDocumentImage.setOnClickListener(this);
    }


    /**
     * The keyboard is hidden before leaving so it doesn't stay open over the previous screen.
     */
    @Override
    protected void onBackClicked() {
        AppUtils.hideKeyboard(this);
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logInfo("PROFILE_ACTIVITY", requestCode + "");
        // Cancelled or failed results are ignored, except a crop error, which is shown.
        if (resultCode != RESULT_OK && requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            return;
        }

        // 1: gallery pick, 2: camera capture, 203: crop result
        switch (requestCode) {
            case 1:
                handlePickedImage(data);
                break;
            case 2:
                cropStoredImage();
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The tag set in pickPhotoForView tells which document view receives this crop.
                handleCropResult(resultCode, data, (ImageView) tvDob.getTag());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The date label opens the date picker, and each document image starts the photo flow
        // aimed at itself.
        switch (v.getId()) {
            case R.id.tvDob:
                showDatePicker();
                break;
            case R.id.ivFrontDocumentImage:
                pickPhotoForView(ivFrontDocumentImage);
                break;
            case R.id.ivBackDocumentImage:
                pickPhotoForView(ivBackDocumentImage);
                break;
            case R.id.ivAdditionDocumentImage:
                pickPhotoForView(ivAdditionDocumentImage);
                break;
        }
    }

    /**
     * The ImageFileHelper is created here, before any tap can reach launchCamera, which needs it
     * for the temporary file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_detail);

        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_bank_detail));
        setupSubmitButton();

        bindViews();
        setImageClickListeners();
        photoFileHelper = new ImageFileHelper(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is skipped, since the permission request can end without any
        // answers.
        if (grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 3:
                handlePermissionResult(grantResults);
                break;

        }
    }

    /**
     * The crop screen shows guidelines. Its result comes back under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is routed to handleCropResult.
     */
    public void startCrop(Uri source) {
        CropImage.ActivityBuilder cropBuilder = CropImage.activity(source);
        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.start(AddBankDetailActivity.this);
    }
}
