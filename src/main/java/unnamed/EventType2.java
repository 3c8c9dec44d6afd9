package unnamed;

/**
 * Event types of client log entries, each with its numeric code.
 */
public enum EventType2 {

    // sign-up events
    SIGNUP_EMAIL(100),
    SIGNUP_FACEBOOK(101),
    SIGNUP_FACEBOOK_MORE_INFO(102),

    // login events
    LOGIN_EMAIL(110),
    LOGIN_FACEBOOK(111),

    // click events
    CLICK_UNLOCK(200),

    CLICK_ACTION(201),
    CLICK_ACTION_CPI(202),
    CLICK_ACTION_CPA(203),
    CLICK_ACTION_FYBER(204),

    // system events
    CREATE_PASSWORD(900),
    OAUTH_GET_ACCESS_TOKEN(901),
    EMAIL_NULL(902),

    ;

    /**
     * Codes are grouped by range: 100s for sign-up and login, 200s for clicks, 900s for system
     * events.
     */
    private int code;

    private EventType2(int code) {
        this.code = code;
    }
}
