/*
 * Process-wide holder of the current ad session's start time, ids, click and view counters, config
 * and tags. It is reached through a lazily created singleton, and its fields are public and
 * mutable.
 */
package unnamed;

import java.util.GregorianCalendar;
import java.util.List;

public class AdSessionState {

    public GregorianCalendar startTime;
    public String sessionId;
    public String accountId;
    public int clickCount = -1;
    public int viewCount = -1;
    public Ads.AdConfig config;
    public List<String> tags;

    /**
     * The field is volatile so that the double-checked lock in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile AdSessionState instance;

    private AdSessionState() {

    }

    /**
     * Only the first caller that finds the field null inside the lock creates the instance. Later
     * calls return it without locking.
     */
    public static AdSessionState getInstance() {
        if (instance == null) {
            synchronized (AdSessionState.class) {
                if (instance == null) {
                    instance = new AdSessionState();
                }
            }
        }
        return instance;
    }
}
