package co.draretec.model.news;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;
import io.objectbox.converter.PropertyConverter;

/**
 * One news article of the lock screen's news slide, as the news feed sends it and as it is kept
 * in the ObjectBox store (unique by url). The source is stored as its JSON text.
 */
@Entity
public class Article {
    @Id
    public long id;

    @Convert(converter = SourceConverter.class, dbType = String.class)
    private Source source;

    private String author;

    private String title;

    private String description;

    @Unique
    private String url;

    private String urlToImage;

    private String publishedAt;

    public Source getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    /**
     * Stores a Source as JSON ({"id": sId, "name": name}) and reads it back; unreadable text
     * gives null.
     */
    public static class SourceConverter implements PropertyConverter<Source, String> {
        private static final Gson GSON = new Gson();

        @Override
        public Source convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            try {
                return GSON.fromJson(databaseValue, Source.class);
            } catch (JsonParseException e) {
                return null;
            }
        }

        @Override
        public String convertToDatabaseValue(Source entityProperty) {
            return entityProperty == null ? null : GSON.toJson(entityProperty);
        }
    }
}
