package unnamed;

import java.util.ArrayList;

/** Told on the main thread whether JsonPostTask's items were sent. */
public interface PostResultCallback {
    void onPostResult(ArrayList sentItems, boolean success);
}
