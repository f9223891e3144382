/*
 * Declares six POST calls to the officer and crop-loss endpoints. Each returns the raw response
 * body and sends the same fixed JSON Content-Type, Username and Password headers. Callers build
 * each JSON payload as a String, which passes through unchanged when the Retrofit instance lists a
 * scalars converter before Gson, as kshatiPurtiClient in RetrofitClients does.
 */
package app.network;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import retrofit2.Call;

public interface KshatiPurtiApi {
    /**
     * Has no body parameter, so Retrofit sends this POST with an empty body.
     */
    @POST("GetMasterDataApp")
    @Headers({"Content-Type: application/json", "Username:OFFICER_API_USERNAME", "Password:OFFICER_API_PASSWORD"})
    Call<ResponseBody> getMasterData();

    @POST("GetCropLossVillageWiseDetailApp")
    @Headers({"Content-Type: application/json", "Username:OFFICER_API_USERNAME", "Password:OFFICER_API_PASSWORD"})
    Call<ResponseBody> getCropLossVillageWiseDetail(
            @Body String data
    );

    @POST("SaveCropLossApp")
    @Headers({"Content-Type: application/json", "Username:OFFICER_API_USERNAME", "Password:OFFICER_API_PASSWORD"})
    Call<ResponseBody> saveCropLoss(
            @Body String data
    );

    @POST("VerifyOfficerByMobileApp")
    @Headers({"Content-Type: application/json", "Username:OFFICER_API_USERNAME", "Password:OFFICER_API_PASSWORD"})
    Call<ResponseBody> verifyOfficerByMobile(
            @Body String data
    );

    @POST("GetCropLossVillageWiseApp")
    @Headers({"Content-Type: application/json", "Username:OFFICER_API_USERNAME", "Password:OFFICER_API_PASSWORD"})
    Call<ResponseBody> getCropLossVillageWise(
            @Body String data
    );

    @POST("GetOfficerByMobileApp")
    @Headers({"Content-Type: application/json", "Username:OFFICER_API_USERNAME", "Password:OFFICER_API_PASSWORD"})
    Call<ResponseBody> getOfficerByMobile(
            @Body String data
    );
}
