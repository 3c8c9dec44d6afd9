/*
 * Declares a single-constant action type, with ACTION as its only value.
 */
package unnamed;

public enum ActionType {
	ACTION
}
