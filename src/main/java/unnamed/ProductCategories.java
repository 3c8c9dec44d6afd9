package unnamed;

/**
 * Facts about product categories of the store (get_published_product_list).
 */
public final class ProductCategories {

    private ProductCategories() {
    }

    /**
     * Mobile top-up products are delivered to a phone number, so the order form asks for one. Their
     * categories are the top-up providers the wallet detail names (ShareUtils.TOPUP_PROVIDERS).
     * Gift cards, "paypal" and "tango donation" need none.
     */
    public static boolean requiresPhoneNumber(String category) {
        return category != null && ShareUtils.isTopupProvider(category);
    }
}
