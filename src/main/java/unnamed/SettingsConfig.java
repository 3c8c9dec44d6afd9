/*
 * FullscreenConfig with no additions; it only passes its store to the superclass.
 */
package unnamed;

public final class SettingsConfig extends FullscreenConfig {
	public SettingsConfig(ConfigNode store) {
		super(store);
	}
}
