/*
 * Builds a ColorStateList from XML. inflate advances the parser to the first start tag, requires
 * it to be a selector and hands the parser to parseItems, which turns each item child into a state
 * set and a color. Attributes are resolved through the theme when one is given and through plain
 * resources otherwise.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ColorStateListInflater {
    /**
     * Throws XmlPullParserException when the document has no start tag or its root tag is not
     * selector.
     */
    public static ColorStateList inflate(final Resources resources, final XmlPullParser xmlPullParser, final Resources.Theme theme) throws XmlPullParserException, IOException {
        final AttributeSet set = Xml.asAttributeSet(xmlPullParser);
        int next;
        // skip to the first START_TAG (2) or END_DOCUMENT (1)
        do {
            next = xmlPullParser.next();
        } while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT);
        // Reaching END_DOCUMENT before any tag means the document is empty.
        if (next != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        final String tagName = xmlPullParser.getName();
        if (!tagName.equals("selector")) {
            throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + tagName);
        }
        return parseItems(resources, xmlPullParser, set, theme);
    }
    
    /**
     * Collects items into working arrays of 20 slots, with itemCount counting the filled ones, and
     * stops when the parser leaves the selector or the document ends; an empty selector yields a
     * list with no entries.
     */
    private static ColorStateList parseItems(final Resources resources, final XmlPullParser xmlPullParser, final AttributeSet set, final Resources.Theme theme) throws XmlPullParserException, IOException {
        final int depth = xmlPullParser.getDepth();
        // Tags nested deeper than one level below the selector are never read as items.
        final int itemDepth = depth + 1;
        int[][] stateSetList = new int[20][];
        int[] colorList = new int[20];
        int itemCount = 0;
        while (true) {
            final int next = xmlPullParser.next();
            // END_DOCUMENT
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            final int currentDepth = xmlPullParser.getDepth();
            // END_TAG of the selector
            if (currentDepth < itemDepth && next == XmlPullParser.END_TAG) {
                break;
            }
            if (next == XmlPullParser.START_TAG && currentDepth <= itemDepth && xmlPullParser.getName().equals("item")) {
                final int[] colorStateListItem = R.styleable.ColorStateListItem;
                TypedArray attributes;
                if (theme == null) {
                    attributes = resources.obtainAttributes(set, colorStateListItem);
                }
                else {
                    attributes = theme.obtainStyledAttributes(set, colorStateListItem, 0, 0);
                }
                // An item with no color attribute falls back to magenta.
                final int color = attributes.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                float alphaMod = 1.0f;
                // The android alpha attribute takes precedence over the app alpha attribute; with
                // neither present, alphaMod stays 1.0 and the color keeps its alpha.
                if (attributes.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                    alphaMod = attributes.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
                }
                else if (attributes.hasValue(R.styleable.ColorStateListItem_alpha)) {
                    alphaMod = attributes.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
                }
                attributes.recycle();
                final int attributeCount = set.getAttributeCount();
                final int[] array = new int[attributeCount];
                int stateCount = 0;
                for (int i = 0; i < attributeCount; ++i) {
                    final int attributeNameResource = set.getAttributeNameResource(i);
                    // Every attribute except the two listed ids and R.attr.alpha becomes a state:
                    // a true value adds the id and any other value adds its negation, which
                    // requires that state to be off.
                    if (attributeNameResource != 16843173 && attributeNameResource != 16843551 && attributeNameResource != R.attr.alpha) {
                        final int nextCount = stateCount + 1;
                        int state;
                        if (set.getAttributeBooleanValue(i, false)) {
                            state = attributeNameResource;
                        }
                        else {
                            state = -attributeNameResource;
                        }
                        array[stateCount] = state;
                        stateCount = nextCount;
                    }
                }
                // Trims the array to the stateCount slots that were actually filled.
                final int[] stateSet = StateSet.trimStateSet(array, stateCount);
                // Example: color 0x80FF0000 has alpha 128; with alphaMod 0.5 the stored alpha is
                // round(64.0) = 64, giving 0x40FF0000.
                colorList = ArrayUtils.appendInt(colorList, itemCount, ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaMod)));
                stateSetList = ArrayUtils.append(stateSetList, itemCount, stateSet);
                ++itemCount;
            }
        }
        // The working arrays can hold more slots than itemCount, so only the first itemCount
        // entries are copied.
        final int[] colors = new int[itemCount];
        final int[][] stateSets = new int[itemCount][];
        System.arraycopy(colorList, 0, colors, 0, itemCount);
        System.arraycopy(stateSetList, 0, stateSets, 0, itemCount);
        // When several state sets match a view's state, the ColorStateList uses the earliest item.
        return new ColorStateList(stateSets, colors);
    }
}
