/*
 * Keeps a JSON value as text in a StringBuilder alongside a tree of ObjectNode and PropertyNode
 * records holding each value's and entry's length and relative offset, so substitute can replace,
 * delete or add parts of the text in place while the rest of the text and the key order stay as
 * they were. serialize writes the text and builds the tree together; after each edit the touched
 * node, its ancestors and the starts of later siblings are adjusted through shiftKeyOffsets and
 * shiftNodeOffsets, and nodeLength turns the relative values into absolute offsets.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEditor {
    private StringBuilder buffer;
    public ObjectNode root;
    private Logger5 logger;

    /**
     * Writes JSON string escapes; '/' is escaped as well, and any other character at or below
     * U+001F becomes a four-digit hex u escape, so char 0x01 is written with digits 0001.
     */
    public static String escape(String string) {
        StringBuilder sb = new StringBuilder();
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            switch(c) {
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\"':
                case '/':
                case '\\':
                    sb.append('\\');
                    sb.append(c);
                    break;
                default:
                    if (c <= '\u001f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Grows an entry by length (negative to shrink), moves the start of every entry after it in
     * its object, then grows the enclosing objects up to the root through shiftNodeOffsets. The
     * sibling pass relies on the LinkedHashMap keeping children in text order.
     */
    private void shiftKeyOffsets(PropertyNode keyNode, int length) {
        if (keyNode != null && length != 0) {
            keyNode.length += length;
            boolean diff = false;
            for (PropertyNode key : (Collection<PropertyNode>) keyNode.parent.children.values()) {
                if (key == keyNode) {
                    diff = true;
                } else if (diff) {
                    key.start += length;
                }
            }
            shiftNodeOffsets(keyNode.parent, length);
        }
    }

    /**
     * Absolute offset of a node in the buffer, summed from relative values up to the root: an
     * object lies just after its entry's key prefix, and an entry lies at start within its object.
     * In {"a" : 1}, entry a has start 1 and valueLength 6, so the value 1 sits at offset 7; the
     * root gives 0.
     */
    private static int nodeLength(Node node) {
        if (node == null) {
            return 0;
        } else if (node instanceof ObjectNode) {
            ObjectNode object = (ObjectNode) node;
            PropertyNode keyNode = object.parent;
            if (keyNode == null) {
                return 0;
            } else {
                int length = 0;
                int parentLength = nodeLength(keyNode);
                length += parentLength;
                length += keyNode.valueLength;
                return length;
            }
        } else {
            PropertyNode key = (PropertyNode) node;
            int length = 0;
            int parentLength = nodeLength(key.parent);
            length += parentLength;
            length += key.start;
            return length;
        }
    }

    /**
     * Grows an object's text length and passes the same change on to its entry; the recursion ends
     * at the root, whose parent is null.
     */
    private void shiftNodeOffsets(ObjectNode node, int length) {
        if (node != null && length != 0) {
            node.length += length;
            shiftKeyOffsets(node.parent, length);
        }
    }

    /**
     * Writes root into buffer and records it in parentOut. Only a JSONObject sets isObject and
     * gets children; strings are quoted, null and JSONObject.NULL become null, and other values
     * use their toString, so arrays get no child nodes.
     */
    private static void serialize(StringBuilder buffer, Object root, ObjectNode parentOut) throws JSONException {
        int rstart = buffer.length();
        parentOut.isObject = false;
        if (root != null && root != JSONObject.NULL) {
            if (root instanceof JSONObject) {
                boolean br = true;
                JSONObject ro = (JSONObject) root;
                parentOut.isObject = true;
                buffer.append("{");
                Iterator it = ro.keys();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    PropertyNode on = new PropertyNode();
                    on.parent = parentOut;
                    // start and kstart are taken before the separating comma, so an entry's start,
                    // valueLength and length include its leading comma; valueLength covers the
                    // comma, the quoted key and " : ".
                    on.start = buffer.length() - rstart;
                    on.key = s;
                    int kstart = buffer.length();
                    String ekey = escape(s);
                    if (!br)
                        buffer.append(",");
                    buffer.append("\"");
                    buffer.append(ekey);
                    buffer.append("\"");
                    buffer.append(" : ");
                    on.valueLength = buffer.length() - kstart;
                    parentOut.children.put(s, on);
                    on.value = new ObjectNode();
                    on.value.parent = on;
                    serialize(buffer, ro.get(s), on.value);
                    on.length = buffer.length() - kstart;
                    br = false;
                }
                buffer.append("}");
            } else if (root instanceof String) {
                buffer.append("\"");
                buffer.append(escape(root.toString()));
                buffer.append("\"");
            } else {
                buffer.append(root);
            }
        } else {
            buffer.append("null");
        }
        parentOut.length = buffer.length() - rstart;
    }

    /**
     * Applies changes to the text at node. Null or JSONObject.NULL removes the entry holding node,
     * a non-object value replaces it, and a JSONObject either replaces a non-object node or is
     * merged key by key into an object node, recursing for existing keys and appending new ones.
     * Removing the root or replacing it with a non-object throws IllegalStateException.
     */
    public final void substitute(Object changes, ObjectNode node) throws JSONException {
        PropertyNode parent = node.parent;
        if (changes == null || changes == JSONObject.NULL) {
            if (parent == null) {
                throw new IllegalStateException("unable to remove the parent node");
            }
            int start = nodeLength(parent);
            buffer.delete(start, start + parent.length);
            // Removing "a" from {"a" : 1,"b" : 2} deletes the 7 characters of entry a, moves b's
            // start from 8 to 1 and shrinks the root by 7.
            shiftKeyOffsets(parent, -parent.length);
            ObjectNode parentObject = parent.parent;
            parentObject.children.remove(parent.key);
            // a remaining first entry must not start with a separator
            Iterator iterator = parent.parent.children.entrySet().iterator();
            // The next entry now begins at its comma, giving {,"b" : 2}; overwriting the comma
            // with a space keeps the length the same, so no offsets need shifting.
            if (iterator.hasNext()) {
                int rn = nodeLength((Node) ((Map.Entry) iterator.next()).getValue());
                char tc = buffer.charAt(rn);
                if (tc == ',') {
                    buffer.replace(rn, rn + 1, " ");
                }
            }
        } else if (!(changes instanceof JSONObject)) {
            if (parent == null) {
                throw new IllegalStateException("unable to substitute the parent node");
            }
            StringBuilder nodeBuffer = new StringBuilder();
            ObjectNode newNode = new ObjectNode();
            serialize(nodeBuffer, changes, newNode);
            int start = nodeLength(node);
            String substitution = nodeBuffer.toString();
            buffer.replace(start, start + node.length, substitution);
            int lengthDiff = node.length;
            int newLength = newNode.length;
            newNode.parent = parent;
            parent.value = newNode;
            // newNode.length is set back to the old length so that shifting by the difference
            // restores the new length and applies the same change to every ancestor: replacing 1
            // with "xy" sets it to 1, then shifts by +3 to 4.
            newNode.length = lengthDiff;
            lengthDiff = -lengthDiff + newLength;
            shiftNodeOffsets(newNode, lengthDiff);
        } else {
            JSONObject childrenChanges = (JSONObject) changes;
            if (!node.isObject) {
                StringBuilder nodeBuffer = new StringBuilder();
                ObjectNode newNode = new ObjectNode();
                serialize(nodeBuffer, changes, newNode);
                String ns = nodeBuffer.toString();
                int start = nodeLength(node);
                buffer.delete(start, start + node.length);
                buffer.insert(start, ns);
                if (node.parent == null) {
                    // A replaced root starts at offset 0 and has no ancestors, so only the
                    // reference changes.
                    root = newNode;
                    return;
                }
                parent = node.parent;
                parent.value = newNode;
                newNode.parent = parent;
                int lengthDiff = node.length;
                int nl = newNode.length;
                ObjectNode parentValue = node.parent.value;
                parentValue.length = lengthDiff;
                lengthDiff = -lengthDiff + nl;
                shiftNodeOffsets(parentValue, lengthDiff);
                return;
            }
            for (Iterator j = childrenChanges.keys(); j.hasNext(); ) {
                ObjectNode newNode;
                String key = (String) j.next();
                PropertyNode nodeKey = (PropertyNode) node.children.get(key);
                if (nodeKey != null) {
                    substitute(childrenChanges.get(key), nodeKey.value);
                } else {
                    Object newValue = childrenChanges.get(key);
                    // A new key with a null value is skipped, since there is nothing to remove.
                    if (newValue != null && newValue != JSONObject.NULL) {
                        StringBuilder nodeBuffer = new StringBuilder();
                        newNode = new ObjectNode();
                        serialize(nodeBuffer, childrenChanges.get(key), newNode);
                        StringBuilder kbuffer = new StringBuilder();
                        if (node.children.size() != 0) {
                            // Added entries use ", " and ": " rather than the "," and " : " of
                            // serialize; valueLength records the actual prefix length, so offsets
                            // stay right.
                            kbuffer.append(", ");
                        }
                        kbuffer.append("\"");
                        kbuffer.append(escape(key));
                        kbuffer.append("\"");
                        kbuffer.append(": ");
                        nodeBuffer.insert(0, kbuffer.toString());
                        // The insertion point is the object's closing brace.
                        int start = nodeLength(node) + node.length - 1;
                        buffer.insert(start, nodeBuffer.toString());
                        PropertyNode newKey = new PropertyNode();
                        newKey.start = node.length - 1;
                        newKey.parent = node;
                        // The entry starts where the brace was, with length 0; shiftKeyOffsets
                        // then grows it by the inserted length and moves the brace's object and
                        // ancestors.
                        newKey.length = 0;
                        newKey.value = newNode;
                        newNode.parent = newKey;
                        newKey.valueLength = kbuffer.length();
                        newKey.key = key;
                        node.children.put(key, newKey);
                        shiftKeyOffsets(newKey, nodeBuffer.length());
                    }
                }
            }
        }
    }

    public JsonEditor(Object node) throws JSONException {
        this.buffer = new StringBuilder();
        this.root = new ObjectNode();
        this.logger = Logger5.getRoot().forObject(this);
        // A JSONException from serialize propagates here; the no-argument form below logs it
        // instead and starts from {}.
        serialize(buffer, node, root);
    }

    public JsonEditor() {
        this.buffer = new StringBuilder();
        this.root = new ObjectNode();
        this.logger = Logger5.getRoot().forObject(this);
        try {
            serialize(buffer, new JSONObject(), root);
        } catch (JSONException e) {
            logger.error(e.getMessage());
            logger.logException(e);
        }
    }

    @Override
    public final String toString() {
        return buffer.toString();
    }

    abstract static class Node {
        int length;
    }

    static final class PropertyNode extends Node {
        /**
         * Offset of the entry, leading comma included, from the start of its object's text.
         */
        int start;
        String key;
        /**
         * Characters from the entry start to its value: comma, quoted key and separator.
         */
        int valueLength;
        ObjectNode parent;
        ObjectNode value;
    }

    static final class ObjectNode extends Node {
        PropertyNode parent;
        /**
         * True only when the value was written as a JSON object; substitute merges into such
         * nodes.
         */
        boolean isObject;
        /**
         * Entries by key, in text order.
         */
        LinkedHashMap children = new LinkedHashMap();
    }
}
