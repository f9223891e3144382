/*
 * Declares the HTTP calls for crop records, master lists, image classification and OTP as a
 * Retrofit interface. Every method returns Call<ResponseBody>, so the raw body comes back unparsed
 * and each caller decodes it itself. Requests take three shapes: form-encoded posts built from
 * @Field strings, multipart posts built from @Part values, and posts whose @Body is a prebuilt
 * JSON string sent with fixed Username and Password headers. Paths have no leading slash, so they
 * resolve under the path of whatever base URL the Retrofit instance was built with.
 */
package app.network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;

public interface CropApi {
    /**
     * Fields are form-encoded in parameter order, and Retrofit leaves out any field whose argument
     * is null, so passing null drops the key rather than sending it empty. checkUserExit below
     * posts the same three fields to a different path.
     */
    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getUserData")
    Call<ResponseBody> getUserData(
            @Field("user_mobile_no") String mobile,
            @Field("department") String deptCode,
            @Field("token") String token
    );

    /**
     * department_id, khasraId, token and survey_id go out as one form; a null survey_id omits that
     * field altogether.
     */
    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getDataByKhasra_v1.0")
    Call<ResponseBody> getDataByKhasra(
            @Field("department_id") String deptId,
            @Field("khasraId") String khasra,
            @Field("token") String token,
            @Field("survey_id") String surveyId
    );

    /**
     * The part has no name in the annotation, so the caller must build the MultipartBody.Part with
     * its own form field name and file name, for example through
     * MultipartBody.Part.createFormData. uploadSoilColour and uploadImage follow the same rule.
     */
    @Multipart
    @POST("crop_detection/classify")
    Call<ResponseBody> classifyCrop(
            @Part MultipartBody.Part file
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/checkUserExit")
    Call<ResponseBody> checkUserExit(
            @Field("user_mobile_no") String mobile,
            @Field("department") String deptCode,
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getFarmerDataById")
    Call<ResponseBody> getFarmerDataById(
            @Field("objectid") String objectId,
            @Field("token") String token
    );

    /**
     * Coordinates are passed as strings, so the caller decides their format and precision. This is
     * one of several form posts here that send no token.
     */
    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getPointInformation")
    Call<ResponseBody> getPointInformation(
            @Field("latitude") String lat,
            @Field("longitude") String lng,
            @Field("district_code") String districtCode
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getCropVariety")
    Call<ResponseBody> getCropVariety(
            @Field("crop_name") String cropName,
            @Field("token") String token
    );

    /**
     * getFeatureLayerNew and getFeatureLayerByDistrict take the same two fields but post to
     * different paths, so choosing the method chooses the server route.
     */
    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getFeatureLayerNew2")
    Call<ResponseBody> getFeatureLayerNew(
            @Field("district_code") String districtCode,
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getfeaturelayer")
    Call<ResponseBody> getFeatureLayerByDistrict(
            @Field("district_code") String districtCode,
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("developer_services/api/ReadAppInfo")
    Call<ResponseBody> getAppInfo(
            @Field("app_name") String appName
    );

    /**
     * The parameter order is token, dept_code, Id, with token first rather than last as in most
     * calls here. All three are String, so swapped arguments still compile and send the wrong
     * values.
     */
    @FormUrlEncoded
    @POST("API_gfasal_v1.0/deleteCrop")
    Call<ResponseBody> deleteCrop(
            @Field("token") String token,
            @Field("dept_code") String deptCode,
            @Field("Id") String id
    );

    /**
     * The string body goes out with Content-Type application/json. It reaches the server unchanged
     * only if the Retrofit instance has a scalars converter ahead of Gson, because Gson alone
     * would serialize a String as a quoted JSON literal. The Username and Password header values
     * are fixed in the annotation and are shared by the other JSON-body calls here.
     */
    @Headers({"Content-Type: application/json", "Username:API_USERNAME", "Password:API_PASSWORD"})
    @POST("SendOTPkshatipurti")
    Call<ResponseBody> sendOtp(
            @Body String body
    );

    /**
     * Takes no arguments and sends no token; the whole result comes back in one raw body.
     */
    @GET("API_gfasal_v1.0/getcropalldata")
    Call<ResponseBody> getCropAllData();

    @Multipart
    @POST("crop_detection/soil_colour")
    Call<ResponseBody> uploadSoilColour(
            @Part MultipartBody.Part image
    );

    @GET("API_gfasalmaster_v1.0/common")
    Call<ResponseBody> getCommonMaster();

    @Multipart
    @POST("API_gfasal_v1.0/farmerCropSelfAssesment")
    Call<ResponseBody> saveSelfAssessment(
            @Part("crop_season") RequestBody season,
            @Part("crop_name") RequestBody cropName,
            @Part("kanal") RequestBody kanal,
            @Part("marla") RequestBody marla,
            @Part("n_d_code") RequestBody nDCode,
            @Part("n_d_name") RequestBody nDName,
            @Part("n_t_code") RequestBody nTCode,
            @Part("n_t_name") RequestBody nTName,
            @Part("n_v_code") RequestBody nVCode,
            @Part("n_v_name") RequestBody nVName,
            @Part("farmar_mobile_no") RequestBody mobile,
            @Part("farmar_name") RequestBody farmarName,
            @Part("year") RequestBody year,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part("n_murr_no") RequestBody murrNo,
            @Part("n_khas_no") RequestBody khasNo,
            @Part("damage") RequestBody damage,
            @Part MultipartBody.Part file
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getCropType")
    Call<ResponseBody> getCropType(
            @Field("cropSeason") String season,
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("smsapi/query/verify_otp_nonuser")
    Call<ResponseBody> verifyOtpNonUser(
            @Field("mobile") String mobile,
            @Field("otp") String otp
    );

    @GET("API_gfasal_v1.0/getdepartment")
    Call<ResponseBody> getDepartments();

    /**
     * Sends the same fixed headers as the JSON-body posts, but as a GET it carries no body.
     */
    @GET("GetKshatipurtiMaster")
    @Headers({"Content-Type: application/json", "Username:API_USERNAME", "Password:API_PASSWORD"})
    Call<ResponseBody> getKshatiPurtiMaster();

    @Headers({"Content-Type: application/json", "Username:API_USERNAME", "Password:API_PASSWORD"})
    @POST("Savedetailsilt")
    Call<ResponseBody> saveDetailsSilt(
            @Body String body
    );

    @Multipart
    @POST("API_gfasal_v1.0/imageupload")
    Call<ResponseBody> uploadImage(
            @Part MultipartBody.Part image
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getmultiplecropname")
    Call<ResponseBody> getMultipleCropNames(
            @Field("season") String season,
            @Field("croptype") String cropType,
            @Field("token") String token
    );

    /**
     * Posts to the same path as getMasterByTehsil; this call sends only districtcode, while that
     * one adds tehsilcode.
     */
    @FormUrlEncoded
    @POST("API_gfasalmaster_v1.0/master")
    Call<ResponseBody> getMaster(
            @Field("districtcode") String districtCode
    );

    @GET("API_gfasal_v1.0/getIrrigationSource")
    Call<ResponseBody> getIrrigationSources();

    @Headers({"Content-Type: application/json", "Username:API_USERNAME", "Password:API_PASSWORD"})
    @POST("GetUserdatakshatipurti")
    Call<ResponseBody> getUserDataKshatiPurti(
            @Body String body
    );

    @GET("API_gfasal_v1.0/getIrrigationType")
    Call<ResponseBody> getIrrigationTypes();

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/updateCropDataIrrigation_v1.3")
    Call<ResponseBody> updateCropDataIrrigation(
            @Field("khasraId") String khasraId,
            @Field("crop_season") String season,
            @Field("crop_type") String cropType,
            @Field("crop_name") String cropName,
            @Field("kanal") String kanal,
            @Field("marla") String marla,
            @Field("user_name") String user_name,
            @Field("user_mobile") String user_mobile,
            @Field("dept_code") String dept_code,
            @Field("date") String date,
            @Field("n_d_code") String n_d_code,
            @Field("n_t_code") String n_t_code,
            @Field("n_v_code") String n_v_code,
            @Field("token") String token,
            @Field("district_code") String district_code,
            @Field("remarks") String remarks,
            @Field("year") String year,
            @Field("crop_image") String crop_image,
            @Field("n_khas_no") String n_khas_no,
            @Field("n_murr_no") String n_murr_no,
            @Field("survey_status") String survey_status,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("n_d_name") String n_d_name,
            @Field("n_t_name") String n_t_name,
            @Field("n_v_name") String n_v_name,
            @Field("irrigation_type") String irrigation_type,
            @Field("irrigation_source") String irrigation_Source,
            @Field("mfmb_crop") String mfmbCrop,
            @Field("mfmb_reg_date") String mfmbRegDate,
            @Field("survey_id") String surveyId,
            @Field("model_predicted_crop") String modelPredCrop,
            @Field("model_accuracy") String modelAccuracy,
            @Field("form_time") String formTime,
            @Field("image_time") String imageTime,
            @Field("soil_image1") String soilImage1,
            @Field("soil_image2") String soilImage2,
            @Field("soil_color") String soilColor,
            @Field("crop_variety") String cropvariety
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getFarmarRecord")
    Call<ResponseBody> getFarmerRecord(
            @Field("mobile") String mobile,
            @Field("token") String token
    );

    /**
     * Shares sixteen field names with uploadDataMultipart below. This call adds imagepath as a
     * plain string, while that one attaches the image as a file part instead.
     */
    @FormUrlEncoded
    @POST("API_gfasal_v1.0/uploaddata")
    Call<ResponseBody> uploadData(
            @Field("OBJECTID") String OBJECTID,
            @Field("crop_season") String crop_season,
            @Field("crop_kharif") String crop_kharif,
            @Field("crop_rabi") String crop_rabi,
            @Field("year") String year,
            @Field("other_kharif_crop") String other_kharif_crop,
            @Field("other_rabi_crop") String other_rabi_crop,
            @Field("user_name") String user_name,
            @Field("entry_date") String entry_date,
            @Field("u_status") String u_status,
            @Field("district_code") String district_code,
            @Field("remarks") String remarks,
            @Field("remarks1") String remarks1,
            @Field("crop_zaid") String crop_zaid,
            @Field("other_zaid_crop") String other_zaid_crop,
            @Field("user_mobile") String user_mobile,
            @Field("imagepath") String imagepath
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getSurveyId")
    Call<ResponseBody> getSurveyId(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getAllKharabaPercentage")
    Call<ResponseBody> getAllKharabaPercentage(
            @Field("token") String token
    );

    @Headers({"Content-Type: application/json", "Username:API_USERNAME", "Password:API_PASSWORD"})
    @POST("GetFiledDataSilt")
    Call<ResponseBody> getFiledDataSilt(
            @Body String body
    );

    @FormUrlEncoded
    @POST("smsapi/query/send_otp_nonuser")
    Call<ResponseBody> sendOtpNonUser(
            @Field("mobile") String mobile,
            @Field("send_by") String send_by,
            @Field("msgType") String msgType
    );

    @GET("API_gfasal_v1.0/getTodayTime")
    Call<ResponseBody> getTodayTime();

    /**
     * The caller must wrap every text value in a RequestBody, and the media type chosen there is
     * what the server sees for that part. The trailing unnamed part must carry its own form field
     * name.
     */
    @Multipart
    @POST("API_gfasal_v1.0/uploaddatamultipart")
    Call<ResponseBody> uploadDataMultipart(
            @Part("OBJECTID") RequestBody OBJECTID,
            @Part("crop_season") RequestBody crop_season,
            @Part("crop_kharif") RequestBody crop_kharif,
            @Part("crop_rabi") RequestBody crop_rabi,
            @Part("year") RequestBody year,
            @Part("other_kharif_crop") RequestBody other_kharif_crop,
            @Part("other_rabi_crop") RequestBody other_rabi_crop,
            @Part("user_name") RequestBody user_name,
            @Part("entry_date") RequestBody entry_date,
            @Part("u_status") RequestBody u_status,
            @Part("district_code") RequestBody district_code,
            @Part("remarks") RequestBody remarks,
            @Part("remarks1") RequestBody remarks1,
            @Part("crop_zaid") RequestBody crop_zaid,
            @Part("other_zaid_crop") RequestBody other_zaid_crop,
            @Part("user_mobile") RequestBody user_mobile,
            @Part MultipartBody.Part image
    );

    @FormUrlEncoded
    @POST("API_gfasal_v1.0/getLegendIcon")
    Call<ResponseBody> getLegendIcon(
            @Field("department_id") String deptId,
            @Field("token") String token
    );

    @GET("API_gfasalmaster_v1.0/getdistrict")
    Call<ResponseBody> getDistricts();

    @FormUrlEncoded
    @POST("API_gfasalmaster_v1.0/master")
    Call<ResponseBody> getMasterByTehsil(
            @Field("districtcode") String districtCode,
            @Field("tehsilcode") String tehsilCode
    );
}
