// Stand-in for the closed mediation ad SDK's placement/reward item (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

/** A placement and the reward it gives (the SDK never hands one over here: no ad is shown). */
public final class AdItem {
}
