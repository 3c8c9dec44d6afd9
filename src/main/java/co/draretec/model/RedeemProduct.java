/*
 * Builds redeemable product items from Product records and orders them by category. build copies
 * each Product field by field into a new RedeemProduct, keeping list order, and compareTo gives a
 * reverse category order for sorting.
 */
package co.draretec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RedeemProduct
implements Serializable,Comparable<RedeemProduct>
{
	/**
	 * A fixed serial version lets serialized instances stay readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 0L;

	private static final String PARAM_ID = "id";
	private static final String PARAM_CATEGORY = "category";
	private static final String PARAM_NAME = "name";
	private static final String PARAM_COMPANY_NAME = "company_name";
	private static final String PARAM_IMAGE_URL = "image_url";
	private static final String PARAM_COST = "cost";
	private static final String PARAM_PRICE = "price";
	public static final String PARAM_EXPIRATION_NOTE = "expiration_note";
	public static final String PARAM_USAGE_NOTICE = "usage";
	public static final String PARAM_SHORT_DESC = "short_desc";

	private float price;
	private int cost;
	private String changeCompanyName;
	private String usageNotice;
	private String shortDesc;
	private String productId;
	private String category;
	private String name;
	private String imageUrl;
	private String expirationNote;

	/**
	 * Returns a new list in input order, and an empty input gives an empty list. A null list, or a
	 * product whose cost or price is null, throws NullPointerException, because both values are
	 * unboxed.
	 */
	public static List<RedeemProduct> build(List<Product> products)
	{
		List<RedeemProduct> redeemList = new ArrayList<RedeemProduct>();
		for(int index = 0;index < products.size();index++)
        {
			Product product = products.get(index);
            String id = product.getId();
            String category = product.getCategory();
            String name = product.getName();
            String brand = product.getCompanyName();
            String imageUrl = product.getImageUrl();
            int cost = product.getCost();
            float price = product.getPrice();
            String expiration = product.getExpirationNote();
            String usage = product.getUsage();
            String shortDesc = product.getShortDesc();
            
            
            RedeemProduct redeemProduct = new RedeemProduct(id,category,name,brand,imageUrl,cost,price,expiration,usage,shortDesc);
            redeemList.add(redeemProduct);
        }
		return redeemList;
	}


	/**
	 * changeCompanyName holds the brand that getCompanyName returns, and expirationDate fills the
	 * expiration note.
	 */
	public RedeemProduct(String productId,String category,String name,String changeCompanyName,
			String imageUrl,int cost,float price,
			String expirationDate,String usageNotice,String shortDesc)
	{
		this.productId = productId;
		this.category = category;
		this.name = name;
		this.changeCompanyName = changeCompanyName;
		this.imageUrl = imageUrl;
		this.cost = cost;
		this.price = price;
		this.expirationNote = expirationDate;
		this.usageNotice = usageNotice;
		this.shortDesc = shortDesc;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCompanyName()
	{
		return changeCompanyName;
	}

	public void setChangeCompanyName(String changeCompanyName)
	{
		this.changeCompanyName = changeCompanyName;
	}

	public int getCost()
	{
		return cost;
	}

	public void setCost(int cost)
	{
		this.cost = cost;
	}

	public float getPrice(){
		return price;
	}

	public void setPrice(float price)
	{
		this.price = price;
	}

	/**
	 * Returns the expiration note text, not a parsed date.
	 */
	public String getExpirationDate()
	{
		return expirationNote;
	}
	
	public String getUsage()
	{
		return usageNotice;
	}
	
	public String getDescription()
	{
		return shortDesc;
	}
	
	/**
	 * Returns the same value as getImageUrl.
	 */
	public String getImagePath()
	{
		return imageUrl;
	}
	
	/**
	 * Sorts categories in reverse string order: if this category is "a" and obj's is "b", the
	 * method returns 1, so "a" sorts after "b". Equal categories give 0 whatever the other fields
	 * hold, and a null category on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(RedeemProduct obj) {

		if(obj.getCategory().compareTo(this.getCategory())>0)
		{
			return 1;
		}
		else if(obj.getCategory().compareTo(this.getCategory())<0)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
	
}
