package com.nornera.android.location.private_;

/** Something that schedules its recurring work. */
public interface ScheduleTask {
    void schedule();
}
