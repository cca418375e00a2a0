/*
 * Data holder filled by the database mapping through its empty constructor and setters; the id has
 * to be set separately from the key.
 */
package quotes.awesome.phelosophy.models;

/**
 * A trending hashtag image under "db_hashtags"; the id is the database key.
 */
public class Hashtag {
    private String id;
    private String image;

    public Hashtag() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
