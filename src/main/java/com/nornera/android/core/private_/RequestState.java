package com.nornera.android.core.private_;

/** States of a RequestTask (its initial null state counts as active). */
enum RequestState {
    RUNNING, FINISHED, CANCELED
}
