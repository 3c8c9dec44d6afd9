package co.draretec.model.news;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed's answer: its status, the number of results and the articles.
 */
public class News {
    private String status;

    private int totalResults;

    private List<Article> articles;

    /**
     * Never null: an answer without articles gives an empty list.
     */
    public List<Article> getArticles() {
        return articles != null ? articles : new ArrayList<Article>();
    }
}
