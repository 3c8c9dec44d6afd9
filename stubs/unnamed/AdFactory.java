// Stand-in for the ad network the MRAID adapters mediate (an ad service, not rebuilt): it makes no ad instance.
package unnamed;

/**
 * Makes the mediated network's ad instance for a placement. That ad network is not part of this
 * build, so no instance is made and the adapters report a failed load.
 */
public final class AdFactory {
    private AdFactory() {
    }

    public static <T> T create(Class<?> paramsType, String mediationId, Class<T> instanceType) {
        return null;
    }
}
