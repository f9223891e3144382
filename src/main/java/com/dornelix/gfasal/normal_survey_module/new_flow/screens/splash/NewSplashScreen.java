/*
 * Runs the startup checks that decide whether the user may go on to the login-type screen. One
 * second after onCreate, and again on each onRestart, checkGpsStatus requires GPS and a network.
 * checkAppVersion then reads the installed version into the shared versionCode field and requests
 * app info. A valid reply stores the base URL and login mode and goes to handleVersionCheck, which
 * shows the update dialog, shows the maintenance text or calls fetchAppConfig. fetchAppConfig
 * stores the returned settings and token in preferences, then opens the login-type screen and
 * finishes. Every refusal or error ends in a toast and leaves the splash open.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.SplashScreenBinding;
import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.NetworkChecker;
import app.network2.PreferenceHelper;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;

import okhttp3.ResponseBody;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewSplashScreen extends AppCompatActivity
{
    NetworkChecker networkChecker;

    SplashScreenBinding binding;
    /**
     * Set by checkAppVersion before its request. If the package lookup fails it stays 0, so any
     * minimum version above 0 leads to the update dialog.
     */
    private int versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = SplashScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        networkChecker = new NetworkChecker(getApplicationContext());

        
        // requireNonNull throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The Handler is bound to the main thread here, so checkGpsAfterDelay runs on it one
        // second after creation.
        new Handler().postDelayed(this::checkGpsAfterDelay, 1000);
    }

    /**
     * The title is ignored; only body is shown.
     */
    private void showToast(String title,String body){
        Toast.makeText(NewSplashScreen.this,body,Toast.LENGTH_SHORT).show();
    }

    private void showUpdateDialog(String updateLink) {

        // The dialog can't be cancelled, so its update button is the only way past it.
        Dialog updateDialog = new Dialog(this);
        updateDialog.setContentView(R.layout.update_app_layout);
        updateDialog.setCancelable(false);
        LinearLayout updateButton = updateDialog.findViewById(R.id.ll_Doupdate);

        updateButton.setOnClickListener(view -> openUpdateLink(updateLink,updateDialog,view));

        updateDialog.show();
    }

    private void checkAppVersion()
    {

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // This is the integer version code of the installed package, compared later with the
            // server's minimum.
            versionCode = pInfo.versionCode;
            System.out.println("VersionCode : "+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        CropApi cropApi = RetrofitClients.oneMapClient().create(CropApi.class);

        cropApi.getAppInfo("g_fasal_app")
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> request, Response<ResponseBody> response)
                {
                    if (response.isSuccessful())
                    {
                        try {
                            // Progress reaches 50 as soon as a successful reply arrives, before
                            // parsing, so it stays there even if parsing fails.
                            binding.splashProgressBar.setProgress(50,true);
                            String respStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(respStr);

                            // getString, getJSONObject and getJSONArray throw when a key is
                            // missing, and getJSONObject(0) throws on an empty array. The catch
                            // turns any of these into a toast.
                            String responseType = jsonObject.getString("responseType");
                            String Msg = jsonObject.getJSONObject("responsemsg").getString("Msg");
                            JSONArray array = jsonObject.getJSONArray("responseData");

                            Toast toast;

                            // Both checks are exact and case-sensitive. Any other type or message
                            // is shown as a toast and the flow stops here.
                            if (responseType.equals("Success"))
                            {
                                if (Msg.equals("Data Fetched"))
                                {
                                    JSONObject data = array.getJSONObject(0);
                                    String app_host_url = data.getString("app_host_url");
                                    String priority_min_version = data.getString("priority_min_version");
                                    String under_maintainence = data.getString("under_maintainence");
                                    String under_maintainence_text = data.getString("under_maintainence_text");

                                    // The base URL and login mode are saved before the version
                                    // decision, so they are stored even when the update dialog or
                                    // maintenance toast follows.
                                    String BASE_URL = data.getString("base_url");

                                    PreferenceHelper.putString(NewSplashScreen.this, "app_base_url", BASE_URL);
                                    PreferenceHelper.putString(NewSplashScreen.this, "login_with", data.getString("login_with"));

                                    handleVersionCheck(under_maintainence,under_maintainence_text,app_host_url,priority_min_version);
                                    // toast has no value on this path, so the return is needed to
                                    // keep clear of toast.show() below under Java's
                                    // definite-assignment rule.
                                    return;
                                }
                                else
                                    toast = Toast.makeText(NewSplashScreen.this, Msg, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                toast = Toast.makeText(NewSplashScreen.this, Msg, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                        catch (Exception e) {
                            showToast("An unexpected error has occured.", "Error: "+e.getMessage()+"\nPlease Try Again later ");
                        }
                    } else {
                        if (response.code() == 404) {
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> request, Throwable t)
                {
                    // String.valueOf keeps a null message from throwing. Unknown-host and timeout
                    // messages are shown as a connection problem.
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout"))
                        showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                    else
                        showToast("An unexpected error has occured.", "Error Failure: "+t.getMessage());
                }
            });
    }

    private void fetchAppConfig()
    {

        CropApi cropApi = RetrofitClients.oneMapClient().create(CropApi.class);

        // Called only after the version check passes and maintenance is off. This reply is what
        // ends the splash.
        cropApi.getCommonMaster()
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    if (response.isSuccessful())
                    {
                        try
                        {
                            String respStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(respStr);

                            String msg = jsonObject.optString("message");
                            boolean status = jsonObject.optBoolean("status");

                            // Progress reaches 100 once the body is parsed, before the message and
                            // status are checked.
                            binding.splashProgressBar.setProgress(100, true);

                            Toast toast;

                            // optString gives an empty string when "message" is missing, which
                            // fails this case-insensitive match against "sucess".
                            if (msg.equalsIgnoreCase("sucess"))
                            {
                                if (status)
                                {
                                    // optJSONObject returns null when "data" is missing or not an
                                    // object, and the getString calls below then throw into the
                                    // catch.
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // Values are written one by one. A reply missing a later key
                                    // throws after the earlier ones are stored and never opens the
                                    // login screen.
                                    PreferenceHelper.putString(NewSplashScreen.this, "user_name_needed", data.getString("user_name"));
                                    PreferenceHelper.putString(NewSplashScreen.this, "passowrd_needed", data.getString("passowrd"));
                                    PreferenceHelper.putString(NewSplashScreen.this, "app_mode_needed", data.getString("app_mode"));

                                    PreferenceHelper.putString(NewSplashScreen.this, "offline_point_count_needed", data.getString("offline_point_count"));

                                    PreferenceHelper.putString(NewSplashScreen.this, "buffer_size_needed", data.getString("buffer_size"));

                                    PreferenceHelper.putString(NewSplashScreen.this, "app_base_url_needed", data.getString("app_base_url"));
                                    PreferenceHelper.putString(NewSplashScreen.this, "portal_login_url_ggm", data.getString("portal_login_url_ggm"));


                                    PreferenceHelper.putString(NewSplashScreen.this, "user_name_hass", data.getString("user_name_hass"));
                                    PreferenceHelper.putString(NewSplashScreen.this, "password_hass", data.getString("password_hass"));
                                    PreferenceHelper.putString(NewSplashScreen.this, "hass_portal_login_url", data.getString("hass_portal_login_url"));

                                    PreferenceHelper.putString(NewSplashScreen.this, "image_quality", data.getString("image_quality"));

                                    // OfflineRecordScreen reads this "token" preference for every
                                    // upload.
                                    PreferenceHelper.putString(NewSplashScreen.this, "token", data.getString("token"));

                                    // Only this path leaves the splash for the login screen, and
                                    // the return again keeps it clear of toast.show().
                                    openLoginScreen();
                                    return;
                                }
                                else
                                    toast = Toast.makeText(NewSplashScreen.this, msg, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                toast = Toast.makeText(NewSplashScreen.this, msg, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                        catch (Exception e) {
                            showToast("An unexpected error has occured.", "Error: "+e.getMessage()+"\nPlease Try Again later ");
                        }
                    }
                    else {
                        if (response.code() == 404) {
                            Log.i("Resp Exc: ", String.valueOf(response.code()));
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            Log.i("Resp Exc: ", String.valueOf(response.code()));
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout"))
                        showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                    else
                        showToast("An unexpected error has occured.", "Error Failure: "+t.getMessage());
                }
            });
    }

    private void openUpdateLink(String updateLink, Dialog updateDialog, View view) {
        // Links of five characters or fewer are ignored, so a tap leaves the dialog open.
        if (updateLink.length() > 5) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updateLink));
            // The link opens in a new task without an animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            updateDialog.dismiss();

            // Finishing removes the splash, so coming back from the link doesn't return to the
            // update dialog.
            finish();
        }
    }

    /**
     * Runs the same check as onRestart, one second after onCreate.
     */
    private void checkGpsAfterDelay()
    {
        checkGpsStatus();
    }

    private void openLoginScreen() {
        Intent chooseLogin = new Intent(NewSplashScreen.this, ChooseLoginTypeScreen.class);
        startActivity(chooseLogin);
        // finish() drops the splash from the back stack, so pressing back on the login-type screen
        // doesn't show it again.
        finish();
    }

    /**
     * minVersion is the minimum version. A non-numeric value throws, and the caller's catch reports it.
     * For example, installed 12 with minimum "14" shows the update dialog, while minimum "12"
     * proceeds. Maintenance is checked only once the version passes, and only the exact value
     * "YES" counts.
     */
    private void handleVersionCheck(String underMaintenance, String maintenanceText, String downloadLink, String minVersion)
    {
        Log.d("MyTag", "match_version_and_show_dialog: "+versionCode+minVersion);

        if (versionCode >= Integer.parseInt(minVersion))
        {
            if (underMaintenance.equals("YES"))
                Toast.makeText(this, maintenanceText, Toast.LENGTH_SHORT).show();
            else
                fetchAppConfig();
        }
        else
            showUpdateDialog(downloadLink);
    }

    @Override
    protected void onRestart()
    {
        // The activity restarts when it comes back from being stopped, for instance from the
        // location settings opened by checkGpsStatus, and the whole chain of checks runs again.
        checkGpsStatus();
        super.onRestart();
    }

    public void checkGpsStatus()
    {
        binding.splashText.setText("Gps Status Checking....");
        Log.d("MyTag", "CheckGpsStatus: ");

        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on is not enough.
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGpsEnabled)
        {
            // If GPS is on but there is no network, the flow stops with a toast, and the checks
            // run again at the next onRestart.
            if (networkChecker.isNetworkAvailable()) {
                checkAppVersion();
            } else
                Toast.makeText(this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "Please on the gps", Toast.LENGTH_SHORT).show();
            // No result is awaited; onRestart repeats the check when the user comes back.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
