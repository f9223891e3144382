package app.network2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dornelix.gfasal.normal_survey_module.new_flow.screens.splash.NewSplashScreen;
import com.google.gson.Gson;

import java.util.List;

/**
 * The app's one preference store. Callers write and read it under several names; every name
 * reaches the same store, so a key written under one is read under any other. A missing key
 * reads as null.
 */
public class PreferenceHelper {
    private static final String STORE = "gfasal_preferences";

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** Stores the list as JSON, read back with getValue and Gson. */
    public static void saveList(Context context, String key, List<?> list) {
        putString(context, key, new Gson().toJson(list));
    }

    public static String getString(Context context, String key) {
        return store(context).getString(key, null);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getPreference(Context context, String key) {
        return getString(context, key);
    }

    /** Ends the session: clears the store and returns to the app's start with the back stack cleared. */
    public static void logout(Context context) {
        store(context).edit().clear().apply();
        Intent start = new Intent(context, NewSplashScreen.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(start);
    }
}
