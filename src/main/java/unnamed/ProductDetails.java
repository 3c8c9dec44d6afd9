package unnamed;

import android.app.Activity;
import android.content.Intent;

import co.draretec.model.RedeemProduct;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.ui.fragment.ProductDetailFragment;

/**
 * Opens the native product detail screen (ProductDetailFragment in DefaultActivity), with the
 * same extras the store list sends.
 */
public final class ProductDetails {

    private ProductDetails() {
    }

    public static void show(Activity activity, RedeemProduct product) {
        Intent intent = new Intent(activity, DefaultActivity.class);
        intent.putExtra("kRawTypeClass", ProductDetailFragment.class);
        intent.putExtra("kRedeemProduct", product);
        intent.putExtra("kTitleLabel", product.getName());
        intent.putExtra("isPaypal", "paypal".equals(product.getCategory()));
        activity.startActivity(intent);
    }
}
