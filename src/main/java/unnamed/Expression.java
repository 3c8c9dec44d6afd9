package unnamed;

/**
 * A parsed expression, evaluated against variable bindings.
 */
public interface Expression {
	Object evaluate(Bindings bindings);
}
