/*
 * A plain holder for one app entry: id, name, pack, icon URL and an int type, set through the full
 * constructor or the setters and read back through the getters. It is not Serializable, and
 * nothing here checks that img is a well-formed URL or that type has a known value.
 */
package dictionary.ofamerican.english_premium.model.entity;

/**
 * An app of the server's more-app list; img is the icon URL.
 */
public class MoreApp {
    int id;
    String name;
    String pack;
    String img;
    int type;

    public MoreApp() {
    }

    public MoreApp(int id, String name, String pack, String img, int type) {
        this.id = id;
        this.name = name;
        this.pack = pack;
        this.img = img;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
