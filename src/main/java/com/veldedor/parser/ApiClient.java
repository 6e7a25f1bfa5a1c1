package com.veldedor.parser;

import android.content.Context;

import com.veldedor.utils.AppLogger;
import com.veldedor.utils.SessionManager;

import e.d.c.f_2;

import j.a0;
import j.d0;
import j.e0;
import j.y;
import j.z;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.u;
import l.z.b.k_2;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static u retrofit = null;
    private static f_2 gson;
    private static y plainTextType = y.f("text/plain");
    private static y imageType = y.f("image/*");

    public static JSONObject toJsonObject(Object data) {
        // Created lazily and shared by toJson and toJsonRequestBody as well.
        if (gson == null) {
            gson = new f_2();
        }
        try {
            // Returns null when the text cannot be parsed as a JSON object, so callers must check
            // for null.
            return new JSONObject(String.valueOf(gson.z(data).h()));
        } catch (JSONException e) {
            AppLogger.logException("ApiClient", e);
            return null;
        }
    }

    public static String toJson(Object data) {
        if (gson == null) {
            gson = new f_2();
        }
        return gson.t(data);
    }

    public static u getRetrofit(final Context context) {
        // Built only once, so the Context passed by the first caller is the one the interceptor
        // keeps; contexts passed on later calls are ignored.
        if (retrofit == null) {
            a0.a clientBuilder = new a0().D();
            clientBuilder.g(30L, TimeUnit.SECONDS);
            clientBuilder.J(20L, TimeUnit.SECONDS);
            clientBuilder.K(20L, TimeUnit.SECONDS);
            // Adds the user's language as a "lang" header to every request
            clientBuilder.a(chain -> {
                d0 mRequest = chain.j();
                d0.a builder = mRequest.h();
                // The language is read on every request, so a change in the session takes effect
                // without rebuilding the client.
                builder.a("lang", SessionManager.getInstance(context).getLanguage());
                d0 request = builder.b();
                return chain.d(request);
            });

            retrofit = new u.b().f(clientBuilder.d()).a(k_2.f()).a(l.z.a.a.f()).b("https://api.shop.example/").d();

        }
        return retrofit;
    }

    public static e0 toJsonRequestBody(Object data) {
        if (gson == null) {
            gson = new f_2();
        }
        return e0.e(plainTextType, gson.t(data));
    }

    public static e0 jsonObjectRequestBody(JSONObject data) {
        return e0.e(plainTextType, data.toString());
    }

    public static z.c_2 createFilePart(Context context, String filePath, String fileKey) {
        try {
            // A null path throws here and ends up as a null return, just like a missing file.
            File file = new File(filePath);
            if (file.exists()) {
                // Every part is sent under the same filename, whatever the file on disk is called.
                return z.c_2.b(fileKey, "partfile", e0.c(file, imageType));
            }
            return null;
        } catch (NullPointerException e) {
            AppLogger.logException("ApiClient", e);
            return null;
        }

    }

    public static e0 textRequestBody(Object value) {
        // A null value is sent as the text "null".
        return e0.e(plainTextType, String.valueOf(value));
    }
}
