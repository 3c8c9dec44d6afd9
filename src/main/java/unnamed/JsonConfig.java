/*
 * Wraps a mutable org.json object as a config node with typed getters and setters, and supplies
 * static helpers for layered configs. Layers are kept as an array of JSON objects in which a lower
 * index wins. mergeValues folds the layers into one merged tree, and applyDiff writes a diff into
 * one layer, re-merges only the touched keys into the merged tree and returns the net change.
 * Other helpers deep-copy, compare structurally, walk or prune paths, and project a tree onto a
 * key tree. Child nodes made by wrap share this node's JSONObject, so writes through a child are
 * visible in the parent.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfig implements ConfigNode {
   public JSONObject json;

   /**
    * Element classes accepted for arrays. On read, Integer and Long are converted into each other,
    * and both into Double.
    */
   enum ArrayElementType {
      E_OK_INT,
      E_OK_LONG,
      E_OK_OTHER
   }

   // Applies the diff to the given layer, updates the merged base config and returns what changed, or null.
   public static JSONObject applyDiff(JSONObject baseConfig, JSONObject[] configs, int layerIndex, JSONObject diff, Logger5 logger) throws JSONException {
      // Collects, per key, the new merged value or a nested change object. It stays empty when the
      // diff changes nothing in the merged tree.
      JSONObject changes = new JSONObject();
      JSONObject configAtLayer = configs[layerIndex];

      Iterator<String> keysUnderChangePoint = diff.keys();
      while (keysUnderChangePoint.hasNext()) {
         String newChangedKey = keysUnderChangePoint.next();
         // These are the merged value, this layer's old value and the requested value.
         // JSONObject.NULL in the diff means delete.
         Object pastConfigValue = baseConfig.opt(newChangedKey);
         Object configValueAtLayer = configAtLayer.opt(newChangedKey);
         Object newDiffTree = diff.opt(newChangedKey);

         // When both the merged value and the diff are objects, the method descends into them
         // instead of replacing, unless an earlier layer masks the object.
         if ((pastConfigValue instanceof JSONObject) && (newDiffTree instanceof JSONObject)) {
            boolean needReplace = false;
            int iFor = 0;
            // Scans the layers before layerIndex. mergeValues lets earlier layers win, so a
            // non-object there would hide any object merged from this layer. In that case the key
            // is handled as a plain replacement below.
            while (true) {
               if (iFor >= layerIndex) {
                  break;
               } else {
                  if (!(configs[iFor] == null) && (!(configs[iFor].opt(newChangedKey) == null))) {
                     if (!(configs[iFor].opt(newChangedKey) instanceof JSONObject)) {
                        needReplace = true;
                        break;
                     }
                  }
                  iFor++;
               }
            }

            if (!needReplace) {
               // The layer must hold an object here, so a non-object value is overwritten. The
               // recursive call reads and writes keys on its own layer slot and would fail on
               // null.
               if (configs[layerIndex].optJSONObject(newChangedKey) == null) {
                  configs[layerIndex].put(newChangedKey, new JSONObject());
               }

               // The merged child is edited in place, so baseConfig stays current without a put.
               // Only non-null child changes are reported.
               JSONObject childChanges = applyDiff((JSONObject) pastConfigValue, extractObjects(configs, newChangedKey), layerIndex, (JSONObject) newDiffTree, logger);
               if (childChanges != null) {
                  changes.put(newChangedKey, childChanges);
               }
               continue;
            }
         }

         // The layer is updated first, storing the diff value as given rather than a copy. The
         // checks below decide whether the merged tree changes.
         if (newDiffTree == JSONObject.NULL) {
            configAtLayer.remove(newChangedKey);
         } else {
            configAtLayer.put(newChangedKey, newDiffTree);
         }

         // This handles a key new to both the merged tree and the layer. For example, base {},
         // layer {} and diff {"a":1} give layer {"a":1}, base {"a":1} and changes {"a":1}.
         // Deleting a missing key reports nothing. Separate copies keep the base and the change
         // report independent.
         if (pastConfigValue == null && configValueAtLayer == null) {
            if (newDiffTree != JSONObject.NULL && !(newDiffTree == null)) {
               changes.put(newChangedKey, copyValue(newDiffTree));
               baseConfig.put(newChangedKey, copyValue(newDiffTree));
            }
            continue;
         }

         Object mergeDiffTree;
         // The merged value is missing though the layer had one, so the key is rebuilt from all
         // layers.
         if (pastConfigValue == null && configValueAtLayer != null) {
            new RuntimeException("unexpected behavior").getMessage();
            mergeDiffTree = mergeValues(extractValues(configs, newChangedKey));
         } else if (pastConfigValue != null && configValueAtLayer == null) {
            // Deleting a key the layer never held leaves the merge unchanged.
            if (newDiffTree == JSONObject.NULL) {
               continue;
            }
            mergeDiffTree = mergeValues(extractValues(configs, newChangedKey));
         } else if (pastConfigValue.getClass() != configValueAtLayer.getClass()) {
            if (!(pastConfigValue instanceof JSONObject) || !(newDiffTree instanceof JSONObject)) {
               continue;
            }
            mergeDiffTree = (JSONObject) mergeValues(extractValues(configs, newChangedKey));
         } else {
            // Writing a value equal to the layer's old one changes nothing.
            if (configValueAtLayer == newDiffTree || configValueAtLayer.equals(newDiffTree)) {
               continue;
            }
            mergeDiffTree = mergeValues(extractValues(configs, newChangedKey));
         }

         // org.json put with a null value removes the key, so a key that no layer holds any more
         // disappears from the merged tree.
         baseConfig.put(newChangedKey, mergeDiffTree);

         // A key that no layer holds any more is reported as JSONObject.NULL.
         Object newMergedDiffTree = mergeDiffTree == null ? JSONObject.NULL : copyValue(mergeDiffTree);
         changes.put(newChangedKey, newMergedDiffTree);
      }
      // Null rather than an empty object tells callers nothing changed.
      if (changes.length() == 0) {
         return null;
      } else {
         return changes;
      }
   }

   public JsonConfig() {
      this.json = new JSONObject();
   }

   public JsonConfig(String jsonString) throws JSONException {
      this.json = new JSONObject(jsonString);
   }

   public JsonConfig(JSONObject json) {
      this.json = json;
   }

   /**
    * Validates an element class. String, Double and Boolean pass as they are, and Integer and Long
    * get their own tags for conversion. Any other class, for example Float, throws
    * IllegalArgumentException.
    */
   private static ArrayElementType arrayTypeOf(Class cls) {
      if (cls == String.class || cls == Double.class || cls == Boolean.class) {
         return ArrayElementType.E_OK_OTHER;
      }
      if (cls == Integer.class) {
         return ArrayElementType.E_OK_INT;
      }
      if (cls == Long.class) {
         return ArrayElementType.E_OK_LONG;
      }
      throw new IllegalArgumentException("type is not supported for the arrays");
   }

   /**
    * Only asks the root logger for this object. The error is not rethrown, and callers carry on
    * with their fallback value.
    */
   private void reportError(Throwable errorObject) {
      Logger5.getRoot().forObject(this);
      errorObject.getMessage();
   }

   /**
    * Copies objects and arrays deeply. Scalars and JSONObject.NULL come back as the same instance,
    * and a JSONException is rethrown unchecked.
    */
   public static Object copyValue(Object obj) {
      try {
         return deepCopy(obj);
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Returns the stored value when it is of originalType, converting between Integer and Long
    * first. For example, a Long 5 read as Integer gives 5, while a Long 3000000000, a String or a
    * stored JSONObject.NULL read as Integer give the default. An absent key also gives the
    * default.
    */
   private Object getTyped(String key, Object defaultIfNotPresent, Class originalType) {
      Object valueType = defaultIfNotPresent;
      if (this.json.has(key)) {
         try {
            Object value = this.json.get(key);
            if (!originalType.isInstance(value)) {
               if (!(originalType == Integer.class && (value instanceof Long))) {
                  if (!(originalType == Long.class && (value instanceof Integer))) {
                     return defaultIfNotPresent;
                  }
                  value = Long.valueOf((long) ((Integer) value).intValue());
               } else {
                  long longValue = ((Long) value).longValue();
                  if (longValue < -2147483648L || longValue > 2147483647L) {
                     return defaultIfNotPresent;
                  }
                  value = Integer.valueOf((int) longValue);
               }
            }
            valueType = value;
         } catch (JSONException e) {
            reportError(e);
         }
      }
      return valueType;
   }

   /**
    * Follows path through nested objects. A null or empty path returns me, and a missing or
    * non-object step gives null. The last value must be an object too, so {"a":{"b":1}} with [a,
    * b] gives null.
    */
   public static Object getPath(JSONObject me, String[] path) {
      return getPathFrom(me, path, 0);
   }

   /**
    * Merges values in array order, with earlier entries winning. If the first non-null entry is
    * not an object, a copy of it is returned. Otherwise objects are merged key by key, recursing
    * on the values found under each key, and non-object entries after the first object are
    * skipped. For example, [{"a":1}, {"a":2,"b":3}] gives {"a":1,"b":3}, [5, {"a":1}] gives 5, and
    * all nulls give null.
    */
   public static Object mergeValues(Object[] values) throws JSONException {
      JSONObject merged = null;
      for (Object obj : values) {
         if (!(obj == null)) {
            if (!(obj instanceof JSONObject)) {
               if (!(merged == null)) {
                  continue;
               }
               return copyValue(obj);
            }
            JSONObject child = (JSONObject) obj;
            if (merged == null) {
               merged = new JSONObject();
            }

            Iterator<String> it = child.keys();
            while (it.hasNext()) {
               String key = it.next();
               // A key already in merged was resolved from every entry at once, so later objects
               // repeating it are skipped.
               if (!merged.has(key)) {
                  Object mergedChild = mergeValues(extractValues(values, key));
                  merged.put(key, mergedChild);
               }
            }
         }
      }
      return merged;
   }

   /**
    * Copies the parts of source named by keyTree, whose leaves are empty objects. A null tree
    * copies everything and an empty top-level tree copies nothing, but an empty subtree under an
    * object copies that whole object. For example, source {"a":{"b":1,"c":2},"d":3} with
    * {"a":{"b":{}},"d":{}} gives {"a":{"b":1},"d":3}. Every tree value must be an object, or
    * getJSONObject throws.
    */
   private static JSONObject pickKeys(JSONObject source, JSONObject keyTree) throws JSONException {
      if (keyTree == null) {
         return (JSONObject) copyValue(source);
      }
      if (keyTree.length() == 0) {
         return new JSONObject();
      }
      JSONObject result = new JSONObject();
      Iterator<String> it = keyTree.keys();
      while (it.hasNext()) {
         String key = it.next();
         Object obj = source.opt(key);
         if (!(obj == null)) {
            JSONObject subKeys = keyTree.getJSONObject(key);
            if (obj instanceof JSONObject) {
               if (subKeys.length() == 0) {
                  subKeys = null;
               }
               obj = pickKeys((JSONObject) obj, subKeys);
            } else {
               // The tree goes deeper than this non-object value, so the key is left out.
               if (subKeys.length() > 0) {
                  continue;
               }
               if (obj instanceof JSONArray) {
                  // Arrays are copied, and plain values are shared.
                  obj = copyValue(obj);
               }
            }
            result.put(key, obj);
         }
      }
      return result;
   }

   /**
    * Walks path from index i, creating an empty object at each step that is missing or not an
    * object, which overwrites the old value. It returns the innermost object; a null path, or i
    * equal to its length, returns root.
    */
   static JSONObject ensurePath(JSONObject root, String[] path, int i) throws JSONException {
      JSONObject current = root;
      while (path != null && path.length - i != 0) {
         String key = path[i];
         JSONObject child = current.optJSONObject(key);
         if (child == null) {
            child = new JSONObject();
            current.put(key, child);
         }
         current = child;
         i++;
      }
      return current;
   }

   /**
    * Writes obj as JSON-like text. Keys and strings go in double quotes with their content
    * appended unchanged. Entries are separated by ", " and each key from its value by " : ". null
    * and JSONObject.NULL become null, and other values use their toString.
    */
   private static void appendJson(StringBuilder stringBuilder, Object obj) {
      String tail;
      if (obj == null || obj == JSONObject.NULL) {
         tail = "null";
      } else if (obj instanceof JSONObject) {
         JSONObject object = (JSONObject) obj;
         boolean first = true;
         stringBuilder.append("{");
         Iterator<String> it = object.keys();
         while (it.hasNext()) {
            if (first) {
               first = false;
            } else {
               stringBuilder.append(", ");
            }
            String key = it.next();
            Object value = object.opt(key);
            stringBuilder.append("\"");
            stringBuilder.append(key);
            stringBuilder.append("\" : ");
            appendJson(stringBuilder, value);
         }
         tail = "}";
      } else if (obj instanceof JSONArray) {
         JSONArray array = (JSONArray) obj;
         stringBuilder.append("[");
         boolean first = true;
         for (int i = 0; i < array.length(); i++) {
            if (first) {
               first = false;
            } else {
               stringBuilder.append(", ");
            }
            appendJson(stringBuilder, array.opt(i));
         }
         tail = "]";
      } else if (!(obj instanceof String)) {
         stringBuilder.append(obj);
         return;
      } else {
         stringBuilder.append("\"");
         stringBuilder.append(obj);
         tail = "\"";
      }
      stringBuilder.append(tail);
   }

   /**
    * Adds to paths the full key path of each key in left that right lacks, descending where both
    * sides hold objects. Keys present on both sides with differing values are not reported. For
    * example, left {"a":{"b":1,"c":2},"d":1} and right {"a":{"b":5}} add [a, c] and [d].
    */
   static void collectDiffPaths(String[] prefix, JSONObject left, JSONObject right, ArrayList<String[]> paths) {
      Iterator<String> keys = left.keys();
      while (keys.hasNext()) {
         String nextTag = keys.next();
         if (!right.has(nextTag)) {
            // Each path is a fresh copy of prefix, so sibling paths never share an array.
            String[] path = Arrays.copyOf(prefix, prefix.length + 1);
            path[prefix.length] = nextTag;
            paths.add(path);
         } else {
            JSONObject leftChild = left.optJSONObject(nextTag);
            JSONObject rightChild = right.optJSONObject(nextTag);
            if (!(leftChild == null || rightChild == null)) {
               String[] childPrefix = Arrays.copyOf(prefix, prefix.length + 1);
               childPrefix[prefix.length] = nextTag;
               collectDiffPaths(childPrefix, leftChild, rightChild, paths);
            }
         }
      }
   }

   /**
    * Tests structural equality. Classes must match exactly, so Integer 1 and Long 1 differ. Arrays
    * compare element by element, and objects key by key with JSONObject.NULL inside an object
    * treated like null. Other values use equals.
    */
   private static boolean valuesEqual(Object left, Object right) throws JSONException {
      if (left == right) {
         return true;
      }
      if (left == null && !(right == null)) {
         return false;
      }
      if (!(left == null) && right == null) {
         return false;
      }
      if (!(left == null) && !(right == null) && left.getClass() != right.getClass()) {
         return false;
      }
      if (left instanceof JSONArray) {
         JSONArray leftArray = (JSONArray) left;
         JSONArray rightArray = (JSONArray) right;
         if (leftArray.length() != rightArray.length()) {
            return false;
         }
         for (int i = 0; i < leftArray.length(); i++) {
            if (!valuesEqual(leftArray.get(i), rightArray.get(i))) {
               return false;
            }
         }
         return true;
      } else if (!(left instanceof JSONObject)) {
         return left.equals(right);
      } else {
         JSONObject leftObject = (JSONObject) left;
         JSONObject rightObject = (JSONObject) right;
         if (leftObject.length() != rightObject.length()) {
            return false;
         }
         Iterator<String> keys = leftObject.keys();
         while (keys.hasNext()) {
            String key = keys.next();
            if (!rightObject.has(key)) {
               return false;
            }
            Object leftValue = leftObject.get(key);
            if (leftValue == JSONObject.NULL) {
               leftValue = null;
            }
            Object rightValue = rightObject.get(key);
            if (rightValue == JSONObject.NULL) {
               rightValue = null;
            }
            if (!valuesEqual(leftValue, rightValue)) {
               return false;
            }
         }
         return true;
      }
   }

   /**
    * Compares remote and base only where diff, a key tree, points. A null tree compares everything
    * and an empty tree compares nothing. Keys with an empty subtree are compared as whole values;
    * other keys recurse into the child objects, passing a missing or non-object side as null.
    */
   private static boolean isUnchanged(JSONObject remote, JSONObject base, JSONObject diff) throws JSONException {
      if (diff == null) {
         return valuesEqual(remote, base);
      }
      if (diff.length() == 0) {
         return true;
      }
      Iterator<String> keys = diff.keys();
      while (keys.hasNext()) {
         String nextTag = keys.next();
         JSONObject subDiff = diff.getJSONObject(nextTag);
         Object baseValue = null;
         Object remoteValue = remote != null ? remote.opt(nextTag) : null;
         if (base != null) {
            baseValue = base.opt(nextTag);
         }
         // This is a leaf key, so the two values must be structurally equal. The recursion below
         // then returns true at once for the empty subtree.
         if (!(subDiff.length() != 0 || valuesEqual(remoteValue, baseValue))) {
            return false;
         }
         if (!isUnchanged(remote == null ? null : remote.optJSONObject(nextTag), base != null ? base.optJSONObject(nextTag) : null, subDiff)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Keeps positions, so layer priority survives. Entry i is the key's value in values[i], or null
    * when that entry is missing or not an object.
    */
   private static Object[] extractValues(Object[] values, String key) {
      Object[] result = new Object[values.length];
      for (int i = 0; i < values.length; i++) {
         Object value = values[i];
         result[i] = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
      }
      return result;
   }

   /**
    * Keeps positions as extractValues does. An entry is null where the layer is null or its value
    * under key is not an object.
    */
   private static JSONObject[] extractObjects(JSONObject[] jsonRef, String key) {
      JSONObject[] result = new JSONObject[jsonRef.length];
      for (int i = 0; i < jsonRef.length; i++) {
         result[i] = jsonRef[i] == null ? null : jsonRef[i].optJSONObject(key);
      }
      return result;
   }

   private static Object getPathFrom(JSONObject root, String[] path, int i) {
      Object current = root;
      while (path != null && i < path.length) {
         // current is only ever root or an object from optJSONObject, so the cast below holds.
         if (current == null) {
            return null;
         }
         JSONObject next = ((JSONObject) current).optJSONObject(path[i]);
         i++;
         current = next;
      }
      return current;
   }

   public static String toJsonString(Object value) {
      StringBuilder stringBuilder = new StringBuilder();
      appendJson(stringBuilder, value);
      return stringBuilder.toString();
   }

   /**
    * Removes the leaf at nodes, then drops each parent object left empty. For example,
    * {"a":{"b":1}} with [a, b] becomes {}. A missing or non-object step leaves the tree as it is.
    */
   public static void removePath(JSONObject baseJson, String[] nodes) throws JSONException {
      if (nodes.length == 0) {
         return;
      }
      if (nodes.length == 1) {
         baseJson.remove(nodes[0]);
         return;
      }
      JSONObject pathOfJson = baseJson.optJSONObject(nodes[0]);
      if (pathOfJson != null) {
         removePath(pathOfJson, Arrays.copyOfRange(nodes, 1, nodes.length));

         int cntKeys = 0;
         Iterator<String> keys = pathOfJson.keys();
         while (keys.hasNext()) {
            keys.next();
            cntKeys++;
         }
         if (cntKeys == 0) {
            baseJson.remove(nodes[0]);
         }
      }
   }

   private static Object deepCopy(Object json) throws JSONException {
      if (json instanceof JSONObject) {
         JSONObject dstObj = (JSONObject) json;
         JSONObject result = new JSONObject();
         Iterator<String> it = dstObj.keys();
         while (it.hasNext()) {
            String key = it.next();
            Object val = dstObj.opt(key);
            if ((val instanceof JSONObject) || (val instanceof JSONArray)) {
               val = deepCopy(val);
            }
            result.put(key, val);
         }
         return result;
      } else if (json instanceof JSONArray) {
         JSONArray dstObj = (JSONArray) json;
         JSONArray result = new JSONArray();
         for (int i = 0; i < dstObj.length(); i++) {
            Object val = dstObj.get(i);
            if ((val instanceof JSONObject) || (val instanceof JSONArray)) {
               val = deepCopy(val);
            }
            result.put(val);
         }
         return result;
      } else {
         return json;
      }
   }

   /**
    * Returns a new node over a copy of this tree projected onto the key tree, with the rules of
    * pickKeys. A null argument copies everything.
    */
   @Override
   public ConfigNode copyWith(JSONObject pickKeys) {
      JSONObject result;
      try {
         result = pickKeys(this.json, pickKeys);
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
      return wrap(result);
   }

   /**
    * A Double is returned directly. Otherwise an Integer or Long value is widened, so 3 gives 3.0,
    * and defaultValue is used only when neither applies. Passing null as getTyped's default is
    * what signals the fallback.
    */
   @Override
   public final Double getDouble(String key, Double defaultValue) {
      Double returnValue = (Double) getTyped(key, null, Double.class);
      if (returnValue == null) {
         Long oldValue = getLong(key, null);
         if (oldValue != null) {
            return (double) oldValue.longValue();
         }
         return defaultValue;
      }
      return returnValue;
   }

   @Override
   public final Integer getInt(String key, Integer defaultValue) {
      return (Integer) getTyped(key, defaultValue, Integer.class);
   }

   @Override
   public final Long getLong(String key, Long defaultValue) {
      return (Long) getTyped(key, defaultValue, Long.class);
   }

   /**
    * Absent keys and JSONObject.NULL give defaultValue. Nested objects come back as a child node
    * sharing this tree. Arrays give null, not defaultValue.
    */
   @Override
   public final Object getObject(String key, Object defaultValue) {
      Object value = this.json.opt(key);
      if (value == null || value == JSONObject.NULL) {
         return defaultValue;
      }
      if (value instanceof JSONObject) {
         return child(key, null);
      }
      if (value instanceof JSONArray) {
         return null;
      }
      return value;
   }

   @Override
   public final String getString(String key, String defaultValue) {
      return (String) getTyped(key, defaultValue, String.class);
   }

   /**
    * Returns a new set, so changing it does not change this node's keys.
    */
   @Override
   public final Set keys() {
      Iterator<String> keys = this.json.keys();
      HashSet<String> result = new HashSet<String>();
      while (keys.hasNext()) {
         result.add(keys.next());
      }
      return result;
   }

   @Override
   public final void putBoolean(String key, Boolean value) {
      setValue(key, value);
   }

   /**
    * Stores whatever object wrap exposes for value. With this class's wrap, that is value itself,
    * not a copy.
    */
   @Override
   public final void putJson(String key, JSONObject value) {
      setValue(key, ((JsonConfig) wrap(value)).json);
   }

   /**
    * The element class is checked before anything is stored, so a Float[] throws and leaves the
    * tree unchanged.
    */
   @Override
   public final void putArray(String key, Object[] values) {
      arrayTypeOf(values.getClass().getComponentType());
      JSONArray array = new JSONArray();
      for (Object obj : values) {
         array.put(obj);
      }
      setValue(key, array);
   }

   /**
    * Compares this tree with other's only at keyTree's keys, as isUnchanged does. other must be a
    * JsonConfig.
    */
   @Override
   public final boolean equalsContent(ConfigNode other, JSONObject keyTree) {
      if (other instanceof JsonConfig) {
         try {
            return isUnchanged(this.json, ((JsonConfig) other).json, keyTree);
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      } else {
         throw new RuntimeException("please implement");
      }
   }

   @Override
   public final boolean has(String key) {
      return this.json.has(key);
   }

   /**
    * cls is validated even when the key is absent. A key holding a non-array makes getJSONArray
    * throw, which is reported and yields defaultValue. For example, [1, 2.5] read as Double gives
    * [1.0, 2.5], while read as Integer it gives defaultValue because 2.5 stays a Double.
    */
   @Override
   public final Object[] getArray(String key, Object[] defaultValue, Class cls) {
      Object[] result = null;
      ArrayElementType arrayType = arrayTypeOf(cls);
      if (this.json.has(key)) {
         try {
            JSONArray array = this.json.getJSONArray(key);
            result = (Object[]) Array.newInstance(cls, array.length());
            for (int i = 0; i < array.length(); i++) {
               Object element = array.get(i);
               // Integer and Long elements are converted to match cls; an element that still does
               // not match cls, or does not fit in an int, gives defaultValue.
               if ((element instanceof Integer) && arrayType == ArrayElementType.E_OK_LONG) {
                  element = Long.valueOf((long) ((Integer) element).intValue());
               } else if ((element instanceof Long) && arrayType == ArrayElementType.E_OK_INT) {
                  long longValue = ((Long) element).longValue();
                  if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE) {
                     return defaultValue;
                  }
                  element = Integer.valueOf((int) longValue);
               } else if (((element instanceof Integer) || (element instanceof Long)) && cls == Double.class) {
                  element = Double.valueOf(((Number) element).doubleValue());
               }
               if (!cls.isInstance(element)) {
                  return defaultValue;
               }
               result[i] = element;
            }
         } catch (JSONException e) {
            reportError(e);
         }
      }
      return result == null ? defaultValue : result;
   }

   protected ConfigNode wrap(JSONObject me) {
      return new JsonConfig(me);
   }

   @Override
   public final Boolean getBoolean(String key, Boolean defaultValue) {
      return (Boolean) getTyped(key, defaultValue, Boolean.class);
   }

   /**
    * Returns a deep copy, so edits by the caller do not reach this node.
    */
   @Override
   public final JSONObject getJson() {
      return (JSONObject) copyValue(this.json);
   }

   /**
    * setValue treats null as deletion.
    */
   @Override
   public final void remove(String key) {
      setValue(key, null);
   }

   @Override
   public final void putDouble(String key, Double value) {
      setValue(key, value);
   }

   @Override
   public final void putInt(String key, Integer value) {
      setValue(key, value);
   }

   @Override
   public final void putLong(String key, Long value) {
      setValue(key, value);
   }

   /**
    * Appends obj to the array under key instead of replacing the value, so [1] plus 2 gives [1,
    * 2]. The existing array is rebuilt from its text and the stored one replaced rather than
    * edited in place. A non-array value under key is replaced by a one-element array.
    */
   @Override
   public final void putObject(String key, Object obj) {
      arrayTypeOf(obj.getClass());
      try {
         JSONArray array = this.json.optJSONArray(key);
         if (array == null) {
            array = new JSONArray();
         } else {
            array = new JSONArray(array.toString());
         }
         array.put(obj);
         setValue(key, array);
      } catch (JSONException e) {
         reportError(e);
      }
   }

   @Override
   public final void putString(String key, String value) {
      setValue(key, value);
   }

   /**
    * Returns a node sharing the object at key, and a non-object value is reported and treated as
    * absent. When the key is absent and defaultValue is given, the text is parsed and stored under
    * key, and a node over the stored object is returned, so later writes through it land in this
    * tree. Unparsable text stores an empty object.
    */
   @Override
   public ConfigNode child(String key, String defaultValue) {
      ConfigNode node;
      if (!this.json.has(key) || this.json.opt(key) == JSONObject.NULL) {
         node = null;
      } else {
         try {
            node = wrap(this.json.getJSONObject(key));
         } catch (JSONException e) {
            reportError(e);
            node = null;
         }
      }
      if (node == null) {
         if (defaultValue == null) {
            return node;
         }
         node = parse(defaultValue);
         setValue(key, ((JsonConfig) node).json);
      }
      return node;
   }

   /**
    * Returns the compact JSON text of this node's tree.
    */
   @Override
   public final String getPath() {
      return this.json.toString();
   }

   /**
    * True only for object values, unlike has.
    */
   @Override
   public final boolean contains(String key) {
      return this.json.has(key) && this.json.optJSONObject(key) != null;
   }

   /**
    * Returns whether the tree changed. A structurally equal value is not rewritten, null deletes
    * the key, and removing an absent key returns false.
    */
   protected boolean setValue(String key, Object val) {
      Object current = this.json.opt(key);
      try {
         if (valuesEqual(current, val)) {
            return false;
         }
         if (val != null) {
            this.json.put(key, val);
            return true;
         }
         this.json.remove(key);
         return true;
      } catch (JSONException e) {
         reportError(e);
         return false;
      }
   }

   protected ConfigNode parse(String defaultValue) {
      try {
         return new JsonConfig(defaultValue);
      } catch (JSONException e) {
         reportError(e);
         return new JsonConfig();
      }
   }
}
