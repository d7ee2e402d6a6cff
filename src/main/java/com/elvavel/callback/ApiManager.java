/*
 * Builds one shared Retrofit client for the backend and declares the endpoints it serves.
 * getApiInstance reads the base URL preference on every call. It keeps the built client in static
 * state and rebuilds it only when the URL differs from the one it was built for. Callers pass
 * header values and a query map or body to an ApiInterface method, get a Call back, and must
 * execute or enqueue it themselves. The Gson converter turns responses into the named response
 * classes.
 */
package com.elvavel.callback;

import com.cyvavo.ofa.model.request.UpdateProfile;
import com.cyvavo.ofa.model.response.SetUpPinResponse;
import com.cyvavo.ofa.model.response.UpdateProfileResponse;
import com.elvavel.BuildConfig;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.model.request.FreshBsePurchase;
import com.elvavel.model.request.FreshPurchase;
import com.elvavel.model.request.GetSchemeName;
import com.elvavel.model.response.APINotForSIP.SipStpResponse;
import com.elvavel.model.response.ARNListResponse;
import com.elvavel.model.response.GetBseSIPFrequency;
import com.elvavel.model.response.GetSchemeNameResponse;
import com.elvavel.model.response.GetTokenResponse;
import com.elvavel.model.response.NewPurchaseBseResponse;
import com.elvavel.model.response.NewPurchaseResponse;
import com.elvavel.model.response.ProfileResponse;
import com.elvavel.model.response.ReconciliationResponse;
import com.elvavel.model.response.ResetAttrValForDividendResponse;
import com.elvavel.model.response.SipStpRptResponse;
import com.elvavel.model.response.UmrnBankListResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The backend's calls. Every call but the token call carries the token and the app's headers:
 * (content type, token, app id, MAC address, device id, then its parameters).
 */
public class ApiManager {

    /**
     * The generated client, shared by every caller until the base URL changes; it is read and
     * written only inside the synchronized getApiInstance, so the two static fields always change
     * together.
     */
    private static ApiInterface apiInstance;
    /**
     * The base URL apiInstance was built with; each call compares against it to decide whether to
     * rebuild.
     */
    private static String apiBaseUrl;

    /** The client for the "baseurl" preference when set, else for {@link BuildConfig#BASE_URL}. */
    public static synchronized ApiInterface getApiInstance() {
        // Read on every call rather than once, so a changed preference takes effect on the next
        // call without a restart.
        Object stored = OfaSharedPreferences.getObject("baseurl");
        // Any non-null stored object becomes the URL through toString; only a null falls back to
        // the build-time default.
        String baseUrl = stored != null ? stored.toString() : BuildConfig.BASE_URL;
        // Example: the client was built for URL A and the preference now holds B, so B does not
        // equal A and a new client is built. While the preference still holds A, the cached client
        // is returned. Clients handed out earlier keep pointing at their old URL.
        if (apiInstance == null || !baseUrl.equals(apiBaseUrl)) {
            // Retrofit throws IllegalArgumentException when baseUrl does not end in '/', because
            // endpoint paths such as "GetToken" are resolved relative to it. Gson maps request and
            // response classes to JSON by field name.
            apiInstance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
            // Recorded only after the build succeeds, so a build that throws leaves the previous
            // client and URL pair unchanged.
            apiBaseUrl = baseUrl;
        }
        return apiInstance;
    }

    public interface ApiInterface {

        /**
         * Takes the app id only as a query parameter and sends no Authorization header, so it can
         * run before any token exists.
         */
        @GET("GetToken")
        Call<GetTokenResponse> getUser(@Query("appId") String appId);

        /**
         * The map is sent as a JSON object in the request body, one property per entry.
         */
        @POST("SetUpPin")
        Call<SetUpPinResponse> setUpPin(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                        @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                        @Header("DeviceId") String deviceId, @Body Map<String, String> body);

        /**
         * Each query map entry is appended to the URL as one query parameter of this GET.
         */
        @GET("GetSipStpResponse")
        Call<SipStpResponse> getSipStpResponse(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                               @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                               @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        @GET("GetSipStpRpt")
        Call<SipStpRptResponse> getSipStpRpt(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                             @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                             @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        @GET("Profile")
        Call<ProfileResponse> profile(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                      @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                      @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        /**
         * The UpdateProfile object is serialized by Gson into the JSON request body.
         */
        @POST("UpdateProfile")
        Call<UpdateProfileResponse> updateProfile(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                                  @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                                  @Header("DeviceId") String deviceId, @Body UpdateProfile updateProfile);

        @GET("GetResetAtrValForDividend")
        Call<ResetAttrValForDividendResponse> getResetAtrValForDividend(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        /**
         * Sends the NSE order as JSON, one iinProductDataList entry per scheme.
         */
        @POST("NewPurchase")
        Call<NewPurchaseResponse> newPurchase(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                @Header("DeviceId") String deviceId, @Body FreshPurchase body);

        /** The one call sent without the token and app headers. */
        @GET("GetBseSipFrequency")
        Call<GetBseSIPFrequency> getBseSipFrequency(@QueryMap Map<String, String> query);

        @GET("GetClientUMRNBankDetails")
        Call<UmrnBankListResponse> getClientUMRNBankDetails(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        /**
         * The lookup is a POST, so its fields travel in the JSON body rather than the query
         * string; unset fields are left out of that body.
         */
        @POST("GetSchemeNameBSE")
        Call<GetSchemeNameResponse> getSchemeNameBSE(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                @Header("DeviceId") String deviceId, @Body GetSchemeName body);

        /**
         * Sends the BSE order for one UCC as the JSON body.
         */
        @POST("NewPurchaseBSE")
        Call<NewPurchaseBseResponse> newPurchaseBSE(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                @Header("DeviceId") String deviceId, @Body FreshBsePurchase body);

        @GET("GetARNList")
        Call<ARNListResponse> getARNList(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                         @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                         @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        /**
         * Its result type is the AmcListResponse of this package, which DatabaseManager can cache
         * whole.
         */
        @GET("GetAMCList")
        Call<AmcListResponse> getAMCList(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                         @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                         @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);

        @GET("GetReconAlert")
        Call<ReconciliationResponse> getReconAlert(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                                   @Header("AppId") String appId, @Header("MacAddress") String macAddress,
                                                   @Header("DeviceId") String deviceId, @QueryMap Map<String, String> query);
    }
}
