/*
 * Keeps static lists of ad URLs by state, shared by every caller in the process; each check is a
 * linear contains search and each add appends without checking, so a URL can appear more than
 * once.
 */
package unnamed;

import java.util.ArrayList;

public final class AdUrlLists {
    private static ArrayList<String> blockedUrls = new ArrayList<>();
    private static ArrayList<String> allowedUrls = new ArrayList<>();
    private static ArrayList<String> clickedUrls = new ArrayList<>();
    private static ArrayList<String> loadedUrls = new ArrayList<>();
    private static ArrayList<String> pendingUrls = new ArrayList<>();
    private static ArrayList<String> failedUrls = new ArrayList<>();
    private static ArrayList<String> trackedUrls = new ArrayList<>();

    public static boolean isBlocked(String url) {
        return blockedUrls.contains(url);
    }

    public static void addBlocked(String url) {
        blockedUrls.add(url);
    }

    public static boolean isAllowed(String url) {
        return allowedUrls.contains(url);
    }

    public static void addAllowed(String url) {
        allowedUrls.add(url);
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so a URL added twice still counts as
     * allowed after one removal.
     */
    public static void removeAllowed(String url) {
        allowedUrls.remove(url);
    }

    public static boolean isClicked(String url) {
        return clickedUrls.contains(url);
    }

    public static void addClicked(String url) {
        clickedUrls.add(url);
    }

    public static void removeClicked(String url) {
        clickedUrls.remove(url);
    }

    public static boolean isLoaded(String url) {
        return loadedUrls.contains(url);
    }

    /**
     * Nothing here ever removes entries from the blocked, loaded, pending or tracked lists, so
     * once a URL is added it stays for the life of the process.
     */
    public static void addLoaded(String url) {
        loadedUrls.add(url);
    }

    public static boolean isPendingOrFailed(String url) {
        return pendingUrls.contains(url) || failedUrls.contains(url);
    }

    public static void addPending(String url) {
        pendingUrls.add(url);
    }

    public static boolean isTracked(String url) {
        return trackedUrls.contains(url);
    }

    public static void addTracked(String url) {
        trackedUrls.add(url);
    }
}
