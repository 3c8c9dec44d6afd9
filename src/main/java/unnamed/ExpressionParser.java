package unnamed;

/**
 * Turns expression text into an {@link Expression}.
 */
public interface ExpressionParser {
	/**
	 * @throws IllegalArgumentException when the text is not a valid expression
	 */
	Expression parse(String text);
}
