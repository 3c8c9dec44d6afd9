package com.belbelix.sdk.mraid.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Calls a method found by name and parameter types at run time. */
public final class Reflection {
    private Reflection() { }

    /** One method call: target (or static class), name, typed arguments. */
    public static final class MethodBuilder {
        private final Object target;
        private final String methodName;
        private Class<?> clazz;
        private final List<Class<?>> types = new ArrayList<>();
        private final List<Object> args = new ArrayList<>();

        public MethodBuilder(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            this.clazz = target == null ? null : target.getClass();
        }

        /** Calls the static method of the given class instead. */
        public MethodBuilder setStatic(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public <T> MethodBuilder addParam(Class<T> type, T value) {
            types.add(type);
            args.add(value);
            return this;
        }

        /** Finds the (possibly inherited or non-public) method and calls it; returns its result. */
        public Object execute() throws Exception {
            Class<?>[] t = types.toArray(new Class<?>[0]);
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(methodName, t);
                    m.setAccessible(true);
                    return m.invoke(target, args.toArray());
                } catch (NoSuchMethodException ignored) { }
            }
            throw new NoSuchMethodException(methodName);
        }
    }
}
