package unnamed;

/**
 * A view that is handed its presenter (of type T) by the presenter itself.
 */
public interface ItemCallback<T> {
    void setPresenter(Object presenter);
}
