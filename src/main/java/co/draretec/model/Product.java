/*
 * Holds one product's fields; it has no setters or constructor arguments, so values come only from
 * whatever populates it reflectively. RedeemProduct.build copies each one.
 */
package co.draretec.model;

public class Product
{
	private String company_name;
	private String short_desc;
	private String expiration_note;
	private String usage;
	private Float price;
	private Integer cost;
	private String category;
	private String name;
	private String id ;
	private String image_url;
	
	public String getId() {
		return id;
	}
	public String getCategory() {
		return category;
	}
	public String getName() {
		return name;
	}
	public String getCompanyName() {
		return company_name;
	}
	public String getImageUrl() {
		return image_url;
	}
	public Integer getCost() {
		return cost;
	}
	/**
	 * Unboxes price, so a null price throws NullPointerException.
	 */
	public float getPrice() {
		return price;
	}
	public String getExpirationNote() {
		return expiration_note;
	}
	public String getUsage() {
		return usage;
	}
	public String getShortDesc() {
		return short_desc;
	}
}
