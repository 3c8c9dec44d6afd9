package unnamed;

/** Media of an article (ArticleInfo.media). */
public class MediaInfo {
}
