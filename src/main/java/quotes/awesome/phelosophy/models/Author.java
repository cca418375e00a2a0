/*
 * Plain data holder for an author record. The database maps it through the public no-argument
 * constructor and the getters and setters, so getWiki_link and setWiki_link pair with a child key
 * "wiki_link".
 */
package quotes.awesome.phelosophy.models;

/**
 * An author under "db_authours"; the id is the database key, the other fields are its children.
 */
public class Author {
    private String id;
    private String name;
    private String details;
    private String image;
    private String wiki_link;

    /**
     * Needed by the database's getValue mapping, which creates the object first and then sets its
     * fields.
     */
    public Author() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWiki_link() {
        return wiki_link;
    }

    public void setWiki_link(String wiki_link) {
        this.wiki_link = wiki_link;
    }
}
