package unnamed;

/** A native ad of the mediated network, made by AdFactory. */
public class NativeAdInstance {
}
