/*
 * Parses store product JSON into StoreDetailProduct objects. parsingProdList reads a JSON array,
 * passes each element to parsingStoreDetail, and keeps the products whose category equals owner.
 * parsingStoreDetail reads each key only when present, and otherwise falls back to null, 0 or the
 * StoreDetailProduct defaults. No exception escapes either method.
 */
package co.draretec.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger6;

public class StoreJSONParser
{

	public static final String PRODUCT_ID = "id";
	public static final String PRODUCT_NAME = "name";
	public static final String CATEGORY = "category";
	public static final String COMPANY_NAME = "company_name";
	public static final String COST = "cost";
	public static final String IMG_URL = "image_url";
	public static final String USE_INFO = "detail_message";
	public static final String WARN_INFO = "warning_message";
	public static final String EXPIRATION_NOTE = "expiration_note";
	public static final String LIST_ORDER = "list_order";
	public static final String PUBLISHED = "published";

	public static final String COUPON_IMG_URL = "item_image_url";	// 画像ファイル・パス

	public static final String SHOP_NAME = "shop";
	public static final String USAGE_LINK = "usage_link";
	public static final String USAGE_NOTICE = "usage";
	public static final String PURCHASE_NOTICE = "purchase_notice";
	public static final String REDEMTION_INTRODUCTION = "redemption_instruction";

	/**
	 * Never returns null; malformed array text gives an empty list. An element is skipped
	 * silently, keeping array order for the rest, if it is not an object, if it fails to parse
	 * (parsingStoreDetail then returns null, so getCategory throws), or if its category differs.
	 */
	public static ArrayList<StoreDetailProduct> parsingProdList(String owner,String _json)
	{


		ArrayList<StoreDetailProduct> retList = new ArrayList<StoreDetailProduct>();
		try 
		{
			JSONArray arrayObj = new JSONArray(_json);
			for (int index = 0; index < arrayObj.length(); index++) 
			{
				try 
				{
					JSONObject jsonObject = arrayObj.getJSONObject(index);	

					StoreDetailProduct ipl = parsingStoreDetail(jsonObject);
					if(ipl.getCategory().equals(owner))
						retList.add(ipl);
				}
				catch (Exception e) {
				}
			}

		}
		catch (Exception err){}
		return retList;
	}

	/**
	 * Returns null, after a verbose log, when a present key holds a value of the wrong kind, such
	 * as a non-numeric cost.
	 */
	public static StoreDetailProduct parsingStoreDetail(JSONObject arrayobj)
	{
		StoreDetailProduct ret;
		try 
		{				
			JSONObject jsonObject = arrayobj;	

			String productID = jsonObject.has(PRODUCT_ID) ? jsonObject.getString(PRODUCT_ID) : null;
			String companyName = jsonObject.has(COMPANY_NAME) ? jsonObject.getString(COMPANY_NAME) : null;
			int cost = jsonObject.has(COST) ? jsonObject.getInt(COST) : 0;
			String useInfo = jsonObject.has(USE_INFO) ? jsonObject.getString(USE_INFO) : null;
			String expirationNote = jsonObject.has(EXPIRATION_NOTE) ? jsonObject.getString(EXPIRATION_NOTE) : null;
			String imageUrl = jsonObject.has(IMG_URL) ? jsonObject.getString(IMG_URL) : null;
			int listOrder = 0;
			// list_order is parsed only if it is present and does not read as the text null;
			// otherwise it stays 0 instead of failing getInt.
			if(jsonObject.has(LIST_ORDER) && 
			jsonObject.getString(LIST_ORDER) != null && !jsonObject.getString(LIST_ORDER).equals("null"))
				listOrder = jsonObject.getInt(LIST_ORDER);
			
			String productName = jsonObject.has(PRODUCT_NAME) ? jsonObject.getString(PRODUCT_NAME) : null;
			String warnInfo = jsonObject.has(WARN_INFO) ? jsonObject.getString(WARN_INFO) : null;
			String couponImgUrl =  jsonObject.has(COUPON_IMG_URL)?jsonObject.getString(COUPON_IMG_URL):null;
			
			
			// usage_link and purchase_notice get the same null-text check, but the other string
			// fields keep a literal null text as it is.
			String usageLink = jsonObject.has(USAGE_LINK) && 
							   jsonObject.getString(USAGE_LINK) !=null &&
							   !jsonObject.getString(USAGE_LINK).equals("null") ? jsonObject.getString(USAGE_LINK):null;
			
			String usageNotice = jsonObject.has(USAGE_NOTICE) ? jsonObject.getString(USAGE_NOTICE) : null;
			
			String purchaseNotice = jsonObject.has(PURCHASE_NOTICE) && 
					                jsonObject.getString(PURCHASE_NOTICE)!=null && 
					                !jsonObject.getString(PURCHASE_NOTICE).equals("null")?jsonObject.getString(PURCHASE_NOTICE):null;
			
			String redemtionIntroduction = jsonObject.has(REDEMTION_INTRODUCTION) ? jsonObject.getString(REDEMTION_INTRODUCTION) : null;
			String shopName = jsonObject.has(SHOP_NAME) ? jsonObject.getString(SHOP_NAME) : null;

			
			// If reading category throws, or it reads as the text null, DEFAULT_CATEGORY is used.
			String category = StoreDetailProduct.DEFAULT_CATEGORY;
			try
			{
				category = jsonObject.getString(CATEGORY);
			}
			catch(Exception e){}
			
			if(category.equals("null"))
				category = StoreDetailProduct.DEFAULT_CATEGORY;
			
			// A missing or non-integer published value keeps PUBLISHED (1) instead of failing the
			// whole product.
			int published = StoreDetailProduct.PUBLISHED;
			try {
				published = jsonObject.getInt(PUBLISHED);
			}
			catch (Exception e) {}

			ret = new StoreDetailProduct(productID,category, productName, companyName, cost, imageUrl, useInfo, warnInfo, expirationNote,listOrder,couponImgUrl,published,
			usageLink, usageNotice, purchaseNotice, redemtionIntroduction, shopName);
		}
		catch (Exception err){
			Logger6.logVerbose("error=%s",err.getMessage());
			
			ret  = null;
		}

		return ret;
	}
}
