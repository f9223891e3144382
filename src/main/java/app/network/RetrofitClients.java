/*
 * Holds one lazily built Retrofit instance per remote service, each cached in a static field, so
 * later calls return the same object for the life of the process. Each builder makes its own
 * OkHttpClient with equal connect, read and write timeouts: two minutes for three services, three
 * minutes for crop booking and kshatiPurti. Four base URLs are fixed in code, and appClient takes
 * its base URL from stored preferences.
 */
package app.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.network2.PreferenceHelper;

public class RetrofitClients {
    /**
     * These stay null until the matching factory method first runs, and nothing here resets them.
     */
    private static Retrofit oneMapRetrofit;
    private static Retrofit appRetrofit;
    private static Retrofit hsacRetrofit;
    private static Retrofit kshatiPurtiRetrofit;
    private static Retrofit cropBookingRetrofit;

    public static Retrofit oneMapClient() {
        if (oneMapRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .build();

            oneMapRetrofit = new Retrofit.Builder()
                    .baseUrl("https://gis-portal.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return oneMapRetrofit;
    }

    public static Retrofit cropBookingClient() {
        if (cropBookingRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            // This client and kshatiPurtiClient register ScalarsConverterFactory ahead of GsonConverterFactory, while the
            // others register only GsonConverterFactory. Keep the order as written.
            cropBookingRetrofit = new Retrofit.Builder()
                    .baseUrl("https://intranet.example/api/crop-booking/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return cropBookingRetrofit;
    }

    /**
     * Reads the base URL from the preference key app_base_url_needed only on the first call. Later
     * calls ignore the context, so a changed preference takes effect only in a new process.
     * Retrofit rejects a value that is not a valid HTTP URL or whose path lacks a trailing slash.
     */
    public static Retrofit appClient(Context context) {
        if (appRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .build();

            appRetrofit = new Retrofit.Builder()
                    .baseUrl(PreferenceHelper.getString(context, "app_base_url_needed"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return appRetrofit;
    }

    /**
     * Built the same way as oneMapClient apart from its base URL.
     */
    public static Retrofit hsacClient() {
        if (hsacRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .build();

            hsacRetrofit = new Retrofit.Builder()
                    .baseUrl("https://space-centre.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return hsacRetrofit;
    }

    public static Retrofit kshatiPurtiClient() {
        if (kshatiPurtiRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            // Retrofit asks converter factories in the order they were added. String bodies and
            // String responses therefore go through the scalars converter as raw text, and only
            // other types fall through to Gson. Reversing the order would let Gson take String
            // bodies and encode them as quoted JSON.
            kshatiPurtiRetrofit = new Retrofit.Builder()
                    .baseUrl("https://compensation.example/Api/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return kshatiPurtiRetrofit;
    }
}
