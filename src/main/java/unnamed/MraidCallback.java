/*
 * Callbacks for MRAID requests coming from ad content: visibility, resize, orientation, open,
 * ready, close, error and video playback.
 */
package unnamed;

public interface MraidCallback {
    void onVisibilityChanged(boolean viewable);

    void onResize(int width, int height, int axisX, int axisY, String customClosePosition, boolean allowOffscreen);

    void onOrientationChanged(boolean allowOrientationChange, int forceOrientation);

    void onOpen(String url, boolean isCache);

    void onReady();

    void onClose();

    void onError(String message);

    void onPlayVideo2(String url);
}
