package com.nornera.android.ads.private_;

import android.app.Activity;
import android.os.Bundle;

import com.nornera.android.core.util.FragmentFactory;

/** What the ad activity shows: the fragment's factory, the theme, the arguments, and which activity. */
public class AdActivityConfig {
    private final FragmentFactory fragmentFactory;
    private final int theme;
    private final Bundle arguments;
    private final Class<? extends Activity> activityClass;

    public AdActivityConfig(FragmentFactory fragmentFactory, int theme) {
        this(fragmentFactory, theme, null);
    }

    public AdActivityConfig(FragmentFactory fragmentFactory, int theme, Bundle arguments) {
        this(fragmentFactory, theme, arguments, null);
    }

    public AdActivityConfig(FragmentFactory fragmentFactory, int theme, Bundle arguments,
                            Class<? extends Activity> activityClass) {
        this.fragmentFactory = fragmentFactory;
        this.theme = theme;
        this.arguments = arguments;
        this.activityClass = activityClass;
    }

    public FragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    public int getTheme() {
        return theme;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** Null means the default ad activity. */
    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }
}
