/*
 * A plain holder for one recording's id, name, file path, duration, status and creation text, with
 * a no-argument constructor, a six-argument constructor in field order and a getter and setter per
 * field. It does not implement Serializable.
 */
package dictionary.ofamerican.english_premium.model.entity;

/**
 * A voice recording; status 0 is an unsaved draft, 1 a saved one.
 */
public class Record {
    int id;
    String name;
    String path;
    /**
     * duration and created are Strings, so any formatting or parsing of times happens outside this
     * class.
     */
    String duration;
    /**
     * Any int is stored; values other than 0 and 1 are not rejected here.
     */
    int status;
    String created;

    public Record() {
    }

    public Record(int id, String name, String path, String duration, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.created = created;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
