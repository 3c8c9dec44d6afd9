/*
 * An immutable pair of a text value and a boolean flag, both set once in the constructor.
 */
package com.welvatro.gammasspsdk.util;

public class FlaggedString {
    public final boolean enabled;
    public final String text;

    public FlaggedString(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
