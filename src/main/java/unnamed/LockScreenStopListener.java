/*
 * Clears the application's pendingIntent whenever the lock-screen service reports a lock request.
 */
package unnamed;

import co.draretec.MainApplication;

import com.braroto.lockscreen.NBTLockScreenLocalService;

public final class LockScreenStopListener implements NBTLockScreenLocalService.LockScreenCallback {
	@Override
	public final void onLockRequest() {
		MainApplication.getInstance().pendingIntent = null;
	}
}
