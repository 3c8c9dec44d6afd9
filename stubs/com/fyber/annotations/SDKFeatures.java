// Stand-in for Fyber's @SDKFeatures (the Fyber SDK is not served).
package com.fyber.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the ad features a mediation class offers. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SDKFeatures {
    String[] value();
}
