/*
 * Holds one store product's catalog and display data, as built by
 * StoreJSONParser.parsingStoreDetail. The category string decides which store list the product
 * appears in, because parsingProdList keeps only products whose category equals the requested
 * owner. published holds one of the three status codes below. Every field is set through the
 * constructor, and only some fields have setters.
 */
package co.draretec.model;

public class StoreDetailProduct {

	public static final String CATEGORY_1 = "amazon";
	public static final String CATEGORY_2 = "seven_eleven";
	public static final String CATEGORY_3 = "mos_burger";
	public static final String CATEGORY_4 = "family_mart";
	public static final String CATEGORY_5 = "pex";
	public static final String CATEGORY_6 = "itunes";
	public static final String CATEGORY_7 = "v";
	public static final String CATEGORY_8 = "edy";
	public static final String CATEGORY_9 = "web1";
	/**
	 * CATEGORY_8 and CATEGORY_10 hold the same string, so a category match cannot tell them apart.
	 */
	public static final String CATEGORY_10 = "edy";

	/**
	 * Used by the parser when the category key is absent, cannot be read, or reads as the text
	 * null.
	 */
	public static final String DEFAULT_CATEGORY = CATEGORY_1;

	/**
	 * Values for published: 1 means published and is the parser's default, 0 means unpublished,
	 * and 2 means coming soon.
	 */
	public static final int DEFAULT_PUBLISHED = 1;
	public static final int PUBLISHED = DEFAULT_PUBLISHED;
	public static final int UNPUBLISHED = 0;
	public static final int COMMING_SOON = 2;

	private String category;		// カテゴリー
	private int listOrder;			// 並び順
	
	private String productId;		// 商品ID
	private String productName;		// 商品名
	private String companyName;		// 企業名
	private int cost;				// コスト
	private String imageUrl;		// 小画像URL
	private String useInfo;			// ご利用案内
	private String warnInfo;		// ご注意
	private String expirationNote;	// 有効期限
	private int published;
	private String itemImgUrl;		// 画像ファイル・パス
	
	private String shopName;
	private String usageLink; 
	private String usageNotice;
	private String purchaseNotice;
	private String redemtionIntroduction;
	
	/**
	 * The argument order differs from the field order. image_url is the small image and itemImgUrl
	 * the item image path, detailMessage becomes useInfo, warnMessage becomes warnInfo, and
	 * listOrder comes after expirationNote.
	 */
	public StoreDetailProduct(String productId,
			String category,
			String productName,
			String companyName,
			int cost,
			String image_url,
			String detailMessage,
			String warnMessage,
			String expirationNote,
			int listOrder,
			String itemImgUrl,
			int published,
			String usageLink,
			String usageNotice,
			String purchaseNotice,
			String redemtionIntroduction,String shopName)
	{
		this.productId = productId;
		this.category = category;
		this.productName = productName;
		this.companyName = companyName;
		this.cost = cost;
		this.imageUrl = image_url;
		this.useInfo = detailMessage;
		this.warnInfo = warnMessage;
		this.expirationNote = expirationNote;
		this.itemImgUrl = itemImgUrl;
		this.published = published;
		this.listOrder = listOrder;
		
		this.usageLink = usageLink;
		this.usageNotice = usageNotice;
		this.purchaseNotice = purchaseNotice;
		this.redemtionIntroduction = redemtionIntroduction;
		this.shopName = shopName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getPublished() {
		return published;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	
	public String getItemImgUrl() {
		return itemImgUrl;
	}

	public void setItemImgUrl(String itemImgUrl) {
		this.itemImgUrl = itemImgUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUseInfo() {
		return useInfo;
	}

	public void setUseInfo(String useInfo) {
		this.useInfo = useInfo;
	}

	public String getWarnInfo() {
		return warnInfo;
	}

	public void setWarnInfo(String warnInfo) {
		this.warnInfo = warnInfo;
	}

	public String getExpirationNote() {
		return expirationNote;
	}

	public void setExpirationNote(String expirationNote) {
		this.expirationNote = expirationNote;
	}
	
	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public String getUsageLink()
	{
		return usageLink;
	}

	public String getUsageNotice()
	{
		return usageNotice;
	}

	public String getPurchaseNotice()
	{
		return purchaseNotice;
	}

	public String getRedemtionIntroduction()
	{
		return redemtionIntroduction;
	}

	public String getShopName()
	{
		return shopName;
	}
	
	
}
