/*
 * A plain holder for one card's id, title, description, image and pack, with a no-argument
 * constructor, a full constructor and a getter and setter per field. Unlike most entities here it
 * does not implement Serializable, so Java object serialization rejects it as it stands.
 */
package dictionary.ofamerican.english_premium.model.entity;

/**
 * A promo card of another app; image is a drawable resource id.
 */
public class LongmanStore {
    int id;
    String title;
    String description;
    /**
     * An int so it can go straight to APIs that take a resource id; the class does not check that
     * the id exists.
     */
    int image;
    String pack;

    public LongmanStore() {
    }

    public LongmanStore(int id, String title, String description, int image, String pack) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.pack = pack;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }
}
