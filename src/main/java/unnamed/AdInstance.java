package unnamed;

/** An ad of the mediated network, made by AdFactory. */
public class AdInstance {
}
