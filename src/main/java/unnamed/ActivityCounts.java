package unnamed;

/**
 * This class represents activity counts for an Android app.
 */
final class ActivityCounts
{
    /**
     * Both counts start at -1 until something assigns them.
     */
    int activityCount = -1;
    int activityCountMinute = -1;

    ActivityCounts() {}
}
