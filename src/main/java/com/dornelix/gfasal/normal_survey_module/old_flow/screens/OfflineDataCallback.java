/*
 * Accepts the catalogue reply only when its message and status both pass, turns each data element
 * into a CommodityEntry and stores them in Room on a background thread. Network failures are split
 * into connection and generic messages, and each failure, non-success code or parse error ends in
 * the screen's showErrorMessage toast.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import app.survey.CommodityEntry;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the commodity catalogue download. Each entry's season, category and name are appended to
 * the screen's commodityEntries, and the whole list is inserted into Room on a background thread.
 */
class OfflineDataCallback implements Callback<ResponseBody> {

    /**
     * Screen whose commodityEntries list is filled, and whose context is used for Room, toasts and
     * UI-thread posting.
     */
    final DistrictMapScreenOld screen;

    OfflineDataCallback(DistrictMapScreenOld districtMapScreen) {
        screen = districtMapScreen;
    }

    /**
     * Inserts every entry in screen.commodityEntries, including any added earlier, then posts a
     * toast to the UI thread.
     */
    private void saveCommodityEntriesToDb() {

        Log.d("MyTag", "save_data_into_room_db: ");
        AppDatabase.getInstance(screen.getApplicationContext()).getFormDao().insertAll(screen.commodityEntries);

        screen.runOnUiThread(new OfflineLoadedToastRunnable(this));
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

        Log.i("Resp onFailure: ", "" + t.getMessage());
        // String.valueOf makes a null message "null", so these prefix checks never throw.
        if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")
                || String.valueOf(t.getMessage()).startsWith("timeout")) {
            screen.showErrorMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
        } else {
            screen.showErrorMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
        }

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        if (response.isSuccessful()) {
            try {
                String respData = response.body().string();
                JSONObject jsonObject = new JSONObject(respData);
                // getString throws when "message" is missing, which lands in the catch below;
                // optBoolean gives false when "status" is missing.
                String message = jsonObject.getString("message");
                boolean status = jsonObject.optBoolean("status");
                // Both checks must pass: a message equal to "sucess" in any case, and status true.
                // For example, message "SUCESS" with status false only shows "SUCESS" as a toast.
                if (message.equalsIgnoreCase("sucess")) {
                    if (status) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject entry = jsonArray.getJSONObject(x);
                            // optString returns an empty string for a missing key, so an
                            // incomplete entry is still stored with empty fields.
                            CommodityEntry commodityEntry = new CommodityEntry(
                                    entry.optString("season"),
                                    entry.optString("commodity_cat"),
                                    entry.optString("commodity_name")
                            );

                            screen.commodityEntries.add( commodityEntry );
                        }

                        // The Room insert runs off the UI thread; saveCommodityEntriesToDb posts
                        // its toast back to the UI thread.
                        AsyncTask.execute(OfflineDataCallback.this::saveCommodityEntriesToDb);

                    } else {
                        Toast.makeText( screen, "" + message, Toast.LENGTH_SHORT ).show();
                    }
                }else {
                    Toast.makeText( screen, "" + message, Toast.LENGTH_SHORT ).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Resp Exc: ", "" + e.getMessage());
                screen.showErrorMessage("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease " +
                        "Try Again later ");
            }
        } else {
            // 404 and every other code give the same text, which includes the code.
            if (response.code() == 404) {
                Log.i("Resp Exc: ", "" + response.code());
                screen.showErrorMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease " +
                        "Try Again later ");
            } else {
                Log.i("Resp Exc: ", "" + response.code());
                screen.showErrorMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease " +
                        "Try Again later ");
            }
        }


    }
}
