/*
 * Plain mutable holder of a currency's amount, name, id, URL and sticky flag; since it implements
 * ResultCallback2 without adding methods, it fits wherever that type is expected.
 */
package unnamed;

import unnamed.Responses.ResultCallback2;

/**
 * Object representing currencies
 * 
 */
public final class Currency implements ResultCallback2 {

	public double amount = 0;
	public String name = null;
	public String id = null;
	public String url = null;
	public boolean sticky = false;

	public Currency(double amount, String name, String id, String url,
			boolean sticky) {
		this.amount = amount;
		this.name = name;
		this.id = id;
		this.url = url;
		this.sticky = sticky;
	}
}
