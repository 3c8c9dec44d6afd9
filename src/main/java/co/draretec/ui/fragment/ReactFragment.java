/*
 * Hosts a React Native component inside a support Fragment. On attach it builds a root view and
 * starts the component named by the subclass on the application's shared instance manager.
 * onCreateView returns that same view, and on detach the component is unmounted; subclasses supply
 * only the component name.
 */
package co.draretec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.draretec.MainApplication;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public abstract class ReactFragment extends Fragment {
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        reactRootView = new ReactRootView(context);
        // The cast requires the host activity's application to be MainApplication, so every
        // fragment shares its one instance manager.
        reactInstanceManager = ((MainApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();
        reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unmounts the component when the fragment leaves its activity, pairing the start in onAttach.
        this.reactRootView.unmountReactApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns the view built in onAttach, so onAttach must already have run.
        return reactRootView;
    }

    public abstract String getMainComponentName();
}
