/*
 * Builder for reflective method calls. A target or static class, a method name and typed arguments
 * are collected, then invoke finds the method along the class chain and calls it.
 */
package com.welvatro.gammasspsdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodInvoker {
    private List<Object> arguments;
    private boolean accessible = true;
    private final String methodName;
    private List<Class<?>> parameterTypes;
    private Class<?> targetClass;
    private final Object target;
    private boolean staticCall;

    public MethodInvoker(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
        this.parameterTypes = new ArrayList<>();
        this.arguments = new ArrayList<>();
        // A null target leaves no class to search, so staticClass must be called in that case.
        this.targetClass = target != null ? target.getClass() : null;
    }

    public MethodInvoker staticClass(Class<?> cls) {
        this.staticCall = true;
        this.targetClass = cls;
        return this;
    }

    /**
     * Types and arguments are kept in matching order. The lookup uses the given class, not the
     * argument's runtime class, so it must equal the declared parameter type.
     */
    public <T> MethodInvoker addArgument(Class<T> cls, T argument) {
        this.parameterTypes.add(cls);
        this.arguments.add(argument);
        return this;
    }

    public Object invoke() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class[] types = new Class[this.parameterTypes.size()];
        Method method = findMethod(this.targetClass, this.methodName, (Class<?>[]) this.parameterTypes.toArray(types));
        // accessible starts true, which lets private and protected methods be called.
        if (this.accessible) {
            method.setAccessible(true);
        }
        Object[] args = this.arguments.toArray();
        Object receiver = null;
        // Static calls pass a null receiver.
        if (!this.staticCall) {
            receiver = this.target;
        }
        return method.invoke(receiver, args);
    }

    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        while (cls != null) {
            try {
                // getDeclaredMethod also sees non-public methods of each class, so the nearest
                // class in the chain wins; interfaces are not searched.
                return cls.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException unused) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }
}
