package com.nornera.android.ads;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.nornera.android.ads.private_.AdActivityConfig;
import com.nornera.android.core.BaseActivityFragment;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosts the SDK's screens: the fragment an {@link AdActivityConfig}'s factory creates, in the
 * config's theme. Configs hold factories, which can't go into an Intent, so they wait here under
 * an id until the activity takes them.
 */
public class AdActivity extends Activity {

    private static final String EXTRA_CONFIG_ID = "com.nornera.android.ads.config_id";
    private static final String FRAGMENT_TAG = "ad_fragment";
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final ConcurrentHashMap<Integer, AdActivityConfig> pending = new ConcurrentHashMap<>();

    /** Starts the config's activity class (this one by default); throws ActivityNotFoundException if undeclared. */
    public static void startActivity(Context context, AdActivityConfig config) {
        Class<? extends Activity> activityClass = config.getActivityClass() != null ? config.getActivityClass() : AdActivity.class;
        int id = nextId.incrementAndGet();
        Intent intent = new Intent(context, activityClass).putExtra(EXTRA_CONFIG_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        pending.put(id, config);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            pending.remove(id);
            throw e;
        }
    }

    private AdActivityConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated activity (rotation) keeps its config; a new one takes it from the waiting list.
        config = (AdActivityConfig) getLastNonConfigurationInstance();
        if (config == null) {
            config = pending.remove(getIntent().getIntExtra(EXTRA_CONFIG_ID, 0));
        }
        if (config != null) {
            setTheme(config.getTheme());
        }
        super.onCreate(savedInstanceState);
        if (config == null) {
            // Recreated after the process died: the factory is gone, so there is nothing to show.
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.primary);
        setContentView(container);
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Bundle arguments = config.getArguments() != null ? config.getArguments() : new Bundle();
            Fragment fragment = config.getFragmentFactory().createFragment(this, arguments);
            getFragmentManager().beginTransaction().add(android.R.id.primary, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return config;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BaseActivityFragment && ((BaseActivityFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
