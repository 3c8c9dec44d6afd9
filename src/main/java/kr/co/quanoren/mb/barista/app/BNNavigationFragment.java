package kr.co.quanoren.mb.barista.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.quanoren.barista.R;

import unnamed.Logger;

/**
 * Holds a stack of {@link BNFragment} instances and shows the top one.
 */
public class BNNavigationFragment extends BNFragment {

	private static final String TAG = Logger.tagFor(BNNavigationFragment.class);

	/**
	 * Index 0 is the root fragment and the last element is the one shown.
	 */
	public NavigationStack stack = new NavigationStack();
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_navigation, null);
		/* show the top fragment of the stack */
		BNFragment content = stack.peek();
		// With an empty stack no transaction runs and the container stays empty.
		if (content != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.navigation_content, content, content.getTag());
			ft.commit();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* set retain any fragment when recreate activity, useful for orientation */
		setRetainInstance(true);
		/* Setup the Navigator */
		onSetup();
	}

	/* Pops the stack down to its root fragment and shows it */
	public final void popToRoot() {
		// With one fragment or none (top index 0 or -1) nothing is popped and no animation plays.
		if (stack.getTopIndex() > 0) {
			while (stack.getTopIndex() > 0) {
				stack.pop();
			}
			BNFragment content = stack.peek();
			if (content != null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
				ft.replace(R.id.navigation_content, content, content.getTag());
				ft.commit();
			}
		}
	}

	public final class NavigationStack {
		protected List<BNFragment> fragments = new ArrayList<BNFragment>();

		public final void pop() {
			int index = getTopIndex();
			// Callers must ensure the stack is not empty, since remove(-1) throws
			// IndexOutOfBoundsException.
			fragments.remove(index);
		}

		public final int getTopIndex() {
			// -1 when empty; three fragments give 2.
			return fragments.size()-1;
		}
		
		public final BNFragment peek() {
			BNFragment result = null;
			int index = getTopIndex();
			// An empty stack yields null rather than throwing.
			if (index >= 0) {
				result = fragments.get(index);
			}
			return result;
		}
	}

}
