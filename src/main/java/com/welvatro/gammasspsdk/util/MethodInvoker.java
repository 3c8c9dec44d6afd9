package com.welvatro.gammasspsdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a call by method name through reflection. Parameter types come from addArgument in the
 * order added, not from the values' runtime classes.
 */
public class MethodInvoker {
    private List<Object> arguments;
    private boolean accessible = true;
    private final String methodName;
    private List<Class<?>> parameterTypes;
    private Class<?> targetClass;
    private final Object target;
    private boolean staticCall;

    public MethodInvoker(Object obj, String str) {
        this.target = obj;
        this.methodName = str;
        this.parameterTypes = new ArrayList<>();
        this.arguments = new ArrayList<>();
        // A null target leaves targetClass null, so invoke cannot find a method unless staticClass
        // is called.
        this.targetClass = obj != null ? obj.getClass() : null;
    }

    /**
     * After this call, invoke searches cls and passes null as the receiver.
     */
    public MethodInvoker staticClass(Class<?> cls) {
        this.staticCall = true;
        this.targetClass = cls;
        return this;
    }

    /**
     * The lookup uses cls as given, so it must equal the declared parameter type exactly.
     */
    public <T> MethodInvoker addArgument(Class<T> cls, T obj) {
        this.parameterTypes.add(cls);
        this.arguments.add(obj);
        return this;
    }

    public Object invoke() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class[] arr = new Class[this.parameterTypes.size()];
        Method findMethod = findMethod(this.targetClass, this.methodName, (Class<?>[]) this.parameterTypes.toArray(arr));
        if (this.accessible) {
            findMethod.setAccessible(true);
        }
        Object[] arr2 = this.arguments.toArray();
        Object obj = null;
        if (!this.staticCall) {
            obj = this.target;
        }
        return findMethod.invoke(obj, arr2);
    }

    /**
     * Walks from cls up through its superclasses. getDeclaredMethod also finds private and
     * protected methods, but interfaces are not searched. A null cls, or no match at all, throws
     * NoSuchMethodException with no message.
     */
    public static Method findMethod(Class<?> cls, String str, Class<?>... clsArr) throws NoSuchMethodException {
        while (cls != null) {
            try {
                return cls.getDeclaredMethod(str, clsArr);
            } catch (NoSuchMethodException unused) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }
}
