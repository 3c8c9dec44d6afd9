package com.nornera.android.core.private_;

import android.content.BroadcastReceiver;
import android.content.Intent;

/** A recurring job: delivered as a broadcast of its payload, with its action, to its receiver. */
public final class ScheduledJob {
    private final int id;
    private final String action;
    private final Intent payload;
    private final long interval;
    private final long flexInterval;
    private final Class<? extends BroadcastReceiver> receiver;

    private ScheduledJob(Builder builder) {
        this.id = builder.id;
        this.action = builder.action;
        this.payload = builder.payload;
        this.interval = builder.interval;
        this.flexInterval = builder.flexInterval;
        this.receiver = builder.receiver;
    }

    public int getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public Intent getPayload() {
        return payload;
    }

    public long getInterval() {
        return interval;
    }

    public long getFlexInterval() {
        return flexInterval;
    }

    public Class<? extends BroadcastReceiver> getReceiver() {
        return receiver;
    }

    public static final class Builder {
        private int id;
        private String action;
        private Intent payload;
        private long interval;
        private long flexInterval;
        private Class<? extends BroadcastReceiver> receiver;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setPayload(Intent payload) {
            this.payload = payload;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setFlexInterval(long flexInterval) {
            this.flexInterval = flexInterval;
            return this;
        }

        public Builder setReceiver(Class<? extends BroadcastReceiver> receiver) {
            this.receiver = receiver;
            return this;
        }

        public ScheduledJob build() {
            if (receiver == null || interval <= 0) throw new IllegalStateException("A job needs a receiver and an interval");
            return new ScheduledJob(this);
        }
    }
}
