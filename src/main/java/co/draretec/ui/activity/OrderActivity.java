/*
 * Confirms a product redemption. The product, title label, PayPal flag and PayPal id come from the
 * intent, and the screen asks for a password, plus a phone number for categories that need one.
 * Submitting checks that the password is not empty. For PayPal it first shows the PayPal id for
 * confirmation, then purchase sends the order request. A response body containing "success" is
 * tracked, triggers OrderCompletedTask and a wallet update, and opens a result screen for result.
 * A RESULT_OK from that screen finishes this activity and opens MyWalletActivity, while request
 * errors are shown in an alert dialog.
 */
package co.draretec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.RedeemProduct;
import co.draretec.model.WalletItem;
import co.draretec.network.DraretecService;
import co.draretec.ui.fragment.OrderResultFragment;
import co.draretec.ui.view.CustomTopBar;

import java.net.UnknownHostException;

import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import retrofit2.adapter.rxjava.HttpException;

import unnamed.ActivityResultBus;
import unnamed.ActivityResultEvent;
import unnamed.AlertMessageDialog;
import unnamed.ApiClient2;
import unnamed.AdjustHelper;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.AuthManager;
import unnamed.OrderCompletedTask;
import unnamed.ProductCategories;
import unnamed.ProductDetails;
import unnamed.HttpClientFactory;
import unnamed.TaskRunner;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;

/**
 * Check and Confirm the Order
 */
public class OrderActivity extends BNFragmentActivity {

    private static final String TAG = Logger.tagFor(OrderActivity.class);

    // members
    private MainApplication app;

    // fields
    private CustomTopBar topBar;
    private TextView welcomeLabel;

    /**
     * Captured from the input when submit is pressed and read later by purchase, so edits made
     * after submitting are not sent.
     */
    private String password;
    private EditText passwordInput;
    private TextView passwordLabel;

    private EditText phoneInput;
    private TextView phoneLabel;

    private Button submitButton;

    private View rootView;

    private RedeemProduct product;

    /**
     * Both are overwritten in initData from "kIsPaypal" (default false) and "paypalId".
     */
    private boolean isPaypal = false;
    private String paypalId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchase);
        super.onCreate(savedInstanceState);
        app = (MainApplication) getApplication();
        app.addActivity(this);
        try {
            // Views are found from the decor view's root. A failure during view setup is only
            // logged, and initData still runs afterwards.
            rootView = getWindow().getDecorView().getRootView();

            // initialize view
            initialize();
        } catch (Exception e) {
            Logger.error("error=%s", e.getMessage());
        }

        initData();

        // Runs after initData, because isPaypal is only known then, and after initView, whose
        // default label this replaces.
        if (true == isPaypal) {
            welcomeLabel.setText(R.string.lbl_confirm_password_paypal);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    @Override
    public void initialize() {
        // initialize view
        initView();

        // set button listener
        initListeners();

        // set font
        if (null != rootView) {
            // Fonts are applied to every view under the window root, not only to this layout's
            // fields.
            FontManager.applyMainFonts((ViewGroup) rootView);
        }
    }

    @Override
    public void initView() {
        // initialize view
        rootView.setBackgroundColor(getResources().getColor(R.color.GLY_6));
        // All lookups start at the decor root, so these ids are searched in the whole window.
        topBar = (CustomTopBar) rootView.findViewById(R.id.topBar);
            welcomeLabel = (TextView) rootView.findViewById(R.id.lbl_welcome);
            passwordInput = (EditText) rootView.findViewById(R.id.txt_password);
            phoneInput = (EditText) rootView.findViewById(R.id.txt_phone_number);
            submitButton = (Button) rootView.findViewById(R.id.btn_submit);
            phoneLabel = (TextView) rootView.findViewById(R.id.txt_insert_phone_number_label);
            passwordLabel = (TextView) rootView.findViewById(R.id.txt_insert_password_label);

        // set text
        welcomeLabel.setText(R.string.lbl_confirm_order);
        submitButton.setText(R.string.btn_result_okay);
    }

    @Override
    public void initListeners() {
        // The lambda passes this activity to the static onSubmit.
        submitButton.setOnClickListener(view -> onSubmit(this));

        // Tapping a label moves focus to its field and asks the input method to show the keyboard.
        // SHOW_IMPLICIT marks this as a request the system may ignore.
        phoneLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                phoneInput.requestFocus();
                //the keyboard goes up
                InputMethodManager mgr = (InputMethodManager)
                        app.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        passwordLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                passwordInput.requestFocus();
                //the keyboard goes up
                InputMethodManager mgr = (InputMethodManager)
                        app.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Hides the keyboard and saves the typed password. An empty password shows an error and
     * returns without a request. PayPal orders go through a confirmation dialog whose confirm
     * button calls onPaypalConfirmed, and other orders call purchase at once. Dialogs are not
     * shown while the activity is finishing.
     */
    public static void onSubmit(OrderActivity _this) {
        _this.hideKeyboard();

        _this.password = _this.passwordInput.getText().toString();
        if (0 == _this.password.length()) {
            AlertMessageDialog dialog = new AlertMessageDialog(_this);
            dialog.setTitle(R.string.lbl_error_title);
            dialog.setMessageText(_this.getResources().getString(R.string.registration_err_input_empty_password));
            dialog.hideCancelButton();
            dialog.setTextSize(12);
            if (!_this.isFinishing()) {
                dialog.show();
            }
            return;
        } else {
            // check paypal id
            if (true == _this.isPaypal) {
                AlertMessageDialog dialog = new AlertMessageDialog(_this);
                dialog.setTitle(R.string.lbl_check_paypal_id);
                // The PayPal id is written straight into the message view and shown at size 24,
                // larger than the size 12 used for error text, so the user can check it.
                dialog.messageView.setText(_this.paypalId);
                dialog.setTextSize(24);

                dialog.setOnConfirmListener(view -> onPaypalConfirmed(_this, dialog));

                if (!_this.isFinishing()) {
                    dialog.show();
                }
            } else {
                _this.purchase();
            }
        }
    }

    /**
     * The product extra is dereferenced without a check, so callers must always send
     * "kRedeemProduct".
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // get label
            String titleLabel = intent.getStringExtra("kTitleLabel");
            topBar.setTitleText(titleLabel);

            // get product
            product = (RedeemProduct) intent.getSerializableExtra("kRedeemProduct");

            isPaypal = intent.getBooleanExtra("kIsPaypal", false);
            paypalId = intent.getStringExtra("paypalId");

            // For categories that need a phone number, the hidden phone section is shown and
            // prefilled with the line number reported by TelephonyManager. Otherwise the field
            // stays hidden, and purchase still sends its text, normally empty.
            if (true == ProductCategories.requiresPhoneNumber(product.getCategory())) {
                // show phone number fields
                View view = rootView.findViewById(R.id.layout_phone_number);
                view.setVisibility(View.VISIBLE);

                TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                phoneInput.setText(tMgr.getLine1Number());
            }
        }
    }

    /**
     * The confirmation dialog is dismissed before the order request starts.
     */
    public static void onPaypalConfirmed(OrderActivity _this, AlertMessageDialog dialog) {
        dialog.dismiss();

        _this.purchase();
    }

    /**
     * Every result is published to ActivityResultBus, whatever its code. On RESULT_OK, which the
     * result screen started in purchase returns, this activity reports RESULT_OK to its caller,
     * finishes, and opens MyWalletActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.error("================");
        Logger.debug("resultCode=%d", resultCode);

        // publish the result to the app-wide activity result stream
        ActivityResultBus.getInstance().events.onNext(new ActivityResultEvent(requestCode, resultCode, data));

        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
            startActivity(new Intent(getApplicationContext(), MyWalletActivity.class));
        }
    }

    private void purchase() {
        // show loading bar
        LoadingDialog dialog = new LoadingDialog(this);

        // The loading dialog is not shown if the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }

        OrderActivity activity = this;
        String userId = DraretecPreferences.getCashButtonLoggedId();
        String productId = product.getProductId();

        // Sends the user id, password, product id, phone field text and the current time in
        // milliseconds as a string.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .purchaseProduct(userId, password, productId, phoneInput.getText().toString(), String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((body) -> {
                    // Success is found by a case-insensitive substring test. For example, a body
                    // with "SUCCESS" lowercases to contain "success", while a body without it only
                    // closes the loading dialog, with no message.
                    String result = HttpClientFactory.readBodyString(body);
                    Logger.debug("result=%s", result);
                    if (null != result) {
                            // result
                        if (result.toLowerCase().contains("success")) {
                            // PayPal transfers and other orders are counted as different tracking
                            // events, both keyed by product name.
                            if (!activity.isPaypal) {
                                AdjustHelper.trackRedeemOrder(product.getName());
                            } else {
                                AdjustHelper.trackRedeemTransfer(product.getName());
                            }
                            TaskRunner.run(new OrderCompletedTask(activity));
                            WalletItem.updateMyWallet(getApplicationContext());

                            // The result screen is DefaultActivity hosting OrderResultFragment,
                            // given the current title, product and PayPal flag. Request code 0
                            // leads back to onActivityResult.
                            Intent intent = new Intent(activity, DefaultActivity.class);
                            intent.putExtra("kRawTypeClass", OrderResultFragment.class);
                            intent.putExtra("kTitleLabel", topBar.getTitleText());
                            intent.putExtra("kRedeemProduct", product);
                            intent.putExtra("kIsPaypal", isPaypal);
                            intent.putExtra("title", getResources().getString(R.string.lbl_success));

                            activity.startActivityForResult(intent, 0);
                        }
                        dialog.dismiss();
                    }
                }, (e) -> {
                    // error
                    if (e instanceof HttpException) {
                        // Prefers the server's error body. When that is null or empty, the HTTP
                        // status message is shown instead.
                        HttpException error = (HttpException) e;
                        String errorMessage = HttpClientFactory.readBodyString(error.response().errorBody());
                        showError(errorMessage == null || errorMessage.length() <= 0 ? error.response().message() : errorMessage);
                    } else if (e instanceof UnknownHostException) {
                        showError(getResources().getString(R.string.err_connection_failed));
                    } else {
                        showError(getResources().getString(R.string.err_unknown));
                    }

                    dialog.dismiss();
                });
    }


    /**
     * Opens the product details for the product currently loaded in this activity.
     */
    public static void openProductDetail(OrderActivity _this) {
        ProductDetails.show(_this, _this.product);
    }

    private void showError(String message) {
        // No dialog is built while finishing, so late callbacks do not show one over a closing
        // activity.
        if (!isFinishing()) {
            AlertMessageDialog errorDialog = new AlertMessageDialog(this);
            errorDialog.setTitle(R.string.lbl_error_title);
            errorDialog.setMessageText(message);
            errorDialog.hideCancelButton();
            errorDialog.setTextSize(12);
            errorDialog.show();
        }
    }
}
