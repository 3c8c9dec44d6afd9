/*
 * Writes Article objects into the ObjectBox store. The nested factory creates one cursor per
 * transaction, and put passes each field to the native cursor in two batched calls. Column ids are
 * read once from the Article_ property metadata, so Article_ must have initialized its properties
 * first. The Source field is stored through Article.SourceConverter rather than as a related
 * object.
 */
package co.draretec.model.news;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class ArticleCursor extends Cursor<Article> {
    private static final Article_.ArticleIdGetter ID_GETTER = Article_.__ID_GETTER;

    /**
     * One converter per cursor, used only when an article's source is non-null.
     */
    private final Article.SourceConverter sourceConverter = new Article.SourceConverter();

    private static final int __ID_source = Article_.source.columnId;

    private static final int __ID_author = Article_.author.columnId;

    private static final int __ID_title = Article_.title.columnId;

    private static final int __ID_description = Article_.description.columnId;

    private static final int __ID_url = Article_.url.columnId;

    private static final int __ID_urlToImage = Article_.urlToImage.columnId;

    private static final int __ID_publishedAt = Article_.publishedAt.columnId;


    public ArticleCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, Article_.__INSTANCE, boxStoreForEntities);
    }


    @Override
    public final long getId(Article entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(Article entity) {
        int __id5;
        int __id2;
        int __id3;
        int __id4;

        String author = entity.getAuthor();
        // A null value gets column id 0, the same value passed for the unused trailing slots, so
        // only non-null fields are sent with their real column id.
        __id2 = author != null ? __ID_author : 0;
        String title = entity.getTitle();
        __id3 = title != null ? __ID_title : 0;
        String description = entity.getDescription();
        __id4 = description != null ? __ID_description : 0;

        Source source = entity.getSource();
        int __id1 = source != null ? __ID_source : 0;

        String url = entity.getUrl();
        // The first call carries source, author, title and description and passes 0 as the id; its
        // return value is ignored, and only the second call yields the id.
        collect400000(this.cursor, 0, 1, __id1, __id1 != 0 ? sourceConverter.convertToDatabaseValue(source) : null, __id2, author, __id3, title, __id4, description);
        __id5 = url != null ? __ID_url : 0;
        String urlToImage = entity.getUrlToImage();
        int __id6 = urlToImage != null ? __ID_urlToImage : 0;
        String publishedAt = entity.getPublishedAt();
        int __id7 = publishedAt != null ? __ID_publishedAt : 0;

        // The second call carries url, urlToImage and publishedAt with the entity's current id and
        // returns the id the store assigned.
        long __assignedId = collect313311(this.cursor, entity.id, 2, __id5, url, __id6, urlToImage, __id7, publishedAt, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writes the id back so that putting the same object again passes this id instead of the
        // old one.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Article> {
        @Override
        public final Cursor<Article> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new ArticleCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
