/*
 * Retrofit callback for the crop master data request. A reply counts only when its message equals
 * "sucess" ignoring case and its status is true; each data element then becomes a CommodityEntry
 * appended to the screen's serverCropItems. The whole list is inserted through the form DAO on a
 * background thread, and a toast confirms this on the UI thread. Failures, exceptions and other
 * HTTP codes all end in an error toast through the screen.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.survey.CommodityEntry;

import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ServerDataCallback implements Callback<ResponseBody> {
    final AgriCultureMapScreen screen;
    ServerDataCallback(AgriCultureMapScreen screen){
        this.screen = screen;
    }

    /**
     * Runs in the background: inserts the whole serverCropItems list through the form DAO, then
     * posts the confirmation toast to the UI thread.
     */
    private void saveServerDataLocally() {
        Log.d("MyTag", "save_data_into_room_db: ");
        AppDatabase.getInstance(screen.getApplicationContext())
                .getFormDao()
                .insertAll(screen.serverCropItems);
        screen.runOnUiThread(new OfflineLoadedToast(this));

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

        Log.i("Resp onFailure: ", t.getMessage() + "");

        // String.valueOf guards against a null message; host-resolution and timeout failures get a
        // network hint instead of the raw text.
        if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
            screen.showErrorToast("Slow or No Connection!", "Check Your Network Settings & try again.");
        } else {
            screen.showErrorToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body can be read only once; a null body throws and lands in the catch.
                String responseString = response.body().string();
                JSONObject object = new JSONObject(responseString);
                // getString throws when message is missing, which ends in the catch; status uses
                // optBoolean, so a missing status reads as false.
                String message = object.getString("message");
                boolean success = object.optBoolean("status");
                // The message is checked before status is looked at; any other message is shown as
                // a toast.
                if (message.equalsIgnoreCase("sucess")) {

                    if (success) {
                        JSONArray jsonArray = object.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject serverJsonObject = jsonArray.getJSONObject(i);
                            // optString returns an empty string for a missing key, so incomplete
                            // entries are still added.
                            screen.serverCropItems.add(new CommodityEntry(serverJsonObject.optString("season"),
                                    serverJsonObject.optString("commodity_cat"),
                                    serverJsonObject.optString("commodity_name")));
                        }
                        AsyncTask.execute(this::saveServerDataLocally);
                    } else {
                        Toast.makeText(screen, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(screen, "" + message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Resp Exc: ", e.getMessage() + "");
                screen.showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
            }
        } else if (response.code() == 404) {
            Log.i("Resp Exc: ", response.code() + "");
            screen.showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
        } else {
            Log.i("Resp Exc: ", response.code() + "");
            screen.showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
        }
    }
}
