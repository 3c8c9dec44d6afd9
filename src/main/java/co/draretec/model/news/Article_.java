/*
 * Describes the Article entity to ObjectBox: its names, numeric id, property list, id getter and
 * cursor factory. All of these are held in static fields and returned by the EntityInfo methods.
 * ArticleCursor reads column ids from these Property objects, and MyObjectBox registers __INSTANCE
 * with the store builder.
 */
package co.draretec.model.news;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Article_ implements EntityInfo<Article> {

    // Leave initialization order as is
    public static final String __DB_NAME = "Article";

    /**
     * Must equal the entity id given to Article in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Article";

    public static final Class<Article> __ENTITY_CLASS = Article.class;

    public static final CursorFactory<Article> __CURSOR_FACTORY = new ArticleCursor.Factory();

    static final ArticleIdGetter __ID_GETTER = new ArticleIdGetter();

    /**
     * Must be assigned before the Property fields below, which receive it in their constructors;
     * static fields initialize in textual order, so placing it lower would hand them null.
     */
    public static final Article_ __INSTANCE = new Article_();

    public static final Property<Article> id = new Property<>(__INSTANCE, 1, long.class, "id", "id");

    /**
     * The last int argument of each property (2 for source, 8 for publishedAt) matches the id
     * given to the same name in MyObjectBox.getModel. The source value is kept as a String and
     * turned into a Source through Article.SourceConverter.
     */
    public static final Property<Article> source = new Property<>(__INSTANCE, 1, 2, String.class, "source", false, "source",
            Article.SourceConverter.class, Source.class);

    public static final Property<Article> author = new Property<>(__INSTANCE, 2, 3, String.class, "author");

    public static final Property<Article> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");

    public static final Property<Article> description = new Property<>(__INSTANCE, 4, 5, String.class, "description");

    public static final Property<Article> url = new Property<>(__INSTANCE, 5, 6, String.class, "url");

    public static final Property<Article> urlToImage = new Property<>(__INSTANCE, 6, 7, String.class, "urlToImage");

    public static final Property<Article> publishedAt = new Property<>(__INSTANCE, 7, 8, String.class, "publishedAt");

    /**
     * Built after every property is assigned; declared earlier it would hold null entries.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Article>[] __ALL_PROPERTIES = new Property[]{
            id,
            source,
            author,
            title,
            description,
            url,
            urlToImage,
            publishedAt
    };

    public static final Property<Article> __ID_PROPERTY = id;

    @Override
    public final Class<Article> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public final String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public final String getDbName() {
        return __DB_NAME;
    }

    @Override
    public final int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public final Property<Article>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public final Property<Article> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public final IdGetter<Article> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public final CursorFactory<Article> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class ArticleIdGetter implements IdGetter<Article> {
        @Override
        public final long getId(Article object) {
            // Reads the public id field directly; ArticleCursor.put both reads and writes this
            // field.
            return object.id;
        }
    }
}
