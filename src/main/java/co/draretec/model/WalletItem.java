/*
 * Turns a JSON array of saved wallet entries into WalletItem objects and registers them in
 * LocalDatabase. updateMyWallet fetches the array from DraretecService on an io thread and parses
 * it on the main thread. parse classifies each entry with getItemType and maps coupon entries and
 * product-based entries through separate field layouts. It then registers each item in
 * LocalDatabase under the key from getHashCode and drops items the database marks as deleted. The
 * static helpers normalize values, fill link templates and pick a PIN. The instance part is a
 * serializable bean whose database identity is that computed key, not Object.hashCode.
 */
package co.draretec.model;

import android.content.Context;

import co.draretec.network.DraretecService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.DraretecPreferences;
import unnamed.SignatureHelper;
import unnamed.LocalDatabase;
import unnamed.AuthManager;
import unnamed.HttpClientFactory;
import unnamed.ApiClient2;
import unnamed.DateUtils2;

/**
 * The explicit serialVersionUID keeps the stream identifier fixed, so adding fields alone does not
 * make earlier serialized items unreadable.
 */
public class WalletItem implements Serializable {
    private static final long serialVersionUID = 0L;
    private static final String LOG_TAG = Logger6.tagFor(WalletItem.class);
    /**
     * Type codes returned by getItemType and accepted by parse; WALLET_ITEM_ALL is only a filter
     * value and is never assigned to an item.
     */
    public static final int WALLET_ITEM_ALL = 0;
    public static final int WALLET_ITEM_GIFT_CARD = 1;
    public static final int WALLET_ITEM_PAYPAL = 2;
    public static final int WALLET_ITEM_DONATION = 3;
    public static final int WALLET_ITEM_COUPON = 4;

    private int itemType;
    private int idx;
    private String title;
    private String companyName;
    private String location;
    private String content;
    private String expireDate;
    private String couponNumber;
    private String couponPin;
    private String shopName;
    private String logoFilePath;
    private String purchaseNotice;
    private String usageLink;
    private String usageNotice;
    private boolean isPaypal;
    private String category;
    private String createdAt;
    private String expireStr;
    private String redemtionIntroduction;
    private boolean enable;
    /**
     * Cache of the last value getHashCode computed; it is 0 until that method runs and the setters
     * do not refresh it.
     */
    private int hashCode;

    private static final String PARAM_CREATED_AT = "created_at";
    private static final String PARAM_UPDATED_AT = "updated_at";
    private static final String PARAM_CATEGORY = "category";
    private static final String PRODUCT = "product";
    /**
     * In product entries attr1 carries the coupon number and attr2 the PIN, and attr1 to attr3
     * also fill usage link placeholders.
     */
    private static final String COUPON_NUMBER = "attr1";
    private static final String COUPON_PIN = "attr2";

    private static final String EXPIRE_DATE = "expiration_date";

    /**
     * Does nothing unless a logged-in id is stored and AuthManager holds a token. The email is
     * sent both as is and AES-encrypted through SignatureHelper, and request errors end in the
     * empty error handler.
     */
    public static void updateMyWallet(final Context context) {
        final String email = DraretecPreferences.getCashButtonLoggedId();
        if (email != null && AuthManager.hasStoredToken()) {
            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).getUserItem(email, SignatureHelper.encryptAes(email))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(itemListString -> {
                        // A null body skips parsing, so LocalDatabase is left unchanged.
                        String strBody = HttpClientFactory.readBodyString(itemListString);
                        if (strBody != null) {
                            // Each call registers its matching items in LocalDatabase through
                            // ensureWalletItem; the returned lists are not kept here.
                            WalletItem.parse(context, strBody, WALLET_ITEM_ALL);
                            WalletItem.parse(context, strBody, WALLET_ITEM_GIFT_CARD);
                            WalletItem.parse(context, strBody, WALLET_ITEM_PAYPAL);
                            WalletItem.parse(context, strBody, WALLET_ITEM_DONATION);
                        }
                    }, throwable -> {
                    });
        }
    }

    /**
     * Returns the items whose type equals type, or every item for WALLET_ITEM_ALL, leaving out
     * entries LocalDatabase marks as deleted. A string that is not a JSON array yields an empty
     * list. An entry that throws while being read is logged and skipped without stopping the rest.
     * Matching entries are registered in the database even when they are then left out as deleted.
     */
    public static List<WalletItem> parse(Context context, String jSonStr, int type) {
        List<WalletItem> walletItemList = new ArrayList<>();

        try {

            JSONArray jSonArray = new JSONArray(jSonStr);
            for (int i = 0; i < jSonArray.length(); i++) {
                try {
                    JSONObject jSonObject = jSonArray.getJSONObject(i);

                    boolean isPaypal = isPaypal(jSonObject);
                    int finalItemType = getItemType(jSonObject);

                    // Filtering happens before the item is built, so non-matching entries never
                    // reach the database.
                    if (type == WALLET_ITEM_ALL || finalItemType == type) {
                        WalletItem item;
                        String createdAt;
                        // Coupon entries use their own keys instead of a "product" object. Each of
                        // id, coupon_key, title, saved_date, expire_date, url and img_path must be
                        // present, or getString or getInt throws and the entry is skipped.
                        if (finalItemType == WALLET_ITEM_COUPON) {
                            int id = jSonObject.getInt("id");
                            String title = jSonObject.getString("coupon_key");// acts as the coupon number
                            String content = jSonObject.getString("title");
                            createdAt = jSonObject.getString("saved_date");
                            String expireDate = jSonObject.getString("expire_date");
                            String url = jSonObject.getString("url");
                            String imgPath = jSonObject.getString("img_path");

                            // Argument order matters here. The JSON "title" fills the title slot,
                            // coupon_key fills couponNumber, url fills usageLink and img_path
                            // fills logoFilePath. expire_date fills both expireDate and expireStr,
                            // and category is fixed to "coupon".
                            item = new WalletItem(finalItemType, content, null, null,
                                    null, expireDate, title, null,
                                    null, imgPath, url, null, null, isPaypal, "coupon", createdAt, expireDate, null);
                        } else {

                            StoreDetailProduct product = StoreJSONParser.parsingStoreDetail(jSonObject.getJSONObject("product"));

                            // Product entries take their date from "updated_at", not "created_at";
                            // a value of "null" or "0" becomes null.
                            createdAt = getValidValue(jSonObject.getString("updated_at"));
                            String title = product.getProductName();
                            String companyName = getValidValue(product.getCompanyName());
                            // location repeats the company name without getValidValue, so it can
                            // hold the text "null" where companyName holds null.
                            String location = product.getCompanyName();
                            String content = product.getUseInfo();
                            String logoFilePath = product.getImageUrl();
                            String category = product.getCategory();
                            String expireStr = product.getExpirationNote();
                            String usageLink = getUsageLink(product.getUsageLink(), jSonObject);
                            String usageNotice = product.getUsageNotice();
                            String purchaseNotice = product.getPurchaseNotice();
                            String redemtionIntroduction = product.getRedemtionIntroduction();

                            // getString throws when attr1 or expiration_date is absent, which
                            // skips the entry.
                            String couponNumber = getValidValue(jSonObject.getString(COUPON_NUMBER));
                            String expireDate = getValidValue(jSonObject.getString(EXPIRE_DATE));
                            String shopName = product.getShopName();
                            String couponPin = getCouponPin(shopName, jSonObject);

                            item = new WalletItem(finalItemType, title, companyName, location,
                                    content, expireDate, couponNumber, couponPin, shopName, logoFilePath, usageLink, usageNotice, purchaseNotice, isPaypal, category,
                                    createdAt, expireStr, redemtionIntroduction);
                        }

                        // Stores flag 0 for items created within the last week according to
                        // DateUtils2, 1 otherwise. The registration key comes from getHashCode,
                        // and the same key is then looked up by isDeleted.
                        if (DateUtils2.isWithinLastWeek(createdAt)) {
                            LocalDatabase.getInstance(context).ensureWalletItem(item.getHashCode(), 0);
                        } else {
                            LocalDatabase.getInstance(context).ensureWalletItem(item.getHashCode(), 1);
                        }
                        if (!LocalDatabase.getInstance(context).isDeleted(item.getHashCode())) {
                            walletItemList.add(item);
                        } else {
                            Logger6.logInfo("[DELETED] title = " + item.getTitle());
                        }
                    }
                } catch (Exception e) {
                    Logger6.logVerbose(e.toString());
                }
            }
        } catch (JSONException e) {
            Logger6.logVerbose(e.toString());
        } catch (Exception e) {
        }

        return walletItemList;
    }

    /**
     * Order settles overlaps: an entry whose product category is "paypal" counts as PayPal even if
     * it has saved_date. Otherwise saved_date marks a coupon, a category containing "donation"
     * marks a donation, and everything else is a gift card.
     */
    private static int getItemType(JSONObject jSonObject) {
        return isPaypal(jSonObject) ? WALLET_ITEM_PAYPAL : isCoupon(jSonObject) ? WALLET_ITEM_COUPON :
                isDonation(jSonObject) ? WALLET_ITEM_DONATION : WALLET_ITEM_GIFT_CARD;
    }

    /**
     * The match ignores case, so "PayPal" and "PAYPAL" both count; a missing product or category
     * gives false.
     */
    private static boolean isPaypal(JSONObject jSonObject) {
        try {
            String category = jSonObject.getJSONObject(PRODUCT).getString(PARAM_CATEGORY);
            return category.equalsIgnoreCase("paypal") ? true : false;
        } catch (JSONException e) {
        }

        return false;
    }

    private static boolean isCoupon(JSONObject jSonObject) {
        return jSonObject.has("saved_date");
    }

    /**
     * Unlike isPaypal, this match is case-sensitive and partial, so "gift_donation" counts but
     * "Donation" does not.
     */
    private static boolean isDonation(JSONObject jSonObject) {
        try {
            boolean isDonation = false;
            String category = jSonObject.getJSONObject(PRODUCT).getString(PARAM_CATEGORY);
            if (category.contains("donation")) {
                isDonation = true;
            }

            return isDonation;

        } catch (JSONException e) {
        }

        return false;
    }

    /**
     * Treats null, the literal text "null" and "0" as absent; for example "0" returns null while
     * "00" is returned unchanged.
     */
    private static String getValidValue(String param) {
        return param != null && !param.equals("null") && !param.equals("0") ? param : null;
    }

    /**
     * Replaces each {attrN} placeholder with the entry's attrN value when that key exists; for
     * example, template "id={attr1}" with attr1 "X9" gives "id=X9". Placeholders without a
     * matching key stay in the string, and a JSONException keeps the replacements already made.
     */
    private static String getUsageLink(String linkTemplate, JSONObject jSonObject) {
        if(linkTemplate ==  null){
            return linkTemplate;
        }else {
            try {
                if (jSonObject.has("attr1")) {
                    linkTemplate = linkTemplate.replace("{attr1}", jSonObject.getString("attr1"));
                }

                if (jSonObject.has("attr2")) {
                    linkTemplate = linkTemplate.replace("{attr2}", jSonObject.getString("attr2"));
                }

                if (jSonObject.has("attr3")) {
                    linkTemplate = linkTemplate.replace("{attr3}", jSonObject.getString("attr3"));
                }
            } catch (JSONException e) {
            }

            return linkTemplate;
        }
    }

    /**
     * Reads a PIN only when the shop name contains "tango" in any case; otherwise, or when attr2
     * is missing, the result is null.
     */
    private static String getCouponPin(String shopName, JSONObject jSonObject) {
        String couponPin = null;
        if (shopName.toLowerCase().contains("tango")) {
            try {
                couponPin = jSonObject.getString(COUPON_PIN);
            } catch (JSONException e) {
            }
        }

        return couponPin;
    }

    /**
     * enable starts true and idx stays 0; the hashCode field is not set here but by getHashCode.
     */
    public WalletItem(int itemType, String title, String companyName, String location, String content, String expireDate,
                      String couponNumber, String couponPin, String shopName, String logoFilePath, String usageLink, String usageNotice, String purchaseNotice,
                      boolean isPaypal, String category, String createdAt, String expireStr, String redemtionIntroduction) {
        super();
        this.itemType = itemType;
        this.title = title;
        this.companyName = companyName;
        this.location = location;
        this.content = content;
        this.expireDate = expireDate;
        this.couponNumber = couponNumber;
        this.couponPin = couponPin;
        this.shopName = shopName;
        this.logoFilePath = logoFilePath;
        this.enable = true;
        this.purchaseNotice = purchaseNotice;
        this.usageLink = usageLink;
        this.usageNotice = usageNotice;

        this.isPaypal = isPaypal;
        this.category = category;
        this.createdAt = createdAt;
        this.expireStr = expireStr;
        this.redemtionIntroduction = redemtionIntroduction;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getLogoFilePath() {
        return logoFilePath;
    }

    public void setLogoFilePath(String logoFilePath) {
        this.logoFilePath = logoFilePath;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getCouponPin() {
        return couponPin;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPurchaseNotice() {
        return purchaseNotice;
    }

    public String getUsageLink() {
        return usageLink;
    }

    public String getUsageNotice() {
        return usageNotice;
    }

    public String getImagePath() {
        return logoFilePath;
    }

    public boolean isPaypal() {
        return isPaypal;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExpireStr() {
        return expireStr;
    }

    public String getRedemtionIntroduction() {
        return redemtionIntroduction;
    }

    /**
     * Builds the database key by concatenating item type, title, createdAt and companyName,
     * skipping null strings, then taking String.hashCode of the result. For example, type 4 with
     * title "Tea", null createdAt and null companyName hashes the string "4Tea". Changing any of
     * these fields through the setters changes the key, so LocalDatabase records made under the
     * earlier key no longer match.
     */
    public int getHashCode() {
        StringBuffer sb = new StringBuffer();
        // String.valueOf of an int is never null, so the item type is always appended.
        if (String.valueOf(getItemType()) != null) {
            sb.append(getItemType());
        }
        if (getTitle() != null) {
            sb.append(getTitle());
        }
        if (getCreatedAt() != null) {
            sb.append(getCreatedAt());
        }
        if (getCompanyName() != null) {
            sb.append(getCompanyName());
        }

        hashCode = sb.toString().hashCode();

        return hashCode;
    }
}
