package co.draretec.network;

import co.draretec.model.AccessToken;
import co.draretec.model.ExpectedValue;
import co.draretec.model.LotteryBettingAmount;
import co.draretec.model.LotteryHeartResponse;
import co.draretec.model.Product;
import co.draretec.model.ReferralCode;
import co.draretec.model.ResponseBase;
import co.draretec.model.ResponseDrawLottery;
import co.draretec.model.UserInfo;
import co.draretec.model.VersionInfo;
import co.draretec.model.geolocation.GeoLocation;
import co.draretec.model.news.News;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * <p>이 클래스에서는 Draretec Server를 사용하기 위한 인터페이스를 정의하고 있다.</p>
 */

public interface DraretecService {

    /**
     * <p>이 함수에서는 app 의 내부 설정 값을 서버로부터 가져온다.</p>
     * @return retrofit response object
     */
    @GET("get_app_configs")
    Observable<ResponseBody> getAppConfig();

    /**
     * <p>이 함수에서는 server 에 device 의 geo location 을 queries 한다.</p>
     * @return GeoLocation
     */
    @GET("get_geolocation")
    Observable<GeoLocation> getGeoLocation();

    /**
     * <p>google advertising id 를 서버에 갱신하기 위해 사용하는 함수.</p>
     * @param nickname user Id or login name
     * @param key certification key
     * @param params additional field map
     * @return response base
     */
    @FormUrlEncoded
    @POST("update_google_ad_id")
    Observable<ResponseBase> updateGoogleAdId(@Field("nickname") String nickname, @Field("key") String key, @FieldMap Map<String, String> params);

    /**
     * draretec's version info query
     * @return version info
     */
    @GET("get_version")
    Observable<VersionInfo> getVersion();

    /**
     * <p>nickname 과 password 로 login 을 진행한다.</p>
     * @param email user's login name
     * @param password user's password
     * @param deviceId device id
     * @return okhttp3 response object
     */
    @FormUrlEncoded
    @POST("user_login")
    Observable<ResponseBody> login(@Field("nickname") String email, @Field("password") String password,
                                   @Field("device_id") String deviceId);

    /**
     * <p>facebook login 을 진행한다.</p>
     * @param map login field map
     * @return retrofit2 response object
     */
    @FormUrlEncoded
    @POST("fbuser_login")
    Observable<ResponseBody> facebookLogin(@FieldMap Map<String, String> map);

    /**
     * <p>reward 를 얻기 위한 attendance api</p>
     * @param nickname user id
     * @param deviceId user's serial
     * @param androidId generated android id
     * @param ageInDays age of install in days
     * @return retrofit2 response object
     */
    @FormUrlEncoded
    @POST("set_attendance_reward")
    Observable<ResponseBase> setAttendanceReward(@Field("nickname") String nickname,
                                                 @Field("device_id") String deviceId,
                                                 @Field("android_id") String androidId,
                                                 @Field("age_in_days") String ageInDays);

    /**
     * <p>GCM 토큰 정보를 설정한다.</p>
     * @param nickname user id
     * @param gcmToken gcm token
     * @return response object
     */
    @FormUrlEncoded
    @POST("register_gcm_token")
    Observable<ResponseBase> setGCMToken(@Field("nickname") String nickname, @Field("gcm_token") String gcmToken);

    /**
     * <p>서버에서 AccessToken 을 응답 받는다.</p>
     * @param clientId client id
     * @param clientSecret client secret
     * @param grantType login grant type
     * @param redirectUri redirect uri
     * @param username user's login name
     * @param password password
     * @return restful response object
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<AccessToken> getAccessToken(@Field("client_id") String clientId,
                                            @Field("client_secret") String clientSecret,
                                            @Field("grant_type") String grantType,
                                            @Field("redirect_uri") String redirectUri,
                                            @Field("username") String username,
                                            @Field("password") String password);

    /**
     * <p>유저 계정 삭제를 위한 api queries function</p>
     * @param email user 의 login name 을 queries
     * @param password password
     * @return response body string
     */
    @FormUrlEncoded
    @POST("delete_user")
    Observable<String> unRegister(@Field("nickname") String email, @Field("password") String password);

    /**
     * <p>user password 변경 api</p>
     * @param nickname user id
     * @param currentPassword current password
     * @param newPassword new password
     * @return response body string
     */
    @FormUrlEncoded
    @POST("change_password")
    Observable<String> changePassword(@Field("nickname") String nickname, @Field("current_password") String currentPassword,
                                       @Field("new_password") String newPassword);

    /**
     * <p>user info 설정 api</p>
     * @param nickname user id
     * @param email user's email
     * @param password user's draretec password
     * @param age user's age
     * @param sex user's gender
     * @param zipCode user's zip code
     * @param paypalId user's paypal id
     * @return retrofit response body
     */
    @FormUrlEncoded
    @POST("update_user")
    Observable<UserInfo> setUserInfo(@Field("nickname") String nickname,
                                      @Field("email") String email,
                                      @Field("password") String password,
                                      @Field("age") String age,
                                      @Field("sex") String sex,
                                      @Field("zip_code") String zipCode,
                                      @Field("paypal_id") String paypalId);

    /**
     * <p>facebook 사용자의 password 를 서버에 등록한다.</p>
     * @param nickname user's id
     * @param deviceId device id
     * @param passKey password key
     * @return response body string
     */
    @FormUrlEncoded
    @POST("fb_password_register")
    Observable<String> setPassword(@Field("nickname") String nickname, @Field("device_id") String deviceId,
                                   @Field("pass_key") String passKey);

    /**
     * <p>회원 가입을 위해서 사용되는 api</p>
     * @param params generated hash map
     * @return retrofit response object
     */
    @FormUrlEncoded
    @POST("users")
    Observable<UserInfo> signup(@FieldMap Map<String, String> params);

    /**
     * <p>offer wall item 목록을 가져오는 함수</p>
     * @param deviceId device id
     * @param map additional field map
     * @return response body
     */
    @FormUrlEncoded
    @POST("get_offer_wall_list")
    Observable<ResponseBody> getOfferWallItem(@Field("device_id") String deviceId, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_earn_more_list_v2")
    Observable<ResponseBody> getThirdPartyOfferWallItem(@FieldMap Map<String, String> map);

    /**
     * <p>shoppingMall 에 존재하는 전체 products 들의 정보를 서버로부터 가져온다.</p>
     * @return body response
     */
    @FormUrlEncoded
    @POST("get_published_product_list")
    Observable<List<Product>> getProductList(@FieldMap Map<String, String> map);

    /**
     * <p>기프트 아이템 구매 함수, </p>
     * @param nickname user Id Key
     * @param password user's password
     * @param productID product id for purchase
     * @param phoneNumber user account information required
     * @param timestamp request timestamp
     * @return body response object.
     */
    @FormUrlEncoded
    @POST("purchase_product")
    Observable<ResponseBody> purchaseProduct(@Field("nickname") String nickname, @Field("password") String password,
                                             @Field("product_id") String productID, @Field("phone_number") String phoneNumber,
                                             @Field("timestamp") String timestamp);


    /**
     * This is a GET, so nickname, key and new_game travel in the URL query string. A null argument
     * drops that parameter rather than sending it empty. The raw body is returned, so the caller
     * parses it and must close it.
     */
    @GET("get_game_list")
    Observable<ResponseBody> getGameList(@Query("nickname") String nickname, @Query("key") String key, @Query("new_game") String newGame);

    /**
     * Only nickname and ad_id are sent. Unlike the neighbouring coupon and game calls, there is no
     * key parameter.
     */
    @GET("generate_coupon_info")
    Observable<ResponseBody> generateCoupon(@Query("nickname") String nickname, @Query("ad_id") String adId);

    /**
     * Same query layout as getGameList without new_game. A null key is omitted from the URL rather
     * than rejected by the client.
     */
    @GET("coupon_numbers")
    Observable<ResponseBody> getCoupon(@Query("nickname") String nickname, @Query("key") String key);

    @POST("get_game_result")
    Observable<ResponseBody> getGameResult(@Query("nickname") String nickname, @Query("id") int id, @Query("reward") String reward, @Query("key") String key);

    /**
     * Same layout as getGameResult. Both ints are always present: id 3 and result_amount 150 give
     * save_game_point?nickname=…&id=3&result_amount=150&key=….
     */
    @POST("save_game_point")
    Observable<ResponseBody> saveGamePoint(@Query("nickname") String nickname, @Query("id") int id, @Query("result_amount") int resultAmount, @Query("key") String key);


    /**
     * <p>reward history queries function</p>
     * @param nickname draretec id
     * @param email user's email
     * @param type history type
     * @return retrofit response instance
     */
    @FormUrlEncoded
    @POST("reward_history")
    Observable<ResponseBody> getRewardHistory(@Field("nickname") String nickname, @Field("email") String email,
                                                @Field("type") String type);


    /**
     * Every field comes from the map, so the caller alone decides which keys reach the server. A
     * null map or null value fails before the request is sent.
     */
    @FormUrlEncoded
    @POST("get_user_account")
    Observable<ResponseBody> getUserAccount(@FieldMap Map<String, String> params);

    /**
     * This is form-encoded, so nickname and key go in the body, not the URL. A null argument
     * leaves that field out.
     */
    @FormUrlEncoded
    @POST("get_user_items")
    Observable<ResponseBody> getUserItem(@Field("nickname") String nickname, @Field("key") String key);

    /**
     * The reply is converted into UserInfo, so the server response must match that model or
     * conversion fails on the stream.
     */
    @FormUrlEncoded
    @POST("set_paypal_id")
    Observable<UserInfo> setPaypalId(@Field("nickname") String nickname, @Field("paypal_id") String paypalId);



    /**
     * <p>Ad Placement 별 Information configs queries</p>
     * @param deviceId 단말 아이디
     * @param appVersion app version
     * @param map additional field map
     * @return body response
     */

    @FormUrlEncoded
    @POST("get_meta_matrix")
    Observable<ResponseBody> getAdPlacementInfo(@Field("device_id") String deviceId,
                                                 @Field("app_ver") String appVersion,
                                                 @FieldMap Map<String, String> map);

    /**
     * <p>reset user password</p>
     * @param nickname user id
     * @param email user's email
     * @return retrofit2 response
     */

    @FormUrlEncoded
    @POST("find_user_password")
    Observable<String> resetUserPassword(@Field("nickname") String nickname, @Field("email") String email);



    /**
     * <p>특정 광고 상태를 경신하기 위한 api</p>
     * @param nickname user id
     * @param map additional field map
     * @return response body
     */
    @FormUrlEncoded
    @POST("send_ad_event")
    Observable<String> sendAdEvent(@Field("nickname") String nickname, @FieldMap Map<String, String> map);

    /**
     * <p>user 의 총 purchase money amount 를 가져오기 위한 함수</p>
     * @param nickname user id
     * @param map additional field map
     * @return response body
     */
    @FormUrlEncoded
    @POST("get_total_purchase")
    Observable<String> getPurchaseCount(@Field("nickname") String nickname, @FieldMap Map<String, String> map);

    /**
     * <p>user 의 총 recommendation money amount 를 가져오기 위한 함수</p>
     * @param nickname user id
     * @param map additional field map
     * @return response body
     */
    @FormUrlEncoded
    @POST("get_total_recommendation")
    Observable<String> getRecommendationCount(@Field("nickname") String nickname, @FieldMap Map<String, String> map);

    /**
     * paypal login function
     * @param authToken paypal auth code
     * @param scriptID paypal id
     * @return response body
     */

    @FormUrlEncoded
    @POST("paypal_login")
    Observable<ResponseBody> paypalLogin(@Field("code") String authToken, @Field("paypal_id") String scriptID);


    /**
     * <p>referral code 요청</p>
     * @param nickname user id to confirm user identity
     * @return response body
     */
    @GET("request_code")
    Observable<ReferralCode> getReferralCode(@Query("nickname") String nickname);


    /**
     * <p>custom referral code 등록 과정</p>
     * @param nickname user id
     * @param referralCode submit referral code
     * @return response body
     */
    @FormUrlEncoded
    @POST("register_custom_code")
    Observable<ReferralCode> setReferralCode(@Field("nickname") String nickname, @Field("referral_code") String referralCode);


    /**
     * <p>referral code 를 제출하여 point 를 받는 과정 </p>
     * @param nickname user id
     * @param referralCode referral code
     * @param deviceId device id
     * @param checkKey generated key for code check
     * @return response body
     */
    @FormUrlEncoded
    @POST("redeem_code")
    Observable<ResponseBase> earnByReferral(@Field("nickname") String nickname, @Field("referral_code") String referralCode,
                                             @Field("device_id") String deviceId, @Field("check_key") String checkKey);

    /**
     * <p>튜토리얼 진행 정보를 서버에 저장한다.</p>
     * @param nickname user id
     * @param deviceId device id for tracking user
     * @param type submit type
     * @return reward amount
     */
    @FormUrlEncoded
    @POST("set_tutorial_reward")
    Observable<String> setTutorialReward(@Field("nickname") String nickname, @Field("device_id") String deviceId, @Field("type") String type);


    /**
     * The map entries are appended after nickname. If the map also holds a "nickname" key, the
     * parameter appears twice in the URL. A null map is rejected.
     */
    @GET("get_completed_offer_list")
    Observable<ResponseBody> getCompletedFyberAdList(@Query("nickname") String nickname, @QueryMap Map<String, String> queryMap);

    /**
     * The entire form comes from params. The same null and empty rules apply as for
     * getThirdPartyOfferWallItem.
     */
    @FormUrlEncoded
    @POST("click_infos2")
    Observable<ResponseBody> sendClickInfo(@FieldMap Map<String, String> params);

    /**
     * The only input is nickname in the query string. The reply is converted straight into
     * ExpectedValue rather than returned raw.
     */
    @GET("get_projected_value")
    Observable<ExpectedValue> getExpectedValue(@Query("nickname") String nickname);

    /**
     * <p>encrypted published list</p>
     * @param deviceId device id
     * @param appVersion app version
     * @param timeOffset timezone offset
     * @param params additional field map
     * @return response body
     */
    @FormUrlEncoded
    @POST("encrypt_publish")
    Observable<ResponseBody> getAdvertisementList(@Field("device_id") String deviceId, @Field("app_ver") String appVersion, @Field("timezone_offset") String timeOffset, @FieldMap Map<String, String> params);



    /**
     * country is the only parameter. Passing null requests news_top_headlines with no country at
     * all.
     */
    @GET("news_top_headlines")
    Observable<News> getNews(@Query("country") String country);

    /**
     * This is a GET with nickname and key in the URL. The raw body is returned, so the caller
     * handles parsing and closing.
     */
    @GET("get_recent_winners")
    Observable<ResponseBody> getRecentWinners(@Query("nickname") String nickname, @Query("key") String key);

    /**
     * Only nickname is sent. The reply is converted into LotteryHeartResponse.
     */
    @GET("get_lottery_heart")
    Observable<LotteryHeartResponse> getLotteryHeart(@Query("nickname") String nickname);

    /**
     * count and timestamp are Strings, so the caller formats the numbers itself. A count of 5 is
     * sent as "5" in the form body.
     */
    @FormUrlEncoded
    @POST("update_lottery_heart")
    Observable<ResponseBase> updateLotteryHeart(@Field("nickname") String nickname, @Field("count") String count,
                                                 @Field("timestamp") String timestamp);

    /**
     * amount is sent as text in the form body. The result is converted into ResponseDrawLottery.
     */
    @FormUrlEncoded
    @POST("draw_lottery")
    Observable<ResponseDrawLottery> drawLottery(@Field("nickname") String nickname, @Field("amount") String amount);

    /**
     * Takes no parameters. The same request is sent for every user.
     */
    @GET("lottery_betting_amounts")
    Observable<LotteryBettingAmount> getLotteryBettingAmounts();

}
