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

    public Source() {
    }

    public Source(String sId, String name) {
        this.sId = sId;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
