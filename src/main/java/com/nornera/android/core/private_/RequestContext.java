package com.nornera.android.core.private_;

import android.content.Context;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/** What requests are sent with: the app context, device details, fixed parameters and the SDK. */
public final class RequestContext {
    private final Context context;
    private final Map<String, Serializable> deviceInfo;
    private final Map<String, Serializable> params;
    private final SdkInfo sdkInfo;

    private RequestContext(Builder builder) {
        this.context = builder.context;
        this.deviceInfo = builder.deviceInfo;
        this.params = builder.params;
        this.sdkInfo = builder.sdkInfo;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Serializable> getDeviceInfo() {
        return deviceInfo;
    }

    public Map<String, Serializable> getParams() {
        return params;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public static final class Builder {
        private Context context;
        private Map<String, Serializable> deviceInfo = Collections.emptyMap();
        private Map<String, Serializable> params = Collections.emptyMap();
        private SdkInfo sdkInfo;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDeviceInfo(Map<String, Serializable> deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setParams(Map<String, Serializable> params) {
            this.params = params;
            return this;
        }

        public Builder setSdkInfo(SdkInfo sdkInfo) {
            this.sdkInfo = sdkInfo;
            return this;
        }

        public RequestContext build() {
            return new RequestContext(this);
        }
    }
}
