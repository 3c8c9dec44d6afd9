/*
 * Names the activity lifecycle and key-press events that can be reported.
 */
package unnamed;

public enum LifecycleEvent {
	ON_START,
	ON_CREATE,
	ON_RESUME,
	ON_DESTROY,
	ON_PAUSE,
	KEY_DOWN,
	ON_RESTORE,
	ON_STOP
}
