package unnamed;

/**
 * Values of the variables an expression refers to.
 */
public interface Bindings {
	void bind(String name, Object value);

	/**
	 * @throws IllegalArgumentException when the name is not bound
	 */
	Object lookup(String name);
}
