package unnamed;

/** An ad with nothing to show: the ad view renders an empty page for it. */
public interface NoOpSource extends Ad {
}
