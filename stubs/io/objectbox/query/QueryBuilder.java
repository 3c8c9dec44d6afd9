// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): builds a query.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

/** Collects the ordering of a query over one box. */
public class QueryBuilder<T> {
    /** Reverses the order. */
    public static final int DESCENDING = 1;
    /** Compares strings case-sensitively (default: case-insensitively). */
    public static final int CASE_SENSITIVE = 2;
    /** Puts null values last (default: first). */
    public static final int NULLS_LAST = 8;

    private final Box<T> box;
    private final List<Query.Order> orders = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        orders.add(new Query.Order(property.id, property.isId, flags));
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(orders));
    }
}
