/*
 * Grants each request for more web database quota.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class QuotaIncreasingChromeClient extends WebChromeClient {
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // A left shift by one doubles the estimate, for example 5,000,000 bytes becomes
        // 10,000,000, leaving headroom.
        quotaUpdater.updateQuota(estimatedSize << 1);
    }
}
