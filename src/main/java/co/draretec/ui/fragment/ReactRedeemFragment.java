/*
 * Shows the React component registered as "ProductTabView" through ReactFragment's attach and
 * detach handling.
 */
package co.draretec.ui.fragment;

public class ReactRedeemFragment extends ReactFragment {
    @Override
    public final String getMainComponentName() {
        return "ProductTabView";
    }
}
