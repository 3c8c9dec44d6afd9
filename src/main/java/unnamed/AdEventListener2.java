/*
 * Three lifecycle callbacks, for start, stop and destroy, with no other members.
 */
package unnamed;

public interface AdEventListener2 {
    public void onStart();

    public void onStop();

    public void onDestroy();
}
