/*
 * Runs the driver sign-up screen inside LoginActivity. It collects name, email, password, country,
 * city, phone, address and an optional photo, checks them, and can verify phone and/or email with
 * one-time codes before sending everything to the server as a multipart register call. On start it
 * loads the country list, reads the last known location and reverse-geocodes it off the main
 * thread. It then preselects the matching country, which loads that country's cities and sets the
 * phone code, phone length limits and referral visibility. The photo goes from camera or gallery
 * through the cropper and a compression task into profileImagePath, which registerUser uploads; a
 * social sign-in can fill the same fields and path instead.
 */
package com.veldedor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.daba.drivers.R;
import com.veldedor.LoginActivity;
import com.veldedor.component.CitySelectionDialog;
import com.veldedor.component.CountrySelectionDialog;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.PhotoChooserDialog;
import com.veldedor.component.VerificationDialog;
import com.veldedor.models.datamodels.Cities;
import com.veldedor.models.datamodels.Countries;
import com.veldedor.models.responsemodels.CityResponse;
import com.veldedor.models.responsemodels.CountriesResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.models.responsemodels.ProviderDataResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veldedor.utils.ImageCompressTask;
import com.veldedor.utils.ImageFileHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and editor-action listener, so onClick and onEditorAction switch
 * on the view id to tell the sources apart.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private ImageView profileImageView, referralSuccessIcon;
    private FrameLayout profileImageSelectLayout;
    private CustomFontEditTextView firstNameInput, lastNameInput, emailInput, passwordInput, passwordRetypeInput, addressInput,
            mobileNumberInput, countryInput, cityInput, countryCodeInput, zipCodeInput, referralCodeInput;
    private CustomFontButton registerButton;
    private TextInputLayout addressLayout, passwordLayout, retypePasswordLayout;
    private CustomFontTextView policyText, referralApplyButton;
    /**
     * countryId and cityId stay null until a country or city is chosen. appliedReferralCode holds
     * only a code the server accepted, and socialId is set only by fillSocialProfile. The two OTP
     * strings come from the verification dialog. registerUser sends all of them, and there an
     * empty socialId means a manual sign-up.
     */
    private String cityId, countryId, appliedReferralCode = "", socialId = "", emailOtp = "", smsOtp = "";
    /**
     * Set from the selected country by selectCountry and used by validateForm. Before any country
     * is picked both are 0, so any non-empty number fails; a 5-digit entry, for example, is longer
     * than the maximum of 0.
     */
    private int maxPhoneLength, minPhoneLength;
    /**
     * Shared by the camera, gallery, crop and social paths. launchCamera stores the output URI
     * here because the camera result is read back from this field rather than from the returned
     * intent.
     */
    private Uri imageUri;

    private CheckBox tcPolicyCheckBox;

    /**
     * Created in onActivityCreated; it supplies the file the camera app writes the photo into.
     */
    private ImageFileHelper imageFileHelper;
    private LinearLayout referralLayout, socialButtonsLayout;

    private LoginActivity loginActivity;
    /**
     * The country and city dialogs report positions into these lists, and selectCountry and
     * onCitySelected index them with those positions.
     */
    private ArrayList<Countries> countries;
    private ArrayList<Cities> cities;
    private CitySelectionDialog cityDialog;
    private CountrySelectionDialog countryDialog;
    /**
     * Kept so a second explanation dialog is not stacked on one already showing;
     * dismissPermissionDialog clears it.
     */
    private CustomAlertDialog permissionDialog;
    /**
     * Local path of the image that registerUser uploads as the image_url part. When it is empty or
     * null, no photo part is sent.
     */
    private String profileImagePath;

    /**
     * Replaces every input filter on the phone field with a single length cap, so typing stops at
     * the country's maximum digit count.
     */
    private void applyMaxLength(int maxLength) {
        mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }


    /**
     * Applies the country at position unless the list is empty or that country is already
     * selected, so picking the same country again does not reload cities or wipe the referral
     * field. The position must be a valid index; selectCountry(0) on an empty list is harmless
     * only because the isEmpty check short-circuits first.
     */
    private void selectCountry(int position) {
        if (!countries.isEmpty() && !TextUtils.equals(countryId, countries.get(position).getId())) {
            countryId = countries.get(position).getId();
            // The previous city belongs to the old country, so it is cleared before the new city
            // list is requested.
            cityInput.getText().clear();
            loadCities(countryId);
            countryCodeInput.setText(countries.get(position).getCountryPhoneCode());
            countryInput.setText(countries.get(position).getCountryName());
            maxPhoneLength = countries.get(position).getMaxPhoneNumberLength();
            minPhoneLength = countries.get(position).getMinPhoneNumberLength();
            applyMaxLength(maxPhoneLength);
            countryInput.setError(null);
            // A referral code is checked together with the country id, so changing country
            // discards any applied code and reopens the field for a new one.
            referralCodeInput.setEnabled(true);
            referralCodeInput.getText().clear();
            referralSuccessIcon.setVisibility(View.GONE);
            referralApplyButton.setVisibility(View.VISIBLE);
            appliedReferralCode = "";
            // The referral section shows only when the session enables referrals and this country
            // provides them.
            if (loginActivity.userSession.isUseReferral() && countries.get(position).isReferralProvider()) {
                referralLayout.setVisibility(View.VISIBLE);
            } else {
                referralLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * launch camera intent
     */
    private void launchCamera() {
        // Uses request code 2, which onActivityResult routes to handleCameraResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = imageFileHelper.createImageFile();
        // From API 24 on, handing a file URI to another app throws, so a content URI from the
        // FileProvider registered under the package name is used instead. The camera app is
        // granted read and write access to that URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(loginActivity, loginActivity.getPackageName(), photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        // With EXTRA_OUTPUT the camera writes the full image to this URI, which is why the URI is
        // also kept in the field for the crop step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }


    /**
     * hide address input layout if not required.
     */
    private void updateAddressVisibility(boolean isAddressRequired) {
        if (isAddressRequired) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            // With the address field hidden, the phone field is the last input. Its keyboard
            // action becomes Done, and onEditorAction submits the form from it.
            addressLayout.setVisibility(View.GONE);
            mobileNumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mobileNumberInput.setOnEditorActionListener(this);
        }
    }


    /**
     * select country with name.
     *
     * @param name country name
     */
    private void selectCountryByName(String name) {
        // Picks the first list entry, in list order, whose name starts with the given name,
        // ignoring case. When nothing matches it falls back to the first country.
        for (int i = 0, countriesLength = countries.size(); i < countriesLength; i++) {
            if (countries.get(i).getCountryName().toUpperCase().startsWith(name.toUpperCase())) {
                selectCountry(i);
                return;
            }
        }
        selectCountry(0);
    }

    /**
     * Asks the server to check the typed referral code for the selected country; the click handler
     * calls this only once both are non-empty.
     */
    private void applyReferralCode() {
        AppUtils.showProgress(loginActivity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("referral_code", referralCodeInput.getText().toString().trim());
            jsonObject.put("country_id", countryId);
            // Sent as the number 8 here, while submitRegistration sends the same type as the
            // string "8".
            jsonObject.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logThrowable("REGISTER_FRAGMENT", e);
        }
        ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class)
                .getCheckReferral(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call,
                                   Response<IsSuccessResponse> response) {
                        if (loginActivity.apiClient.checkResponse(response)) {
                            AppUtils.dismissProgress();
                            // On acceptance the input is locked and its text is stored as
                            // appliedReferralCode, which registerUser sends. A rejected code shows
                            // the server's error code and clears the input.
                            if (response.body().isSuccess()) {
                                referralApplyButton.setVisibility(View.GONE);
                                referralSuccessIcon.setVisibility(View.VISIBLE);
                                referralCodeInput.setEnabled(false);
                                appliedReferralCode = referralCodeInput.getText().toString();
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), loginActivity);
                                referralCodeInput.getText().clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.logThrowable("REGISTER_FRAGMENT", t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * Social sign-in buttons appear only when the session allows social login.
     */
    private void setSocialButtonsVisible(boolean visible) {
        socialButtonsLayout.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    /**
     * Runs validateForm first; the session's OTP type then decides the path. Type 1 sends phone
     * and country code for an SMS code, type 2 sends the email, and type 3 sends both. Any other
     * value registers at once without verification.
     */
    private void submitRegistration() {
        if (validateForm()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", String.valueOf(8));
                switch (loginActivity.getOtpVerificationType()) {
                    case 1:
                        jsonObject.put("phone", mobileNumberInput.getText().toString());
                        jsonObject.put("country_phone_code", countryCodeInput.getText().toString());
                        requestOtp(jsonObject);
                        break;
                    case 2:
                        jsonObject.put("email", emailInput.getText().toString());
                        requestOtp(jsonObject);
                        break;
                    case 3:
                        jsonObject.put("email", emailInput.getText().toString());
                        jsonObject.put("phone", mobileNumberInput.getText().toString());
                        jsonObject.put("country_phone_code", countryCodeInput.getText().toString());
                        requestOtp(jsonObject);
                        break;
                    default:
                        registerUser();
                        break;

                }
            } catch (JSONException e) {
                AppLogger.logThrowable("REGISTER_FRAGMENT", e);
            }
        }
    }

    /**
     * Request code 1 routes the picked image's URI to handleGalleryResult.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * Clearing the field as well lets showCameraPermissionDialog build a fresh dialog next time.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Replaces the cities list with what apiClient parses from the response. Until the first
     * response arrives, cities stays null and tapping the city field only shows a
     * select-country-first message.
     */
    private void loadCities(String countryId) {
        AppUtils.showProgress(loginActivity, false);
        JSONObject params = new JSONObject();
        try {
            params.put("country_id", countryId);
        } catch (JSONException e) {
            AppLogger.logThrowable("REGISTER_FRAGMENT", e);
        }
        ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class)
                .getCities(ApiClient.jsonObjectRequestBody(params))
                .enqueue(new Callback<CityResponse>() {
                    @Override
                    public void onResponse(Call<CityResponse> call,
                                   Response<CityResponse> response) {
                        cities = loginActivity.apiClient.parseCities(response);
                    }

                    @Override
                    public void onFailure(Call<CityResponse> call,
                                  Throwable t) {
                        AppLogger.logThrowable("REGISTER_FRAGMENT", t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * Starts the preselection chain. Countries are loaded, then the last known location is read,
     * and only after that is a country chosen: from geocoding, or the first list entry when no
     * location is known.
     */
    private void loadCountries() {
        AppUtils.showProgress(loginActivity, false);
        ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class)
                .getCountries()
                .enqueue(new Callback<CountriesResponse>() {
            @Override
            public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response) {
                countries = loginActivity.apiClient.parseCountries(response);
                loginActivity.locationHelper.getLastLocation(loginActivity,
                        new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // A null location means no fix was available; the first country is
                                // picked so the phone code and limits are still set.
                                if (location != null) {
                                    new GeocodeTask(location.getLatitude(), location.getLongitude()).execute();
                                } else {
                                    selectCountry(0);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Call<CountriesResponse> call, Throwable t) {
                AppLogger.logThrowable("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }


    /**
     * Reverse geocoding can block on network I/O, so it runs in doInBackground, while the country
     * selections happen on the main thread in onProgressUpdate and onPostExecute.
     */
    private class GeocodeTask extends AsyncTask<String, Void, Address> {
        double latitude, longitude;

        public GeocodeTask(double latitude, double longitude) {
            super();
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected Address doInBackground(String... locationNames) {
            // Locale.US makes the returned country name English, the form selectCountryByName
            // compares against the server list.
            Geocoder geocoder = new Geocoder(loginActivity, Locale.US);
            try {
                // Only the single closest address is requested.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                } else {
                    return null;
                }
            } catch (IOException e) {
                AppLogger.logException(RegisterFragment.class.getName(), e);
                // An I/O failure publishes progress so onProgressUpdate selects the first country
                // on the main thread; returning null then makes onPostExecute skip. An empty
                // result returns null without that step, so no country is preselected in that
                // case.
                publishProgress();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            selectCountry(0);
        }

        @Override
        protected void onPostExecute(Address address) {
            if (address != null) {
                String countryName = address.getCountryName();
                selectCountryByName(countryName);


                // The city name falls back from locality to sub-admin area to admin area, and it
                // is only logged together with the country name; the city itself is still chosen
                // in the city dialog.
                String cityName;
                if (address.getLocality() != null) {
                    cityName = address.getLocality();
                } else if (address.getSubAdminArea() != null) {
                    cityName = address.getSubAdminArea();
                } else {
                    cityName = address.getAdminArea();
                }
                AppLogger.logInfo(RegisterFragment.class.getName(), "countryName= " + countryName);
                AppLogger.logInfo(RegisterFragment.class.getName(), "cityName= " + cityName);
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG to one fixed file in app storage, so each call
     * overwrites the previous image. The file is returned even when writing failed, with the error
     * only logged.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        File resourceFile = new File(loginActivity.getFilesDir(), "name.jpg");
        try {
            OutputStream os = new FileOutputStream(resourceFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            AppLogger.logException(RegisterFragment.class.getSimpleName(), e);
        }
        return resourceFile;
    }

    /**
     * Asks the server to send codes to the identifiers that submitRegistration put in. It then
     * opens the verification dialog: a single code field for types 1 and 2, or email and SMS
     * fields for type 3.
     */
    private void requestOtp(JSONObject jsonObject) {
        AppUtils.showProgress(loginActivity, false);
        ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class)
                .getOtpVerify(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<OtpResponse>() {
                    @Override
                    public void onResponse(Call<OtpResponse> call,
                                   Response<OtpResponse> response) {
                        if (loginActivity.apiClient.checkResponse(response)) {
                            AppUtils.dismissProgress();
                            if (response.body().isSuccess()) {
                                switch (loginActivity.getOtpVerificationType()) {
                                    case 1:
                                        showOtpVerifyDialog(
                                                "",
                                                getResources().getString(R.string.text_phone_otp),
                                                false);
                                        break;
                                    case 2:
                                        showOtpVerifyDialog(
                                                "",
                                                getResources().getString(R.string.text_email_otp),
                                                false);
                                        break;
                                    case 3:
                                        showOtpVerifyDialog(
                                                getResources().getString(R.string.text_email_otp),
                                                getResources().getString(R.string.text_phone_otp),
                                                true);
                                        break;
                                    default:
                                        break;

                                }
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), loginActivity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OtpResponse> call, Throwable t) {
                        AppLogger.logThrowable("REGISTER_FRAGMENT", t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * Handle permission result. (Check permission are granted or not ?)
     */
    private void handlePermissionResult(int[] grantResults) {
        // grantResults follows the request order, camera then storage. For a denied permission, if
        // the system says no rationale should be shown the dialog is only dismissed; otherwise the
        // explanation dialog offers a retry. When both are granted, the photo source chooser
        // opens.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            boolean shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(loginActivity, Manifest.permission.CAMERA);
            if (!shouldShowRational) {
                dismissPermissionDialog();
            } else {
                showCameraPermissionDialog();
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            boolean shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(loginActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!shouldShowRational) {
                dismissPermissionDialog();
            } else {
                showCameraPermissionDialog();
            }
        } else {
            showPhotoSourceDialog();
        }
    }

    /**
     * Handle crop result.
     */
    private void handleCropResult(int resultCode, Intent data) {
        // Read before the result code is checked because the error branch needs the same result
        // object.
        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK) {
            imageUri = result.getUri();
            // The path first points at the cropped file, so a submit before compression ends
            // uploads the uncompressed crop. The listener later swaps in the compressed path,
            // while the preview still loads the cropped URI.
            profileImagePath = imageUri.getPath();
            ImageCompressTask compressTask = new ImageCompressTask(loginActivity);
            compressTask.setOnCompressListener(new ImageCompressTask.OnCompressListener() {
                @Override
                public void onCompressed(String compressPath) {
                    profileImagePath = compressPath;
                    GlideApp.with(loginActivity).load(imageUri).into(profileImageView);
                }
            });
            compressTask.execute(profileImagePath);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppUtils.showToast(result.getError().getMessage(), loginActivity);
        }
    }

    /**
     * Handle camera result.
     */
    private void handleCameraResult() {
        // imageUri still holds the camera's output URI that launchCamera set.
        startCrop(imageUri);
    }

    /**
     * Handle gallery result.
     *
     * @param data the data
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            imageUri = data.getData();
            startCrop(imageUri);
        }
    }

    /**
     * Show dialog for camera permission.
     */
    private void showCameraPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new CustomAlertDialog(loginActivity,
                getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onRightClick() {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                dismissPermissionDialog();
            }

            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    /**
     * Shoe city dialog.
     */
    private void showCityDialog() {
        // Shows the cities last loaded for the selected country. Picking one stores its id, fills
        // the field, clears its error and moves focus to the phone number.
        if (cityDialog != null && cityDialog.isShowing()) {
            return;
        }
        cityDialog = new CitySelectionDialog(loginActivity, cities) {
            @Override
            public void onCitySelected(int position) {
                cityId = cities.get(position).getId();
                cityInput.setText(cities.get(position).getCityName());
                AppUtils.hideKeyboard(loginActivity);
                cityInput.setError(null);
                mobileNumberInput.requestFocus();
                dismiss();
            }
        };
        cityDialog.show();
    }

    /**
     * Show country dialog to select country.
     */
    private void showCountryDialog() {
        if (countryDialog != null && countryDialog.isShowing()) {
            return;
        }
        countryDialog = new CountrySelectionDialog(loginActivity, countries) {
            @Override
            public void onCountrySelected(int position) {
                // Selection goes through selectCountry, which also reloads cities and resets the
                // phone limits and referral state.
                selectCountry(position);
                AppUtils.hideKeyboard(loginActivity);
                dismiss();
            }
        };
        countryDialog.show();
    }

    /**
     * Show otp dialog; the codes typed in go with the registration, and the server checks them.
     */
    private void showOtpVerifyDialog(String emailHint, String smsHint,
                                     final boolean isEmailAndSmsVerification) {
        // Both code fields accept numbers only.
        VerificationDialog otpVerifyDialog = new VerificationDialog(loginActivity,
                getResources().getString(R.string.text_verify_detail),
                getResources().getString(R.string.msg_verify_detail),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok),
                emailHint, smsHint, isEmailAndSmsVerification,
                InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER) {
            @Override
            public void onRightClick(CustomFontEditTextView etEmailOtp,
                                     CustomFontEditTextView etSmsOtp) {
                // Types 1 and 2 read their single code from the second field; only type 3 reads
                // the first field as the email code. The session flags are set before the server
                // has checked the codes. registerUser calls clearVerification when the response
                // does not pass checkResponse.
                switch (loginActivity.getOtpVerificationType()) {
                    case 1:
                        smsOtp = etSmsOtp.getText().toString();
                        loginActivity.userSession.setIsPhoneNumberVerified(true);
                        registerUser();
                        break;
                    case 2:
                        emailOtp = etSmsOtp.getText().toString();
                        loginActivity.userSession.setIsEmailVerified(true);
                        registerUser();
                        break;
                    case 3:
                        emailOtp = etEmailOtp.getText().toString();
                        smsOtp = etSmsOtp.getText().toString();
                        loginActivity.userSession.setIsEmailVerified(true);
                        loginActivity.userSession.setIsPhoneNumberVerified(true);
                        registerUser();
                        break;
                    default:
                        break;

                }

            }

            @Override
            public void onLeftClick() {
                dismiss();
            }
        };
        otpVerifyDialog.show();
    }

    /**
     * Builds each text part of the multipart request from the inputs and from fields set earlier:
     * ids, verification flags, OTPs, the applied referral code and the social id.
     */
    private void registerUser() {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("first_name", ApiClient.textRequestBody(firstNameInput.getText().toString()));
        map.put("last_name", ApiClient.textRequestBody(lastNameInput.getText().toString()));
        map.put("email", ApiClient.textRequestBody(emailInput.getText().toString()));
        map.put("address", ApiClient.textRequestBody(addressInput.getText().toString()));
        map.put("phone", ApiClient.textRequestBody(mobileNumberInput.getText().toString()));
        map.put("city_id", ApiClient.textRequestBody(cityId));
        map.put("country_id", ApiClient.textRequestBody(countryId));
        map.put("device_token", ApiClient.textRequestBody(loginActivity.userSession.getDeviceToken()));
        map.put("zipcode", ApiClient.textRequestBody(zipCodeInput.getText().toString()));
        map.put("country_phone_code", ApiClient.textRequestBody(countryCodeInput.getText().toString()));
        map.put("app_version", ApiClient.textRequestBody(loginActivity.getAppVersion()));
        map.put("is_phone_number_verified", ApiClient.textRequestBody(loginActivity.userSession.getIsPhoneNumberVerified()));
        map.put("is_email_verified", ApiClient.textRequestBody(loginActivity.userSession.getIsEmailVerified()));
        map.put("otp_for_sms", ApiClient.textRequestBody(smsOtp));
        map.put("otp_for_email", ApiClient.textRequestBody(emailOtp));
        map.put("device_type", ApiClient.textRequestBody("android"));
        map.put("referral_code", ApiClient.textRequestBody(appliedReferralCode));
        map.put("social_id", ApiClient.textRequestBody(socialId));


        String loginBy;
        // An empty socialId marks a manual sign-up, which sends the typed password. A social
        // sign-up sends an empty password and login_by social.
        if (TextUtils.isEmpty(socialId)) {
            map.put("password", ApiClient.textRequestBody(passwordInput.getText().toString()));
            loginBy = "manual";
        } else {
            map.put("password", ApiClient.textRequestBody(""));
            loginBy = "social";
        }
        map.put("login_by", ApiClient.textRequestBody(loginBy));


        AppUtils.showProgress(loginActivity, false);
        // The photo part is passed as null when no image path was set.
        ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class)
                .register(TextUtils.isEmpty(profileImagePath) ? null
                                : ApiClient.createFilePart(loginActivity,
                                        profileImagePath, "image_url"),
                        map)
                .enqueue(new Callback<ProviderDataResponse>() {
            @Override
            public void onResponse(Call<ProviderDataResponse> call,
                           Response<ProviderDataResponse> response) {
                // The home screen opens only for a response that passes checkResponse and whose
                // provider data saveProviderDetail stores. A failed check clears the verification
                // flags, so the next attempt starts unverified.
                if (loginActivity.apiClient.checkResponse(response)) {
                    if (loginActivity.apiClient.saveProviderDetail(response)) {
                        AppUtils.showMessageCode(response.body().getMessage(), loginActivity);
                        loginActivity.openHomeActivity();
                    }
                } else {
                    loginActivity.userSession.clearVerification();
                }
            }

            @Override
            public void onFailure(Call<ProviderDataResponse> call,
                          Throwable t) {

                AppLogger.logThrowable("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Prefills the form from a social login. A supplied email is locked and counted as verified.
     * The password fields are hidden, which also makes validateForm skip its password checks.
     */
    public void fillSocialProfile(String email, String socialId
            , String firstName, String lastName, Uri socialImage) {
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            emailInput.setEnabled(false);
            emailInput.setFocusableInTouchMode(false);
            loginActivity.userSession.setIsEmailVerified(true);
        }
        this.socialId = socialId;
        firstNameInput.setText(firstName);
        lastNameInput.setText(lastName);
        this.imageUri = socialImage;
        passwordInput.setVisibility(View.GONE);
        passwordRetypeInput.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        retypePasswordLayout.setVisibility(View.GONE);
        if (imageUri != null) {
            AppUtils.showProgress(loginActivity, false);
            // The social picture is fetched as a bitmap and written to a local file so
            // registerUser can upload it the same way as a picked photo.
            GlideApp.with(loginActivity.getApplicationContext())
                    .asBitmap()
                    .load(imageUri.toString())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.man_user)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                         Object model, Target<Bitmap> target,
                                         boolean isFirstResource) {
                            AppLogger.logException(getClass().getSimpleName(), e);
                            AppUtils.showToast(e.getMessage(), loginActivity);
                            AppUtils.dismissProgress();
                            // Returning true tells Glide the failure was handled here.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                         Object model,
                                         Target<Bitmap> target,
                                         DataSource dataSource,
                                         boolean isFirstResource) {
                            // Returning true below stops Glide from setting the image itself, so
                            // the bitmap is put on the view here after the file is saved.
                            profileImagePath = saveBitmapToFile(resource).getPath();
                            profileImageView.setImageBitmap(resource);
                            AppUtils.dismissProgress();
                            return true;
                        }
                    })
                    .into(profileImageView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is handled.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 3:
                    handlePermissionResult(grantResults);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Launching through the fragment makes the cropper deliver its result to this fragment's
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void startCrop(Uri imageUri) {
        CropImage.ActivityBuilder options = CropImage.activity(imageUri);
        options.setGuidelines(CropImageView.Guidelines.ON);
        options.start(loginActivity, RegisterFragment.this);
    }

    /**
     * Camera and storage must both be granted before the chooser opens; otherwise both are
     * requested together with code 3.
     */
    public void requestProfilePhotoPermissions() {
        if (ContextCompat.checkSelfPermission(loginActivity
                , Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(loginActivity
                , Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showPhotoSourceDialog();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views bound there already exist. It wires the listeners,
        // builds the policy links and starts loadCountries.
        super.onActivityCreated(savedInstanceState);

        // isShowOptionalField decides whether the address field is shown.
        updateAddressVisibility(loginActivity.userSession.isShowOptionalField());

        setSocialButtonsVisible(loginActivity.userSession.isLoginBySocial());
        imageFileHelper = new ImageFileHelper(loginActivity);
        referralApplyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        countryInput.setOnClickListener(this);
        cityInput.setOnClickListener(this);
        profileImageSelectLayout.setOnClickListener(this);
        zipCodeInput.setOnEditorActionListener(this);

        // The terms and privacy links use URLs from the session. LinkMovementMethod below makes
        // the anchors clickable inside the text view.
        String html = loginActivity.getResources().getString(R.string.text_link_sign_up_privacy)
                + " <a href=\""
                + loginActivity.userSession.getTermsAndConditionUrl() + "\">"
                + getResources().getString(R.string.text_t_and_c) + "</a> "
                + loginActivity.getResources().getString(R.string.text_and)
                + " <a href=\""
                + loginActivity.userSession.getPrivacyPolicyUrl()
                + "\">"
                + getResources().getString(R.string.text_policy)
                + "</a>";
        policyText.setText(AppUtils.fromHtml(html));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Starting with an empty list keeps selectCountry and the country dialog working before
        // the server list arrives.
        countries = new ArrayList<>();
        loadCountries();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logInfo("REGISTER_FRAGMENT", "" + requestCode);
        // The cropper's error result (204) also goes to handleCropResult, which shows it.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Codes 2 and 1 are the camera and gallery intents started in this class. A cancelled
            // camera or gallery result fails the RESULT_OK test and is ignored.
            switch (requestCode) {
                case 2:
                    handleCameraResult();
                    break;
                case 1:
                    handleGalleryResult(data);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    public void clearErrors() {
        // Guarded by firstNameInput because this may run before onCreateView has bound the views;
        // all the views are bound together there.
        if (firstNameInput != null) {
            lastNameInput.setError(null);
            firstNameInput.setError(null);
            emailInput.setError(null);
            passwordInput.setError(null);
            addressInput.setError(null);
            mobileNumberInput.setError(null);
            countryInput.setError(null);
            cityInput.setError(null);
            countryCodeInput.setError(null);
            zipCodeInput.setError(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be LoginActivity, or the cast fails. It is set here so onCreateView can
        // already use it.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRegisterProfileImageSelect:
                requestProfilePhotoPermissions();
                break;
            case R.id.etSelectCountry:
                if (countries != null) {
                    showCountryDialog();
                }
                break;
            case R.id.etSelectCity:
                // cities stays null until the first city response for a chosen country, so the
                // dialog is not opened before then.
                if (cities != null) {
                    showCityDialog();
                } else {
                    AppUtils.showToast(getResources().getString(
                            R.string.msg_select_your_country_first
                    ), loginActivity);
                }
                break;
            case R.id.btnRegister:
                submitRegistration();
                break;
            case R.id.tvReferralApply:
                // A referral check needs both a non-blank code and a selected country.
                if (TextUtils.isEmpty(referralCodeInput.getText().toString().trim())) {
                    AppUtils.showToast(loginActivity.getResources()
                            .getString(R.string.msg_plz_enter_valid_referral), loginActivity);
                } else if (TextUtils.isEmpty(countryId)) {
                    AppUtils.showToast(loginActivity.getResources()
                            .getString(
                                    R.string.msg_select_your_country_first
                            ), loginActivity);
                } else {
                    applyReferralCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Done on the phone field (its listener is set only when the address is hidden) or on the
        // zip field submits the form. Other actions return false so default handling continues.
        switch (view.getId()) {
            case R.id.etRegisterMobileNumber:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRegistration();
                    return true;
                } else {
                    return false;
                }
            case R.id.etRegisterZipCode:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRegistration();
                    return true;
                } else {
                    return false;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds every view the other methods use; the host activity sets up the social login
        // buttons in this layout.
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        profileImageView = rootView.findViewById(R.id.ivRegisterProfileImage);
        profileImageSelectLayout = rootView.findViewById(R.id.ivRegisterProfileImageSelect);
        lastNameInput = rootView.findViewById(R.id.etRegisterLastName);
        emailInput = rootView.findViewById(R.id.etRegisterEmail);
        passwordInput = rootView.findViewById(R.id.etRegisterPassword);
        firstNameInput = rootView.findViewById(R.id.etRegisterFirstName);
        addressInput = rootView.findViewById(R.id.etRegisterAddress);
        mobileNumberInput = rootView.findViewById(R.id.etRegisterMobileNumber);
        countryInput = rootView.findViewById(R.id.etSelectCountry);
        cityInput = rootView.findViewById(R.id.etSelectCity);
        registerButton = rootView.findViewById(R.id.btnRegister);
        countryCodeInput = rootView.findViewById(R.id.etRegisterCountryCode);
        zipCodeInput = rootView.findViewById(R.id.etRegisterZipCode);
        addressLayout = rootView.findViewById(R.id.tilRegisterAddress);
        passwordRetypeInput = rootView.findViewById(R.id.etRegisterPasswordRetype);
        referralCodeInput = rootView.findViewById(R.id.etReferralCode);
        referralApplyButton = rootView.findViewById(R.id.tvReferralApply);
        referralSuccessIcon = rootView.findViewById(R.id.ivSuccess);
        referralLayout = rootView.findViewById(R.id.llReferral);
        passwordLayout = rootView.findViewById(R.id.tilPassword);
        retypePasswordLayout = rootView.findViewById(R.id.tilRetypePassword);
        socialButtonsLayout = rootView.findViewById(R.id.llSocialButton);
        tcPolicyCheckBox = rootView.findViewById(R.id.cbTcPolicy);
        policyText = rootView.findViewById(R.id.tvPolicy);

        loginActivity.initGoogleLogin(rootView);
        loginActivity.initFBLogin(rootView);
        loginActivity.initTwitterLogin(rootView);


        return rootView;
    }

    /**
     * Checks the fields in screen order and stops at the first failure, setting that field's error
     * and focus. The photo and terms checks show a toast instead, since they have no text field.
     * Password rules apply only while the password field is visible: at least 6 characters after
     * trimming, and equal to the retyped value.
     */
    protected boolean validateForm() {
        String errorMsg = null;
        EditText focusView;
        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_enter_valid_name);
            firstNameInput.setError(errorMsg);
            focusView = firstNameInput;
        } else if (TextUtils.isEmpty(lastNameInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_enter_valid_name);
            lastNameInput.setError(errorMsg);
            focusView = lastNameInput;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_enter_valid_email);
            emailInput.setError(errorMsg);
            focusView = emailInput;
        } else if (passwordInput.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_enter_password);
            passwordInput.setError(errorMsg);
            focusView = passwordInput;
        } else if (passwordInput.getVisibility() == View.VISIBLE
                && passwordInput.getText().toString().trim().length() < 6) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_enter_valid_password);
            passwordInput.setError(errorMsg);
            focusView = passwordInput;
        } else if (passwordInput.getVisibility() == View.VISIBLE
                && !TextUtils.equals(
                passwordRetypeInput.getText().toString().trim(),
                passwordInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_enter_password_not_match);
            passwordRetypeInput.setError(errorMsg);
            focusView = passwordRetypeInput;
        } else if (TextUtils.isEmpty(countryInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_select_country);
            countryInput.setError(errorMsg);
            focusView = countryInput;
        } else if (TextUtils.isEmpty(cityInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_select_city);
            cityInput.setError(errorMsg);
            focusView = cityInput;
        } else if (TextUtils.isEmpty(mobileNumberInput.getText().toString().trim())) {
            errorMsg = this.loginActivity.getString(R.string.msg_please_enter_valid_mobile_number);
            mobileNumberInput.setError(errorMsg);
            focusView = mobileNumberInput;
        } else if (mobileNumberInput.getText().toString().trim().length() > maxPhoneLength
                || mobileNumberInput.getText().toString().trim().length() < minPhoneLength) {
            errorMsg = this.loginActivity.getString(
                    R.string.msg_please_enter_valid_mobile_number) + " "
                    + minPhoneLength + this.loginActivity.getString(R.string.text_or) +
                    maxPhoneLength + " " + this.loginActivity.getString(R.string.text_digits);
            mobileNumberInput.setError(errorMsg);
            focusView = mobileNumberInput;
        } else if (loginActivity.userSession.isProfilePictureRequired() && TextUtils.isEmpty(profileImagePath)) {
            errorMsg = getResources().getString(R.string.msg_plz_upload_profile_pic);
            AppUtils.showToast(errorMsg, loginActivity);
            focusView = null;
        } else if (!tcPolicyCheckBox.isChecked()) {
            errorMsg = getResources().getString(R.string.msg_plz_accept_tc);
            AppUtils.showToast(errorMsg, loginActivity);
            focusView = null;
        } else {
            return true;
        }
        // Reaching here means one check failed and set errorMsg; a toast failure has no field to
        // focus.
        if (focusView != null) {
            focusView.requestFocus();
        }
        return TextUtils.isEmpty(errorMsg);
    }

    /**
     * Dialog show to select from which media you want to select image,
     * Either take photo of Select image.
     */
    public void showPhotoSourceDialog() {
        // The camera choice goes to launchCamera and the gallery choice to pickImageFromGallery;
        // each closes the dialog.
        new PhotoChooserDialog(loginActivity, loginActivity.getResources()
                .getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                launchCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                pickImageFromGallery();
                dismiss();
            }
        }.show();
    }
}
