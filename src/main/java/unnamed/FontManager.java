/*
 * Holds process-wide Typeface slots that other classes fill and then read when styling text. Each
 * family is a static array indexed by style. For main and tertiary, 0 is regular, 1 bold, 2 italic
 * and 3 bold italic; secondary has only the first three slots and special has one. Getters return
 * null until the matching setter has run. applyMainFonts walks a view tree and gives each TextView
 * the main font of the same style.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class FontManager {
    /**
     * Only getPrimaryTypeface and applyMainFonts read these four slots.
     */
    private static Typeface[] mainFonts = new Typeface[4];
    /**
     * There is no secondary bold-italic slot, so index 3 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Typeface[] secondaryFonts = new Typeface[3];
    /**
     * The tertiary getters and the role getters below return the same entries under different
     * names.
     */
    private static Typeface[] tertiaryFonts = new Typeface[4];
    private static Typeface[] specialFonts = new Typeface[1];

    public static void setMainRegular(final Typeface font) {
        mainFonts[0] = font;
    }

    public static void setMainBold(final Typeface font) {
        mainFonts[1] = font;
    }

    public static void setMainItalic(final Typeface font) {
        mainFonts[2] = font;
    }

    public static void setMainBoldItalic(final Typeface font) {
        mainFonts[3] = font;
    }

    public static void setSecondaryRegular(final Typeface font) {
        secondaryFonts[0] = font;
    }

    public static Typeface getSecondaryRegular() {
        return secondaryFonts[0];
    }

    public static void setSecondaryBold(final Typeface font) {
        secondaryFonts[1] = font;
    }

    public static Typeface getSecondaryBold() {
        return secondaryFonts[1];
    }

    public static void setSecondaryItalic(final Typeface font) {
        secondaryFonts[2] = font;
    }

    public static Typeface getSecondaryItalic() {
        return secondaryFonts[2];
    }

    public static void setTertiaryRegular(final Typeface font) {
        tertiaryFonts[0] = font;
    }

    public static Typeface getTertiaryRegular() {
        return tertiaryFonts[0];
    }

    public static void setTertiaryBold(final Typeface font) {
        tertiaryFonts[1] = font;
    }

    public static Typeface getTertiaryBold() {
        return tertiaryFonts[1];
    }
    public static void setTertiaryItalic(final Typeface font) {
        tertiaryFonts[2] = font;
    }

    public static Typeface getTertiaryItalic() {
        return tertiaryFonts[2];
    }

    public static void setTertiaryBoldItalic(final Typeface font) {
        tertiaryFonts[3] = font;
    }

    public static Typeface getTertiaryBoldItalic() {
        return tertiaryFonts[3];
    }

    public static void setSpecialFont(final Typeface font) {
        specialFonts[0] = font;
    }

    public static Typeface getSpecialFont() {
        return specialFonts[0];
    }

    /** Main regular. */
    public static Typeface getPrimaryTypeface() {
        return mainFonts[0];
    }

    /** Secondary regular. */
    public static Typeface getSecondaryTypeface() {
        return secondaryFonts[0];
    }

    /** Tertiary bold: titles and codes. */
    public static Typeface titleFont() {
        return tertiaryFonts[1];
    }

    /** Tertiary bold italic: section subjects. */
    public static Typeface subjectFont() {
        return tertiaryFonts[3];
    }

    /** Tertiary regular: body text. */
    public static Typeface bodyFont() {
        return tertiaryFonts[0];
    }

    /** Tertiary italic: captions. */
    public static Typeface captionFont() {
        return tertiaryFonts[2];
    }

    /**
     * Recurses into every nested ViewGroup, so one call on a layout's root restyles the whole
     * tree. Each TextView keeps its current style: a bold view gets mainFonts[1], a bold-italic
     * one gets mainFonts[3], and a view that is neither bold nor italic gets regular.
     */
    public static void applyMainFonts(final ViewGroup viewGroup) {
        // Any exception during traversal, such as one from a null viewGroup, is swallowed here and
        // ends the walk of that group.
        try {
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View child = viewGroup.getChildAt(index);
                if (child instanceof ViewGroup) {
                    applyMainFonts((ViewGroup) child);
                } else if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    try {
                        // getTypeface can return null for a view with no typeface set. The
                        // resulting exception reaches the catch below, which applies regular.
                        int style = textView.getTypeface().getStyle();
                        if (style == Typeface.BOLD_ITALIC) {
                            textView.setTypeface(mainFonts[3]);
                        } else if (style == Typeface.BOLD) {
                            textView.setTypeface(mainFonts[1]);
                        } else if (style == Typeface.ITALIC) {
                            textView.setTypeface(mainFonts[2]);
                        } else {
                            // Typeface.NORMAL and any other unmatched style value map to regular.
                            textView.setTypeface(mainFonts[0]);
                        }
                    } catch (final Exception ignored) {
                        textView.setTypeface(mainFonts[0]);
                    }
                } else if (child instanceof Button) {
                    Button button = (Button) child;
                    try {
                        int style = button.getTypeface().getStyle();
                        if (style == Typeface.BOLD_ITALIC) {
                            button.setTypeface(mainFonts[3]);
                        } else if (style == Typeface.BOLD) {
                            button.setTypeface(mainFonts[1]);
                        } else if (style == Typeface.ITALIC) {
                            button.setTypeface(mainFonts[2]);
                        } else {
                            button.setTypeface(mainFonts[0]);
                        }
                    } catch (final Exception ignored) {
                        button.setTypeface(mainFonts[0]);
                    }
                }
            }
        } catch (final Exception ignored) {
        }
    }
}
