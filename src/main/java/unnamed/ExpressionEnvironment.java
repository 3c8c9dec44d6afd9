package unnamed;

import java.util.HashMap;

/**
 * Named constants an expression may use besides its bound variables; starts with true and false.
 */
public class ExpressionEnvironment {
	private final HashMap<String, Object> constants = new HashMap<>();

	public ExpressionEnvironment() {
		constants.put("true", Boolean.TRUE);
		constants.put("false", Boolean.FALSE);
	}

	public boolean hasConstant(String name) {
		return constants.containsKey(name);
	}

	public Object getConstant(String name) {
		return constants.get(name);
	}
}
