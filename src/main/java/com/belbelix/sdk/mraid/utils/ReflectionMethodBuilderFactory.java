package com.belbelix.sdk.mraid.utils;

/** Creates Reflection.MethodBuilder calls. */
public final class ReflectionMethodBuilderFactory {
    private ReflectionMethodBuilderFactory() { }

    /** A call of methodName on target (null for a static call, then set with setStatic). */
    public static Reflection.MethodBuilder create(Object target, String methodName) {
        return new Reflection.MethodBuilder(target, methodName);
    }
}
