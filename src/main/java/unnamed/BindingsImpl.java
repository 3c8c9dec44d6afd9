package unnamed;

import java.util.HashMap;

/**
 * Bindings kept in a map.
 */
public class BindingsImpl implements Bindings {
	private final HashMap<String, Object> values = new HashMap<>();

	@Override
	public void bind(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public Object lookup(String name) {
		if (!values.containsKey(name)) {
			throw new IllegalArgumentException("unbound variable: " + name);
		}
		return values.get(name);
	}
}
