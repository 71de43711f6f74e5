/*
 * Holds one row of counters as three ints with a no-argument constructor, a full constructor,
 * getters and setters. It does no counting itself, so any change to a counter goes through a
 * setter called by its user.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * The ad counters row of the hits table.
 */
public class Hits implements Serializable {
    int id;
    int video;
    int post;

    public Hits() {
    }

    public Hits(int id, int video, int post) {
        this.id = id;
        this.video = video;
        this.post = post;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }
}
