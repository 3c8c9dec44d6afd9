/*
 * Static syncing flag that starts false; reset clears it and getSyncing reads it.
 */
package unnamed;

public final class SyncState {

    private static boolean syncing = false;

    public static void reset(){
    	SyncState.syncing = false;
    }

    public static boolean getSyncing(){
    	return SyncState.syncing;
    }
}
