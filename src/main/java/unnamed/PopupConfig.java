package unnamed;

/** Config of a popup web container flow (opened by PopupWebFlow); same keys as the fullscreen one. */
public class PopupConfig extends FullscreenConfig {
    public PopupConfig(ConfigNode json) {
        super(json);
    }
}
