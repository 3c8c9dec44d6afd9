package unnamed;

/**
 * Facts about product categories of the store (get_published_product_list).
 */
public final class ProductCategories {

    private ProductCategories() {
    }

    /**
     * Mobile top-up products are delivered to a phone number, so the order form asks for one.
     * Gift cards, "paypal" and "tango donation" need none.
     */
    public static boolean requiresPhoneNumber(String category) {
        if (category == null) {
            return false;
        }
        String c = category.toLowerCase();
        return c.contains("mobile") || c.contains("phone") || c.contains("top-up") || c.contains("topup")
                || c.contains("airtime");
    }
}
