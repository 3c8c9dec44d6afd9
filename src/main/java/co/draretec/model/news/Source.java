package co.draretec.model.news;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The publisher of a news article. In the news feed's JSON its key is "id" (sId here); the
 * ObjectBox id is local only.
 */
@Entity
public class Source {
    @Id
    @SerializedName("objectbox_id")
    public long id;

    @SerializedName("id")
    private String sId;

    private String name;

    public String getSId() {
        return sId;
    }

    public String getName() {
        return name;
    }
}
