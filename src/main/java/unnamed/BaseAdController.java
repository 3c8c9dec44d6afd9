package unnamed;

/** An ad controller that can tell whether a served content is HTML it can show. */
public abstract class BaseAdController {
    public abstract boolean looksLikeHtml(String content);
}
