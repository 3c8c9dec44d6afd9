/*
 * Callbacks for a selected section and row or a dismissal, and for per-section item additions and
 * removals.
 */
package unnamed;

public interface EarnMoreEvents {
    interface OnSelectionListener {
        void onSelect(int section, int row);

        void onDismiss();
    }

    interface ListEventListener extends ItemCallback<OnSelectionListener> {
        void onItemAdded(int section);

        void onItemRemoved(int section);
    }

}
