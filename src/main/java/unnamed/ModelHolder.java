package unnamed;

/**
 * Holds a reference to a {@link ShowAdTask}.
 */
final class ModelHolder {

    final ShowAdTask model;

    ModelHolder(ShowAdTask model) {
        this.model = model;
    }

}
