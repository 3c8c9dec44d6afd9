/*
 * Maps a container type to a config subclass with create, and maps that config to the Flow that
 * runs it with createFlow. The AdColony and HyprMX managers are public fields set from outside;
 * until they are set, createFlow returns null for those two types.
 */
package unnamed;

import android.content.Context;

public final class FlowFactory {
    public AssetStateManager adColonyInstance;
    public FlowHandler hyprMxInstance;
    private Context context;
    private UrlBuilder configProvider;
    private VideoAdController flowsData;

    public FlowFactory(Context context, UrlBuilder configProvider, VideoAdController flowsData) {
        this.context = context;
        this.configProvider = configProvider;
        this.flowsData = flowsData;
    }

    /**
     * Parses the node once as a plain ContainerConfig only to read its type, then again as the
     * matching subclass. AdColony and HyprMX use the base class, and an unknown or missing type
     * returns null.
     */
    public static ContainerConfig create(ConfigNode json) {
        ContainerConfig config = new ContainerConfig(json);
        if (config.getContainer() != null) {
            switch (config.getContainer()) {
                case FULLSCREEN:
                    return new FullscreenConfig(json);
                case POPUP:
                    return new PopupConfig(json);
                case VIDEO:
                    return new VideoConfig(json);
                case ADCOLONY:
                case HYPRMX:
                    return new ContainerConfig(json);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * The casts rely on create having built the matching subclass. A null container type makes the
     * switch throw NullPointerException.
     */
    public final Flow createFlow(ContainerConfig config, FlowQueue queue, FlowEvent event) {
        switch(config.getContainer()) {
            case FULLSCREEN:
                return new WebFlow(this.context, (FullscreenConfig)config, this.configProvider, queue, this, event);
            case POPUP:
                return new PopupWebFlow(this.context, (PopupConfig)config, this.configProvider, queue, this, event);
            case VIDEO:
                return new VideoFlow(this.flowsData, (VideoConfig)config);
            case ADCOLONY:
                AssetStateManager adColony = this.adColonyInstance;
                return (Flow)(adColony == null ? null : new AdColonyFlow(config, adColony));
            case HYPRMX:
                FlowHandler hyprMx = this.hyprMxInstance;
                return (Flow)(hyprMx == null ? null : new HyprMxFlow(config, hyprMx));
            default:
                return null;
        }
    }
}
