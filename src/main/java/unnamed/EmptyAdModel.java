/*
 * Ad model whose icon, image, title, description and click URL fields are assigned after
 * construction. Its constructor passes null JSON and a null placement to the validating AdModel
 * constructor.
 */
package unnamed;

import rm.com.android.sdk.models.exceptions.InvalidAdException;

public final class EmptyAdModel extends AdModel {

    public String iconUrl;
    public String imageUrl;
    public String title;
    public String description;
    public String clickUrl;

    public final String getFetchId() {
        return this.fetchId;
    }

    protected EmptyAdModel() throws InvalidAdException {
        super(null, null);
    }
}
