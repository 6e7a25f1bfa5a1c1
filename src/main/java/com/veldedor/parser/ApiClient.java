/*
 * Builds pieces for calls to a Retrofit API: one shared Retrofit instance over OkHttp with
 * timeouts and a language header, plus helpers that turn objects, JSON, values and files into
 * request bodies or multipart parts. The first conversion method that runs creates the Gson
 * instance, and the others reuse it.
 */
package com.veldedor.parser;

import android.content.Context;

import com.veldedor.utils.AppLogger;
import com.veldedor.utils.SessionManager;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static Gson gson;
    private static MediaType plainTextType = MediaType.parse("text/plain");
    private static MediaType imageType = MediaType.parse("image/*");

    /**
     * Serializes through Gson's tree and reparses the text as org.json. Data that is not a JSON
     * object makes getAsJsonObject throw, and a JSONException is logged and returns null.
     */
    public static JSONObject toJsonObject(Object data) {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            return new JSONObject(String.valueOf(gson.toJsonTree(data).getAsJsonObject()));
        } catch (JSONException e) {
            AppLogger.logException("ApiClient", e);
            return null;
        }
    }

    public static String toJson(Object data) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(data);
    }

    /**
     * Only the first call builds the client, so the interceptor keeps the context passed then.
     */
    public static Retrofit getRetrofit(final Context context) {
        if (retrofit == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
            // Adds the user's language as a "lang" header to every request
            clientBuilder.addInterceptor(chain -> {
                Request.Builder builder = chain.request().newBuilder();
                // The language is read on each request, so a session change takes effect without
                // rebuilding the client.
                builder.addHeader("lang", SessionManager.getInstance(context).getLanguageCode());
                return chain.proceed(builder.build());
            });

            // Scalars is registered before Gson so plain String bodies are sent as raw text. The
            // base URL comes from the api.base.url system property when it is set.
            retrofit = new Retrofit.Builder().client(clientBuilder.build()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl(System.getProperty("api.base.url", "https://api.shop.example/")).build();

        }
        return retrofit;
    }

    public static RequestBody toJsonRequestBody(Object data) {
        if (gson == null) {
            gson = new Gson();
        }
        return RequestBody.create(plainTextType, gson.toJson(data));
    }

    public static RequestBody jsonObjectRequestBody(JSONObject data) {
        return RequestBody.create(plainTextType, data.toString());
    }

    public static MultipartBody.Part createFilePart(Context context, String filePath, String fileKey) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // The part has the fixed file name partfile. A missing file returns null, which
                // callers must check.
                return MultipartBody.Part.createFormData(fileKey, "partfile", RequestBody.create(file, imageType));
            }
            return null;
        } catch (NullPointerException e) {
            AppLogger.logException("ApiClient", e);
            return null;
        }

    }

    /**
     * String.valueOf turns null into the text "null".
     */
    public static RequestBody textRequestBody(Object value) {
        return RequestBody.create(plainTextType, String.valueOf(value));
    }
}
