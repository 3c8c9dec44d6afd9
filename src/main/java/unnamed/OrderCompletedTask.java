package unnamed;

import android.app.Activity;

import co.draretec.MainApplication;
import co.draretec.model.UserAccount;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Run after a purchase succeeds: the order spent points, so the balance is fetched again
 * (get_user_account) and handed to the application.
 */
public final class OrderCompletedTask implements Runnable {
    private final MainApplication app;

    public OrderCompletedTask(Activity activity) {
        this.app = (MainApplication) activity.getApplication();
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", DraretecPreferences.getCashButtonLoggedId());

        ApiHelper.getUserAccount2(params, new ApiHelper.ResultCallback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String response = body.string();
                    body.close();
                    UserAccount userAccount = new UserAccount(new JSONObject(response));
                    app.updateBalance(userAccount.getCurrentSave());
                } catch (Exception e) {
                    Logger6.logVerbose("error=%s", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger6.logVerbose("error=%s", throwable.getMessage());
            }
        });
    }
}
