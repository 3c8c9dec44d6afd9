// Stand-in for React Native's ReactContext (React Native is not runnable here).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Context shared by the native modules: knows the current host activity, relays its results to
 * the registered listeners, and holds the modules so they can be called as JS would.
 */
public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private final Map<String, NativeModule> modulesByName = new LinkedHashMap<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setNativeModules(Collection<? extends NativeModule> modules) {
        modulesByName.clear();
        for (NativeModule module : modules) {
            modulesByName.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String name) {
        NativeModule module = modulesByName.get(name);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + name);
        }
        return module;
    }

    public Map<String, Object> getModuleConstants(String moduleName) {
        NativeModule module = getNativeModule(moduleName);
        return module instanceof BaseJavaModule ? ((BaseJavaModule) module).getConstants() : null;
    }

    /**
     * Invokes the {@code @ReactMethod} called methodName on the module called moduleName. Numbers
     * are converted to the parameter's type, java.util.Map / List arguments become
     * ReadableMap / ReadableArray, as the bridge would deliver JS objects and arrays.
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        Object[] given = args == null ? new Object[0] : args;
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)
                    || method.getParameterTypes().length != given.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] converted = new Object[given.length];
            for (int i = 0; i < given.length; i++) {
                converted[i] = convert(given[i], types[i]);
            }
            try {
                return method.invoke(module, converted);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " taking " + given.length + " arguments");
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == long.class || type == Long.class) return number.longValue();
        }
        if (value instanceof Map && type == ReadableMap.class) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List && type == ReadableArray.class) {
            return Arguments.fromList((List<Object>) value);
        }
        return value;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** Starts an activity for a result from the current host activity (which must exist). */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new AssertionError("No current activity to start for a result from");
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        }
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void destroy() {
        onHostDestroy();
        activityEventListeners.clear();
        modulesByName.clear();
    }
}
