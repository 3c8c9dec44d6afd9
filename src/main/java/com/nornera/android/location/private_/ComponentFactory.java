package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.location.ComponentListener;
import com.nornera.android.location.LocationComponent;

/** Builds a location component in place of its own constructor (registered in FactoryRegistry). */
public interface ComponentFactory {
    LocationComponent create(Context context, ComponentListener listener);
}
