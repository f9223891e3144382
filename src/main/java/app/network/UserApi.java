/*
 * Declares three calls that each return the raw body: a form-encoded login posting username,
 * password and grant_type; a GET whose AuthID path segment is filled from authId and URL-encoded;
 * and a form post of userid.
 */
package app.network;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import retrofit2.Call;

public interface UserApi {
    @FormUrlEncoded
    @POST("Login")
    Call<ResponseBody> login(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grant_type
    );

    @GET("Revenue/AllotedVillage/{AuthID}/")
    Call<ResponseBody> getAllotedVillage(
            @Path("AuthID") String authId
    );

    @FormUrlEncoded
    @POST("User/ValidateUser")
    Call<ResponseBody> validateUser(
            @Field("userid") String userid
    );
}
