/*
 * Event listener that can also receive Android Intents through onIntent.
 */
package unnamed;

import android.content.Intent;

/**
 * Intent listener
 * 
 */
public interface IntentListener extends EventListener {
	public void onIntent(Intent intent);
}
