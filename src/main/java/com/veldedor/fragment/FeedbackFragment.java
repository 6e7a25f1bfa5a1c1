/*
 * Lets the provider rate and review either the user or the store of a completed order inside
 * CompleteOrderActivity. onCreate caches the host and sets its toolbar title; onActivityCreated
 * shows the name and image of the party being rated and wires the submit button and the keyboard
 * Done action to validateAndSubmit. That method refuses a zero rating and otherwise calls
 * sendFeedback, which picks the user or store endpoint by whether activity.storeDetail is null. On
 * a successful response the server message is shown and the activity goes back; failures only show
 * an error code or are logged.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.daba.drivers.R;
import com.veldedor.CompleteOrderActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener {
    private CompleteOrderActivity activity;
    private RatingBar ratingBar;
    private ImageView providerImageView;
    private CustomFontTextView providerNameView;
    private CustomFontEditTextView reviewEditText;
    private CustomFontButton submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting here means the fragment only works inside CompleteOrderActivity; any other host
        // throws ClassCastException.
        activity = (CompleteOrderActivity) getActivity();
        activity.setToolbarTitle(getResources().getString(R.string.text_feedback));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ratingBar = view.findViewById(R.id.ratingBarFeedback);
        providerImageView = view.findViewById(R.id.ivProviderImageFeedback);
        providerNameView = view.findViewById(R.id.tvProviderNameFeedback);
        reviewEditText = view.findViewById(R.id.etFeedbackReview);
        submitButton = view.findViewById(R.id.btnSubmitFeedback);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadProviderInfo();
        submitButton.setOnClickListener(this);
        reviewEditText.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FeedbackFragment.this.ratingBar.setRating(rating);
            }
        });
    }

    private void loadProviderInfo() {
        // Three cases by which of the activity's order, userDetail and storeDetail are set: only
        // an order, only a user, or anything else. The last branch reads storeDetail, so reaching
        // it needs storeDetail to be non-null.
        if (activity.order != null && activity.userDetail == null && activity.storeDetail == null) {

            // The relative image path from the first destination's user details is appended to the
            // fixed server prefix; while loading and on error the default user image is shown, and
            // dontAnimate skips Glide's fade.
            GlideApp.with(this)
                    .load("https://server.example/" + activity.order.getDestinationAddresses()
                            .get(0).getUserDetails().getImageUrl()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_default_img, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_default_img, null))
                    .into(providerImageView);
            providerNameView.setText(String.format("%s %s", activity.order.getUserFirstName(), activity.order.getUserLastName()));
            // The name shown is the one from the first destination address's user details, so that
            // list must have at least one entry.
            providerNameView.setText(activity.order.getDestinationAddresses().get(0).getUserDetails().getName());

        } else if (activity.userDetail != null && activity.storeDetail == null && activity.order == null) {
            GlideApp.with(this).load("https://server.example/" + activity.userDetail.getImageUrl()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_default_img, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_default_img, null))
                    .into(providerImageView);
            providerNameView.setText(activity.userDetail.getName());
        } else {
            GlideApp.with(this).load("https://server.example/" + activity.storeDetail.getImageUrl()).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_default_img, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_default_img, null))
                    .into(providerImageView);
            providerNameView.setText(activity.storeDetail.getName());
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSubmitFeedback) {
            validateAndSubmit();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action on the review field submits; returning true consumes it, and any
        // other action or view is left to the default handling.
        if (textView.getId() == R.id.etFeedbackReview && actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndSubmit();
            return true;
        }
        return false;
    }

    private void validateAndSubmit() {
        // A rating of 0 means none was given, so a toast asks for one and nothing is sent; any
        // positive rating goes on to sendFeedback.
        if (ratingBar.getRating() == 0f) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_give_rating), activity);
        } else {
            sendFeedback();
        }
    }

    private void sendFeedback() {
        // Every path through the callbacks below dismisses this progress: on success here, inside
        // checkResponse on rejection, and in onFailure.
        AppUtils.showProgress(activity, false);

        ApiInterface apiInterface = ApiClient.getRetrofit(getContext()).create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("request_id", activity.requestId);

            Call<IsSuccessResponse> call;
            // Matches the choice in loadProviderInfo: with no store detail the rating goes to the
            // user under the user keys and endpoint, otherwise to the store under the store keys.
            if (activity.storeDetail == null) {
                jsonObject.put("provider_rating_to_user", ratingBar.getRating());
                jsonObject.put("provider_review_to_user", reviewEditText.getText().toString());
                call = apiInterface.setFeedbackUser(ApiClient.jsonObjectRequestBody(jsonObject));
            } else {
                jsonObject.put("provider_rating_to_store", ratingBar.getRating());
                jsonObject.put("provider_review_to_store", reviewEditText.getText().toString());
                call = apiInterface.setFeedbackStore(ApiClient.jsonObjectRequestBody(jsonObject));
            }
            AppLogger.logInfo("FEED_BACK_PARAM", jsonObject.toString());

            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(@NonNull Call<IsSuccessResponse> call, @NonNull Response<IsSuccessResponse> response) {
                    // Progress is dismissed inside this check; when checkResponse rejects a
                    // response, it dismisses the progress itself.
                    if (activity.apiClient.checkResponse(response)) {
                        AppUtils.dismissProgress();
                        if (response.body().isSuccess()) {
                            AppUtils.showMessageCode(response.body().getMessage(), activity);
                            // After a successful submit the activity goes back, leaving the
                            // feedback screen.
                            activity.onBackPressed();
                        } else {
                            AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable t) {
                    AppLogger.logThrowable(FeedbackFragment.class.getName(), t);
                    AppUtils.dismissProgress();
                }
            });
        } catch (JSONException e) {
            // If building the body throws, no call is made and only the exception is logged.
            AppLogger.logException(FeedbackFragment.class.getName(), e);
        }
    }

}
