/*
 * Three-state dismissal choice, with UNSPECIFIED for when neither is chosen.
 */
package unnamed;

public enum DismissRule
{
    UNSPECIFIED,
    DISMISS,
    DO_NOT_DISMISS;

    private DismissRule() {}
}
