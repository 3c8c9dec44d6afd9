/*
 * Presents a game's result. A selection records the amount and count and passes the count to the
 * view. Dismissal then sends that amount for the logged-in user to the server. The reply is parsed
 * on the main thread: the new balance goes to the view, and the game count is raised by one and
 * set as an analytics user property. onSelect must come before onDismiss, or the request carries
 * an amount of 0.
 */
package unnamed;

import android.util.Pair;

import co.draretec.network.DraretecService;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import com.google.common.base.Preconditions;
import rx.android.schedulers.AndroidSchedulers;

public class GameResultPresenter implements EarnMoreEvents.OnSelectionListener {
    private static final String TAG = Logger6.tagFor(GameResultPresenter.class);

    private final EarnMoreEvents.ListEventListener view;
    private final Object repository;

    private int count;
    private int amount;

    /**
     * Rejects null arguments with a NullPointerException, then hands itself to the view through
     * setPresenter.
     */
    public GameResultPresenter(Object repository,
                               EarnMoreEvents.ListEventListener tasksView) {
        this.repository = Preconditions.checkNotNull(repository, "Repository cannot be null");
        view = Preconditions.checkNotNull(tasksView, "tasksView cannot be null!");
        view.setPresenter(this);
    }

    @Override
    public final void onDismiss() {
        String userId = DraretecPreferences.getCashButtonLoggedId();

        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getGameResult(userId, amount, "false", SignatureHelper.encryptAes(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ResponseBody responseBody) -> onGameResultLoaded(responseBody),
                        (Throwable error) -> onGameResultError(error));
    }

    /**
     * A null body is ignored. A missing or non-integer field logs the error and leaves the view
     * untouched. A game_count of 0 sets the property to 1, and any other n sets it to n + 1.
     */
    private void onGameResultLoaded(ResponseBody body) {
        String bodyString = HttpClientFactory.readBodyString(body);

        if (bodyString != null) {
            try {
                JSONObject json = new JSONObject(bodyString);
                int balance = json.getInt("result_amount");
                int winPoint = json.getInt("win_point");
                int gameCount = json.getInt("game_count");

                if (gameCount == 0) {
                    AnalyticsHelper.setUserProperties(new Pair<>("Game Count", 1));
                    (new Pair[1])[0] = new Pair<>("Game Count", 1);
                    AnalyticsHelper.flush();

                } else {
                    AnalyticsHelper.setUserProperties(new Pair<>("Game Count", gameCount + 1));
                    (new Pair[1])[0] = new Pair<>("Game Count", gameCount + 1);
                    AnalyticsHelper.flush();
                }

                view.onItemRemoved(balance);

            } catch (JSONException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }
    }

    private void onGameResultError(Throwable error) {

    }

    /**
     * The count goes straight to the view. Both values are kept, but onDismiss sends only the
     * amount.
     */
    @Override
    public final void onSelect(int amount, int count) {
        this.count = count;
        this.amount = amount;
        view.onItemAdded(count);
    }
}
