/*
 * Read-only response model carrying an expected value, a current value, and currency and country
 * codes; it declares no setters or constructor of its own.
 */
package co.draretec.model;

public class ExpectedValue extends ResponseBase {

	private float value;
	private float current_value;
	private String currency_code;
	private String country_code;

	public float getValue() {
		return value;
	}

	public float getCurrentValue() {
		return current_value;
	}

	public String getCurrencyCode() {
		return currency_code;
	}

	public String getCountryCode() {
		return country_code;
	}

}
