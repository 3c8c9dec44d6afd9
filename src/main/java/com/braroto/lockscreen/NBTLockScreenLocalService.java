/*
 * Bound service that exposes one remote action; each call of performAction is passed to whichever
 * lock-request callback was last stored in the static field.
 */
package com.braroto.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.ILockScreenLocalService;

public class NBTLockScreenLocalService extends Service {

	public interface LockScreenCallback {
		void onLockRequest();
	}

	/**
	 * Shared by every binding and replaced by each setCallback call.
	 */
	private static LockScreenCallback callback;

	public static void setCallback(LockScreenCallback callback) {
		NBTLockScreenLocalService.callback = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ILockScreenLocalService.Stub() {
			@Override
			public void performAction() throws RemoteException {
				callback.onLockRequest();
			}
		};
	}
}
