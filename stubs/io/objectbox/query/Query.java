// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): runs a query.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Finds a box's objects in the query's order (ties: by id). */
public class Query<T> {
    static final class Order {
        final int column;
        final boolean isId;
        final int flags;

        Order(int column, boolean isId, int flags) {
            this.column = column;
            this.isId = isId;
            this.flags = flags;
        }
    }

    private final Box<T> box;
    private final List<Order> orders;

    Query(Box<T> box, List<Order> orders) {
        this.box = box;
        this.orders = orders;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() {
        List<Object[]> rows = box.readRows();
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                for (Order order : orders) {
                    Object va = order.isId ? a[0] : ((Map<Integer, Object>) a[1]).get(order.column);
                    Object vb = order.isId ? b[0] : ((Map<Integer, Object>) b[1]).get(order.column);
                    int result = compareValues(va, vb, order.flags);
                    if (result != 0) {
                        return result;
                    }
                }
                return ((Long) a[0]).compareTo((Long) b[0]);
            }
        });
        List<T> result = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            result.add(box.toEntity((Long) row[0], (Map<Integer, Object>) row[1]));
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b, int flags) {
        if (a == null || b == null) {
            if (a == b) {
                return 0;
            }
            boolean nullsLast = (flags & QueryBuilder.NULLS_LAST) != 0;
            return (a == null) == nullsLast ? 1 : -1;
        }
        int result;
        if (a instanceof String && (flags & QueryBuilder.CASE_SENSITIVE) == 0) {
            result = ((String) a).compareToIgnoreCase((String) b);
        } else if (a instanceof Comparable) {
            result = ((Comparable) a).compareTo(b);
        } else {
            result = 0;
        }
        return (flags & QueryBuilder.DESCENDING) != 0 ? -result : result;
    }
}
