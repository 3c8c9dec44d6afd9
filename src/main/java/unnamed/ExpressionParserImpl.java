package unnamed;

/**
 * Parser for boolean expressions over named variables: identifiers, true/false, parentheses,
 * "!" (not), "&amp;&amp;" or "&amp;" (and), "||" or "|" (or), with the usual precedence
 * (not, then and, then or).
 */
public class ExpressionParserImpl implements ExpressionParser {

	private final ExpressionEnvironment environment;
	private String text;
	private int pos;

	public ExpressionParserImpl(ExpressionEnvironment environment) {
		this.environment = environment;
	}

	@Override
	public synchronized Expression parse(String text) {
		this.text = text;
		this.pos = 0;
		Expression result = parseOr();
		skipSpaces();
		if (pos != text.length()) {
			throw new IllegalArgumentException("unexpected '" + text.charAt(pos) + "' at " + pos);
		}
		return result;
	}

	private Expression parseOr() {
		Expression left = parseAnd();
		while (true) {
			skipSpaces();
			if (accept("||") || accept("|")) {
				final Expression l = left;
				final Expression r = parseAnd();
				left = bindings -> asBoolean(l.evaluate(bindings)) || asBoolean(r.evaluate(bindings));
			} else {
				return left;
			}
		}
	}

	private Expression parseAnd() {
		Expression left = parseNot();
		while (true) {
			skipSpaces();
			if (accept("&&") || accept("&")) {
				final Expression l = left;
				final Expression r = parseNot();
				left = bindings -> asBoolean(l.evaluate(bindings)) && asBoolean(r.evaluate(bindings));
			} else {
				return left;
			}
		}
	}

	private Expression parseNot() {
		skipSpaces();
		if (accept("!")) {
			final Expression operand = parseNot();
			return bindings -> !asBoolean(operand.evaluate(bindings));
		}
		return parsePrimary();
	}

	private Expression parsePrimary() {
		skipSpaces();
		if (accept("(")) {
			Expression inner = parseOr();
			skipSpaces();
			if (!accept(")")) {
				throw new IllegalArgumentException("missing ')' at " + pos);
			}
			return inner;
		}
		int start = pos;
		while (pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException("expected a name at " + pos);
		}
		final String name = text.substring(start, pos);
		if (environment != null && environment.hasConstant(name)) {
			final Object value = environment.getConstant(name);
			return bindings -> value;
		}
		return bindings -> bindings.lookup(name);
	}

	private boolean accept(String token) {
		if (text.startsWith(token, pos)) {
			pos += token.length();
			return true;
		}
		return false;
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private static boolean asBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		throw new IllegalArgumentException("not a boolean: " + value);
	}
}
