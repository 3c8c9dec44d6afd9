/*
 * Drives Facebook sign-in for the login screens. setupFacebookLogin styles a LoginButton and
 * registers a callback whose success path fetches the user's Graph profile and posts it, with an
 * AES-encrypted key, to the backend login endpoint. A status other than 0 or -1 falls back to
 * sign-up. Two static fields carry state between these steps: the current access token and a
 * single progress dialog. Errors reach the caller as a Message on its MessageHandler, and success
 * reaches it through LoginCallback; the returned CallbackManager must be fed the activity's
 * results for any of this to fire.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.draretec.MainApplication;
import co.draretec.model.FacebookUserInfo;
import co.draretec.model.PersonalProfile;
import co.draretec.model.ResponseError;
import co.draretec.model.UserInfo;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.IntroActivity;
import co.draretec.ui.activity.LoginActivity;
import co.draretec.ui.activity.SignUpActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class FacebookLoginHelper {

  //region Members
  private static final String tag = Logger6.tagFor(FacebookLoginHelper.class);
  /**
   * One dialog slot shared by all attempts: each Graph success replaces it, and dismissProgress
   * closes only the instance stored last.
   */
  private static LoadingDialog progressDialog;
  /**
   * Set from the LoginResult or by refreshCurrentAccessToken; onGraphResponse reads its token
   * string to build facebook_key, so it must be non-null before that runs.
   */
  private static AccessToken currentToken;
  //endregion

  public interface LoginCallback {
    /**
     * eventCode is 2 when an existing account logged in through handleLoginResponse and 1 when a
     * new account was created through signUpWithFacebook.
     */
    void onSuccess(int eventCode, PersonalProfile personalProfile);
  }

  /**
   * getString throws JSONException for a missing key; swallowing it turns each absent Graph field
   * into null, and nulls are stripped from the form before it is sent.
   */
  private static String getStringOrNull(JSONObject graphResponse, String key) {
    String value = null;
    try {
      value = graphResponse.getString(key);
    } catch (JSONException e) {

    }
    return value;
  }//getStringOrNull()

  /**
   * Re-reads the SDK's current token into the shared field; the result is null when nobody is
   * signed in.
   */
  public static AccessToken refreshCurrentAccessToken() {
    currentToken = AccessToken.getCurrentAccessToken();
    return currentToken;
  }

  /**
   * Closes any leftover dialog and signs out of Facebook only when a token exists; the click
   * handler calls this so each attempt starts without the previous session.
   */
  public static void logOut2() {
    dismissProgress();

    if (AccessToken.getCurrentAccessToken() != null) {
      LoginManager.getInstance().logOut();
    }
  }

  public static CallbackManager setupFacebookLogin(final Activity activity,
                                                   LoginButton loginButton,
                                                   final MessageHandler<Context> handler,
                                                   LoginCallback callback) {

    // The same manager is registered with the button and returned; the caller has to pass its
    // onActivityResult data to it.
    CallbackManager callbackManager = CallbackManager.Factory.create();

    // Clears the button's built-in drawables so only the styled text shows.
    loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    loginButton.setTypeface(FontManager.getTertiaryRegular());
    loginButton.setAllCaps(true);
    loginButton.setOnClickListener(v -> onLoginButtonClick(activity, v));

    loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
    // Only onSuccess continues the flow; cancel just logs and error posts a message to the
    // handler.
    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult result) {
        // Stored before the Graph request because onGraphResponse builds facebook_key from this
        // token.
        currentToken = result.getAccessToken();

        // The me request runs asynchronously, and its callback continues in onGraphResponse with
        // the parsed JSON object.
        GraphRequest request = GraphRequest.newMeRequest(currentToken,
                (object, response) -> onGraphResponse(activity, handler, callback, object, response));

        Bundle parameters = new Bundle();
        // Graph returns only the listed fields; any other key read below through getStringOrNull
        // comes back null.
        parameters.putString("fields", "id,name,first_name,last_name,locale,picture,timezone,updated_time,verified,email");
        request.setParameters(parameters);
        request.executeAsync();
      }

      // Builds a FacebookUserInfo from the Graph JSON, then shows the progress dialog and posts
      // the login form; when object is null nothing further happens here.
      private void onGraphResponse(final Activity activity, final MessageHandler handler,
                                   final LoginCallback callback, JSONObject object, GraphResponse response) {
          Logger6.logInfo("graph response = " + response.toString());
        Logger6.logInfo(response.toString());
        FacebookUserInfo user = null;
        if (object != null) {
          // Birthday and zip code are set to "0" rather than read from Graph, and
          // signUpWithFacebook forwards those values as age and zip_code.
          user = new FacebookUserInfo()
                  .setId(getStringOrNull(object, "id"))
                  .setName(getStringOrNull(object, "name"))
                  .setFirstName(getStringOrNull(object, "first_name"))
                  .setLastName(getStringOrNull(object, "last_name"))
                  .setAgeRange(getStringOrNull(object, "age_range"))
                  .setLink(getStringOrNull(object, "link"))
                  .setGender(getStringOrNull(object, "gender"))
                  .setLocale(getStringOrNull(object, "locale"))
                  .setPicture(getStringOrNull(object, "picture"))
                  .setTimeZone(getStringOrNull(object, "timezone"))
                  .setUpdatedTime(getStringOrNull(object, "updated_time"))
                  .setVerified(getStringOrNull(object, "verified"))
                  .setEmail(getStringOrNull(object, "email"))
                  .setGender(getStringOrNull(object, "gender"))
                  .setBirthday("0")
                  .setZipCode("0");
        }

        if (user != null) {
          String timeStamp;
          String deviceId;
          String fb_key = null;
          String nickname;
          String email;
          String fb_email;
          String fb_id;
          String fb_name;
          String fb_first_name;
          String fb_last_name;
          String fb_link;
          String fb_gender;
          String fb_locale;
          String fb_picture;
          String fb_timezone;
          String fb_updated_time;
          String fb_verified;
          String fb_age_range;
          Map<String, String> fbInfo = null;
          // Effectively final copy so the Rx lambdas below can capture the user.
          FacebookUserInfo finalUser = user;
          try {
            // A new dialog is made on each Graph success but shown only while the activity is
            // alive, since showing a dialog on a finishing activity can throw.
            progressDialog = new LoadingDialog(activity);
            if (!activity.isFinishing()) {
              progressDialog.show();
            }
            // The login request goes out without a stored auth token, because the user has no
            // session yet.
            DraretecService api = ApiClient2.createUnauthenticatedService(DraretecService.class);
            if (user != null) {
              timeStamp = String.valueOf(System.currentTimeMillis());
              deviceId = DeviceIdHelper.getDeviceId(MainApplication.getInstance());
              // Joins four parts with "|": millis 123, id 42, device abc and token T give
              // "123|42|abc|T", which encryptAes turns into facebook_key below.
              fb_key = String.format("%s|%s|%s|%s", timeStamp, user.getId(), deviceId,
                      currentToken.getToken());
              nickname = user.getId();
              email = user.getEmail();

              fb_id = user.getId();
              fb_name = user.getName();
              fb_first_name = user.getFirstName();
              fb_last_name = user.getLastName();
              fb_email = user.getEmail();
              fb_age_range = user.getAgeRange();
              fb_link = user.getLink();
              fb_gender = user.getGender();
              fb_locale = user.getLocale();
              // A null picture throws here; the outer catch logs it and no request is sent.
              fb_picture = user.getPicture().toString();
              fb_timezone = user.getTimeZone();
              fb_updated_time = user.getUpdatedTime();
              fb_verified = String.valueOf(user.getVerified());

              // Plain keys carry the account identity; the fb[...] keys carry the raw Graph
              // profile fields.
              fbInfo = new HashMap<>();
              fbInfo.put("nickname", nickname);
              fbInfo.put("email", email);

              fbInfo.put("facebook_key", SignatureHelper.encryptAes(fb_key));
              fbInfo.put("device_id", DeviceIdHelper.getDeviceId(MainApplication.getInstance()));

              fbInfo.put("fb[fb_id]", fb_id);
              fbInfo.put("fb[name]", fb_name);
              fbInfo.put("fb[first_name]", fb_first_name);
              fbInfo.put("fb[last_name]", fb_last_name);
              fbInfo.put("fb[email]", fb_email);
              fbInfo.put("fb[age_range]", fb_age_range);
              fbInfo.put("fb[link]", fb_link);
              fbInfo.put("fb[gender]", fb_gender);
              fbInfo.put("fb[locale]", fb_locale);
              fbInfo.put("fb[picture]", fb_picture);
              fbInfo.put("fb[timezone]", fb_timezone);
              fbInfo.put("fb[updated_time]", fb_updated_time);
              fbInfo.put("fb[verified]", String.valueOf(fb_verified));
            }
            // Retrofit refuses null form values: fields Facebook did not return, and facebook_key
            // (encryptAes answers null without its key), are left out.
            fbInfo.values().removeAll(Collections.singleton(null));
            // The network call runs on the io scheduler and both outcomes arrive on the main
            // thread, where the dialog, handler and callback are used.
            api.facebookLogin(fbInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleLoginResponse(activity, finalUser, handler, callback, result),
                            e -> handleLoginError(handler, e));

          } catch (Exception e) {
            // Any failure while building or subscribing is only logged.
            Logger6.logVerbose("error=%s", e.getMessage());
          }
        }
      }

      @Override
      public void onCancel() {
        Logger6.logInfo("onCancel() - Facebook login");
      }

      @Override
      public void onError(FacebookException exception) {
        Logger6.logInfo("onError() - Facebook login");
        // An SDK error reaches the caller as an ERROR_DATA_PROCESSING message carrying the
        // exception text.
        sendErrorMessage(handler, ErrorType.ERROR_DATA_PROCESSING, exception.getMessage());
      }
    });

    return callbackManager;
  }//setupFacebookLogin()

  /**
   * Runs on each tap: hides the soft keyboard, records an Adjust event whose token depends on the
   * activity type, shows the country check dialog, then signs out of any earlier session.
   */
  private static void onLoginButtonClick(Activity activity, View v) {
    // Hide keyboard
    if (activity.getCurrentFocus() != null) {
      InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Current focus is checked first because without a focused view there is no window token to
      // hide the keyboard from.
      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    // log event
    if (activity instanceof IntroActivity) {
      AdjustHelper.trackEvent("slc0fs");
    } else if (activity instanceof LoginActivity) {
      AdjustHelper.trackEvent("wxs42s");
    }

    CountryCheck.showCountryCheckDialog(activity);

    logOut2();
  }

  private static void handleLoginResponse(Activity activity, FacebookUserInfo user,
                                          MessageHandler<Context> handler,
                                          LoginCallback callback, ResponseBody body) {
    // Expects JSON holding status_code and status_msg; a body that fails to parse or lacks either
    // key is handled like an unknown account and goes to sign-up.
    String json = HttpClientFactory.readBodyString(body);
    JSONObject jsonObject;
    int statusCode;
    String statusMessage;
    try {
      jsonObject = new JSONObject(json);
      statusCode = jsonObject.getInt("status_code");
      statusMessage = jsonObject.getString("status_msg");
    } catch (JSONException e) {
      Logger6.logVerbose("error=%s", e);
      EventType2 eventType = EventType2.LOGIN_FACEBOOK;
      AnalyticsHelper.logLoginFailure();
      signUpWithFacebook(activity, user, handler, callback);
      dismissProgress();
      return;
    }
    // status_code 0 means logged in with the profile JSON under data; -1 is a server error whose
    // status_msg goes to the handler; any other value, such as 1, starts signUpWithFacebook.
    if (statusCode == 0) {
      try {
        // The profile is parsed and saved together with the Facebook user before the callback
        // fires with code 2; a missing or malformed data field is reported to the handler instead.
        PersonalProfile pp = PersonalProfile.parseJSON(jsonObject.getString("data"));
        PersonalProfile.savePersonalProfile(pp, user);
        pp.getNickname();
        AnalyticsHelper.logLoginSuccess();
        callback.onSuccess(2, pp);
      } catch (JSONException e) {
        EventType2 eventType = EventType2.LOGIN_FACEBOOK;
        AnalyticsHelper.logLoginFailure();
        sendErrorMessage(handler, ErrorType.ERROR_DATA_PROCESSING, e.getClass().getSimpleName()
            + "-" + e.getMessage());
      }
    } else if (statusCode == -1) {
      EventType2 eventType = EventType2.LOGIN_FACEBOOK;
      new ServerErrorMessage(statusMessage);
      AnalyticsHelper.logLoginServerError();
      sendErrorMessage(handler, ErrorType.ERROR_DATA_PROCESSING, statusMessage);
    } else {
      signUpWithFacebook(activity, user, handler, callback);
    }
    // Reached after each branch except the parse failure, which dismisses on its own before
    // returning.
    dismissProgress();
  }//handleLoginResponse()

  /**
   * Transport or HTTP failures close the dialog, record a login failure and forward the text from
   * ApiHelper.errorMessage.
   */
  private static void handleLoginError(MessageHandler handler, Throwable e) {
    dismissProgress();
    EventType2 eventType = EventType2.LOGIN_FACEBOOK;
    AnalyticsHelper.logLoginFailure();
    String errorMessage = ApiHelper.errorMessage(e);
    sendErrorMessage(handler, ErrorType.ERROR_DATA_PROCESSING, errorMessage);
  }//handleLoginError()

  /**
   * Does nothing when no dialog exists or it is already hidden; an exception from dismiss is
   * ignored.
   */
  private static void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {

      }
    }
  }//dismissProgress()

  /**
   * The Message's what is the ErrorType ordinal and obj is the text, so receivers match on
   * ordinals and reordering ErrorType changes the codes they see.
   */
  private static void sendErrorMessage(MessageHandler<Context> handler, ErrorType errorType,
                                       String message) {

    Message errMsg = handler.obtainMessage(errorType.ordinal(), message);
    handler.sendMessage(errMsg);
  }//sendErrorMessage()

  /**
   * Creates an account from Facebook data. When the id, email or a recognised gender is missing,
   * it opens SignUpActivity prefilled with what is known. Otherwise it builds the sign-up form and
   * posts it through ApiHelper.signUp.
   */
  private static void signUpWithFacebook(Context context, FacebookUserInfo user,
                                         MessageHandler<Context> handler, LoginCallback callback) {
    Map<String, String> params;
    boolean isFacebookDataValid = user.getId() != null
        && !user.getId().equals("")
        && user.getEmail() != null
        && !user.getEmail().equals("")
        && genderToCode(user.getGender()) > 0;

    // context must be an Activity on this path, because the form is started for a result with
    // request code 1.
    if (!isFacebookDataValid) {
      Intent intent;
      intent = new Intent(context, SignUpActivity.class);
      intent.putExtra("isFromFB", true);
      intent.putExtra("nickname", user.getId());
      intent.putExtra("email", user.getEmail());

      intent.putExtra("fb_email", user.getEmail());
      intent.putExtra("fb_id", user.getId());
      intent.putExtra("age", user.getBirthday());
      intent.putExtra("sex", genderToCode(user.getGender()));
      intent.putExtra("zip_code", user.getZipCode());
      ((Activity) context).startActivityForResult(intent, 1);
      return;
    }

    // A missing referral code is sent as an empty string rather than null.
    String refferralCode = DraretecPreferences.getInstance().getString("rec_code", null);
    if (refferralCode == null)
      refferralCode = "";

    // do signup
    try {
      String deviceId = DeviceIdHelper.getDeviceId(MainApplication.getInstance());
      // Carrier
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
          Context.TELEPHONY_SERVICE);
      // Carrier name reported by the current network operator, sent with the sign-up form.
      String carrierName = telephonyManager.getNetworkOperatorName();

      // The AuthType ordinal marks the account as Facebook; the id and the email are each passed
      // twice, and the device id is sent both plain and through encryptAes.
      params = ApiHelper.buildSignUpParams(
          String.valueOf(PersonalProfile.AuthType.Facebook.ordinal()),
          user.getId(),
          user.getEmail(),
          null, null,
          user.getEmail(),
          user.getId(),
          user.getBirthday(),
          String.valueOf(genderToCode(user.getGender())),
          user.getZipCode(),
          refferralCode,
          deviceId,
          String.valueOf(DraretecPreferences.isRunOnRootedDevice()),
          carrierName,
          SignatureHelper.encryptAes(deviceId),
          null
      );

      // Add common params
      ApiHelper.addCommonParams(params);

      // A reply without errors saves the profile and fires the callback with code 1; a reply with
      // errors posts only the first message to the handler.
      ApiHelper.signUp(params, new ApiHelper.ResultCallback2() {
        @Override
        public void onSuccess(Object result) {
          UserInfo userInfo = (UserInfo) result;
          dismissProgress();
          if (!userInfo.hasErrors()) {
            PersonalProfile pp = PersonalProfile.build(userInfo);
            // If PersonalProfile.build returns null, nothing is saved and the caller is not told.
            if (pp != null) {
              PersonalProfile.savePersonalProfile(pp, user);
              pp.getNickname();
              AnalyticsHelper.logSignUpSuccess();
              callback.onSuccess(1, pp);
            }
          } else {
            List<ResponseError> errors = userInfo.getErrors();
            // An error reply with an empty error list sends nothing to the handler.
            if (errors.size() > 0) {
              EventType2 eventType = EventType2.SIGNUP_FACEBOOK;
              new ServerErrorMessage(errors.get(0).getMessage());
              AnalyticsHelper.logSignUpFailure();

              Message msg = handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(),
                  errors.get(0).getMessage());
              handler.sendMessage(msg);
            }
          }
        }

        @Override
        public void onError(Throwable error) {
          // A failed sign-up request records a sign-up failure and forwards ApiHelper's message
          // text to the handler.
          EventType2 eventType = EventType2.SIGNUP_FACEBOOK;
          AnalyticsHelper.logSignUpFailure();
          String errorMessage = ApiHelper.errorMessage(error);
          sendErrorMessage(handler, ErrorType.ERROR_DATA_PROCESSING, errorMessage);
        }
      });
    } catch (Exception e) {
      // Failures while building the form, for example a missing telephony service, are logged and
      // counted as a login failure; the handler gets no message.
      EventType2 eventType = EventType2.SIGNUP_FACEBOOK;
      AnalyticsHelper.logLoginFailure();
      Logger6.logVerbose("error=%s", e.getMessage());
    }
  }//signUpWithFacebook()

  /**
   * Maps Graph gender text to codes: "male" gives 1, "female" gives 2, and anything else,
   * including null, gives -1; signUpWithFacebook accepts only positive codes.
   */
  private static int genderToCode(String gender) {
    if (gender != null) {
      if (gender.equals("male")) {
        return 1;
      } else if (gender.equals("female")) {
        return 2;
      }
    }
    return -1; // default
  }//genderToCode()
}
