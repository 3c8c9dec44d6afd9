package co.draretec.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.RedeemProduct;
import co.draretec.ui.activity.OrderActivity;
import co.draretec.ui.activity.PaypalAccountActivity;

import kr.co.quanoren.mb.barista.app.BNFragment;

import unnamed.DisplayUtils;
import unnamed.FontManager;
import unnamed.ImageLoader5;

/**
 * Native store detail of one product, opened in DefaultActivity by RedeemFragment with the extras
 * kRedeemProduct, kTitleLabel and isPaypal. Its button leads to OrderActivity; a PayPal transfer
 * first asks for the PayPal id (PaypalAccountActivity) when the profile has none.
 */
public class ProductDetailFragment extends BNFragment {
    // PaypalAccountActivity answers -2 once the id is saved.
    private static final int REQUEST_PAYPAL_ID = 1;
    private static final int RESULT_PAYPAL_SAVED = -2;

    private RedeemProduct product;
    private String titleLabel;
    private boolean isPaypal;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null && parent != container) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        product = (RedeemProduct) intent.getSerializableExtra("kRedeemProduct");
        titleLabel = intent.getStringExtra("kTitleLabel");
        isPaypal = intent.getBooleanExtra("isPaypal", false);

        int padding = DisplayUtils.dpToPixels(16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageLoader5.loadUrl(activity, product.getImageUrl(), imageView);

        addText(content, product.getName(), 20);
        addText(content, String.format("%,dP", product.getCost()), 18);
        addText(content, product.getDescription(), 14);
        addText(content, product.getUsage(), 14);
        addText(content, product.getExpirationDate(), 14);

        Button redeemButton = new Button(activity);
        int label = isPaypal ? R.string.redeem_dialog_button_transfer : R.string.redeem_dialog_button_redeem;
        redeemButton.setText(label);
        redeemButton.setTypeface(FontManager.getTertiaryBold());
        redeemButton.setOnClickListener(v -> onRedeemClicked());
        content.addView(redeemButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        rootView = scrollView;
        return rootView;
    }

    private void addText(LinearLayout content, String text, int sizeSp) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTypeface(FontManager.getTertiaryRegular());
        textView.setPadding(0, DisplayUtils.dpToPixels(8), 0, 0);
        content.addView(textView);
    }

    private String savedPaypalId() {
        PersonalProfile profile = PersonalProfile.getPersonalProfile();
        return profile == null ? null : profile.getPaypalId();
    }

    private void onRedeemClicked() {
        String paypalId = savedPaypalId();
        if (isPaypal && (paypalId == null || paypalId.length() == 0)) {
            Intent intent = new Intent(getActivity(), PaypalAccountActivity.class);
            intent.putExtra("kTitleLabel", titleLabel);
            intent.putExtra("kPaypalId", paypalId);
            startActivityForResult(intent, REQUEST_PAYPAL_ID);
        } else {
            openOrder(paypalId);
        }
    }

    private void openOrder(String paypalId) {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("kTitleLabel", titleLabel);
        intent.putExtra("kRedeemProduct", product);
        intent.putExtra("kIsPaypal", isPaypal);
        intent.putExtra("paypalId", paypalId);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYPAL_ID && resultCode == RESULT_PAYPAL_SAVED) {
            openOrder(savedPaypalId());
        }
    }
}
