/*
 * Shows the account settings screen as a BNFragment: it replaces the host's action bar with a
 * custom view that has a back arrow and a title, then keeps a single inflated root view across
 * host recreation. loadContent finds the list and delete button and attaches a SettingsAdapter.
 * updateContent then wires those views, so it depends on loadContent having run first. A row tap
 * opens DefaultActivity with a fragment class extra, or shows a create-password dialog or a logout
 * confirmation. The delete button opens a DeleteAccountDialog.
 */
package co.draretec.ui.fragment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.DefaultActivity;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.ui.view.BNListView;

import unnamed.AdjustHelper;
import unnamed.BaseDialog2;
import unnamed.CreatePasswordDialog;
import unnamed.DeleteAccountDialog;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import unnamed.ItemClickEvent;
import unnamed.ListAdapter;
import unnamed.Logger6;

public class MyAccountFragment extends BNFragment
{
	private static final String logTag = Logger6.tagFor(MyAccountFragment.class);

	private View rootView;
	/**
	 * Cached so onActivityCreated can tell when a retained instance has been attached to a
	 * different host.
	 */
	private FragmentActivity activity;
	private MainApplication app;
	private BNListView listView;
	private SettingsAdapter adapter;
	private Button deleteButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must have an action bar, because setUpForActivity uses getActionBar without a
		// null check.
		setUpForActivity();
	}

	private void setUpForActivity()
	{
		activity = getActivity();
		app = (MainApplication)activity.getApplication();

		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(
				new ColorDrawable(ContextCompat.getColor(activity, R.color.draretec_ocean)));
		// setElevation exists only from Lollipop on, which is why it is guarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionBar.setElevation(0f);
		}

		LayoutInflater inflator = LayoutInflater.from(activity);
		// The view is inflated with no parent; setCustomView gives it its layout params.
		View customActionBarView = inflator.inflate(R.layout.activity_custom_action_bar, null);
		LinearLayout btnBack = (LinearLayout)customActionBarView.findViewById(R.id.back_arrow);
		btnBack.setOnClickListener( v -> MyAccountFragment.this.onBackClicked(v) );

		TextView actionBarTitle = (TextView)customActionBarView.findViewById(R.id.action_bar_title);
		actionBarTitle.setText(getString(R.string.setting_account));
		actionBarTitle.setTypeface(FontManager.getTertiaryBoldItalic());

		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);

		// If the custom view's parent is not an android.widget.Toolbar, the cast throws and the
		// exception is ignored, so the content insets stay as they were.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Toolbar parent =(Toolbar) customActionBarView.getParent();
				parent.setContentInsetsAbsolute(0,0);
			} catch (Exception e) {}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
							 final Bundle savedInstanceState)
	{
		// Without a container the fragment has no view.
		if (parent == null)
		{
			return null;
		}

		// The root view is inflated and refreshed only the first time. Later calls reuse it and
		// detach it from an old parent, because a view with a parent cannot be added to another
		// one.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_my_account, parent, false);

			super.refresh();
		}
		else
		{
			ViewGroup p = (ViewGroup)rootView.getParent();
			if (p != null && p != parent)
			{
				p.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A retained instance is not created again, so a new host activity is set up here.
		if (activity != getActivity())
		{
			setUpForActivity();
		}
		// Retaining the instance keeps rootView and the other fields across host recreation, which
		// is why onCreateView reuses the view.
		setRetainInstance(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		onSetup();
	}

	@Override
	public final void refresh()
	{
		super.refresh();
	}

	/**
	 * Use this to initialize content in the views.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void loadContent()
	{
		rootView.setBackgroundColor(getResources().getColor(R.color.GLY_6));

		// loadContent needs rootView, which onCreateView inflates.
		listView = (BNListView)rootView.findViewById(R.id.listView);

		adapter = new SettingsAdapter(activity);
		listView.setAdapter(adapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		deleteButton = (Button)rootView.findViewById(R.id.btn_delete);

		// This looks up the same id as deleteButton, so the typeface is applied to the delete
		// button.
		Button btnTest = (Button)rootView.findViewById(R.id.btn_delete);
		btnTest.setTypeface(FontManager.getTertiaryBoldItalic());
	}

	private void onBackClicked(View view)
	{
		activity.finish();
	}

	/**
	 * Use this to setup content in the views.
	 */
	@Override
	public final void updateContent()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				PersonalProfile.getPersonalProfile();

				Intent intent = null;
				// Each case maps a row position to one action: 0 account info, 1 linked payment
				// account, 2 password, 3 logout. Any other position does nothing.
				switch (position)
				{
					case 0:
					{
						AdjustHelper.trackEvent("fqtlmk");

						intent = new Intent(activity, DefaultActivity.class);
						// DefaultActivity receives the fragment class to show under the
						// "kRawTypeClass" key; a Class is Serializable, so it fits in the extra.
						intent.putExtra("kRawTypeClass", AccountInfoFragment.class);
						break;
					}
					case 1:
					{
						AdjustHelper.trackEvent("oo95m1");

						intent = new Intent(activity, DefaultActivity.class);
						intent.putExtra("kRawTypeClass", LinkToPapalAccountFragment.class);
						break;
					}
					case 2:
					{
						AdjustHelper.trackEvent("oo95m1");

						// Without a stored password, a create-password dialog is shown and intent
						// stays null. Otherwise the change-password screen opens.
						if (!DraretecPreferences.hasPassword())
						{
							CreatePasswordDialog dialog = new CreatePasswordDialog(activity);
							// Showing a dialog on a finishing activity can fail, so each dialog
							// here is shown only while the activity is alive.
							if (!activity.isFinishing())
							{
								dialog.show();
							}
						}
						else
						{
							intent = new Intent(activity, DefaultActivity.class);
							intent.putExtra("kRawTypeClass", ChangePasswordFragment.class);
						}
						break;
					}
					case 3:
					{
						final BaseDialog2 dialog = new BaseDialog2(activity);
						dialog.setBottomMargin(12);
						dialog.setTitle(R.string.setting_title_logout);
						dialog.setMessageRes(R.string.setting_desc_logout);
						dialog.setNegativeCancel();
						dialog.setNegativeListener((View v) -> dismissLogoutDialog(dialog, v));
						dialog.setPositiveListener((View v) -> onLogoutConfirmed(dialog, v));

						if (!activity.isFinishing())
						{
							dialog.show();
						}
						break;
					}
				}

				// intent is null after the logout case and after the create-password path, so
				// those start no activity.
				if (intent != null)
				{
					activity.startActivity(intent);
				}
			}

			private void dismissLogoutDialog(BaseDialog2 dialog, View v)
			{
				dialog.dismiss();
			}

			// Confirming logout clears every stored preference, shows a long toast, and asks the
			// application to finish all activities.
			private void onLogoutConfirmed(BaseDialog2 dialog, View v)
			{
				dialog.dismiss();

				DraretecPreferences.clearAll();

				String toastText = activity.getResources().getString(R.string.setting_toast_logout_success);
				Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_LONG);
				toast.show();

				app.finishAllActivities();
			}
		});

		// The delete dialog hides its negative and neutral buttons, leaving only its positive
		// action.
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeleteAccountDialog dialog = new DeleteAccountDialog(activity);
				dialog.setBottomMargin(40);
				dialog.hideNegativeButton();
				dialog.hideNeutralButton();

				if (!activity.isFinishing())
				{
					dialog.show();
				}
			}
		});
	}

	@Override
	public final void onNavigateBack()
	{
		// Returning from a child screen refreshes the list rows through the adapter.
		adapter.notifyItemsChanged();
	}

	/**
	 * The adapter has no item data; getCount fixes the number of rows and getView picks each row
	 * title by position.
	 */
	final class SettingsAdapter extends ListAdapter<Void>
	{
		public SettingsAdapter(Context context)
		{
			super(context, R.layout.list_item_settings);
		}

		@Override
		public final View getItemView(final ItemClickEvent e, View convertView, ViewGroup parent)
		{
			return null;
		}

		@Override
		public final int getCount()
		{
			return 3;
		}

		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;

			// A holder is reused only when the recycled view carries one as its tag; otherwise a
			// fresh row is inflated.
			if (convertView != null && convertView.getTag() != null)
			{
				holder = (ViewHolder)convertView.getTag();
			}
			else
			{
				convertView = inflater.inflate(layoutResId, parent, false);
				convertView.setBackgroundResource(R.drawable.list_selector_default);

				holder = new ViewHolder();

				holder.container = convertView.findViewById(R.id.view_image);
				holder.icon = convertView.findViewById(R.id.view_accesory);
				holder.divider = convertView.findViewById(R.id.cell_content);
				holder.titleText = (TextView)convertView.findViewById(R.id.lbl_text);

				// An arrow image is added into the accessory view; the cast requires view_accesory
				// to be a ViewGroup.
				ImageView arrow = new ImageView(context);
				arrow.setImageResource(R.drawable.img_arrow_next);
				((ViewGroup)holder.icon).addView(arrow);
			}

			// The row title comes from the position alone, since the adapter holds no item
			// objects.
			switch (position)
			{
				case 0: holder.titleText.setText(R.string.setting_personal_info); break;
				case 1: holder.titleText.setText(R.string.setting_paypal_account); break;
				case 2: holder.titleText.setText(R.string.setting_change_password); break;
				case 3: holder.titleText.setText(R.string.setting_logout); break;
			}

			return convertView;
		}
	}
}
