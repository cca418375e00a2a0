/*
 * Data holder read and written by the database mapping through its empty constructor, getters and
 * setters. author_id pairs with a child of that exact name, and id stays null unless set from the
 * key.
 */
package quotes.awesome.phelosophy.models;

/**
 * A quote under "db_quotes/<author id>" or "db_posted_quotes"; the id is the database key.
 */
public class Quote {
    private String id;
    private String quote;
    private String author_id;

    public Quote() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }
}
