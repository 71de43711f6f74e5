/*
 * A plain mutable bean for one download row, with a no-argument constructor, a fifteen-argument
 * constructor whose parameters follow the field order, and a getter and setter per field. Nothing
 * is validated or derived, so related values such as the text sizes and the numeric size stay
 * consistent only if the caller sets them together.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * One row of the download table: an offline package, where it is stored and how far it got.
 * status is "default" or "success".
 */
public class Download implements Serializable {
    int id;
    String name;
    String type;
    String media;
    String folder;
    String path;
    String config;
    /**
     * zip and file_unzip are ints rather than booleans, so callers compare them with numbers.
     */
    int zip;
    int file_unzip;
    String url;
    /**
     * size_zip and size_unzip hold sizes as text while size_number holds a float; the class never
     * derives one from another, so a caller changing a size must set both forms.
     */
    String size_zip;
    String size_unzip;
    float size_number;
    int cent;
    /**
     * Unlike the int status of the content entities, this status is a String, so compare it with
     * equals rather than ==.
     */
    String status;

    public Download() {
    }

    /**
     * Several neighbouring parameters share a type (String, String, String, ... int, int), so
     * swapping two of them still compiles; pass them in exactly the field order.
     */
    public Download(int id, String name, String type, String media, String folder, String path, String config, int zip, int file_unzip, String url, String size_zip, String size_unzip, float size_number, int cent, String status) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.media = media;
        this.folder = folder;
        this.path = path;
        this.config = config;
        this.zip = zip;
        this.file_unzip = file_unzip;
        this.url = url;
        this.size_zip = size_zip;
        this.size_unzip = size_unzip;
        this.size_number = size_number;
        this.cent = cent;
        this.status = status;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public int getFile_unzip() {
        return file_unzip;
    }

    public void setFile_unzip(int file_unzip) {
        this.file_unzip = file_unzip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize_zip() {
        return size_zip;
    }

    public void setSize_zip(String size_zip) {
        this.size_zip = size_zip;
    }

    public String getSize_unzip() {
        return size_unzip;
    }

    public void setSize_unzip(String size_unzip) {
        this.size_unzip = size_unzip;
    }

    public float getSize_number() {
        return size_number;
    }

    public void setSize_number(float size_number) {
        this.size_number = size_number;
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
