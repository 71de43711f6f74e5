package dictionary.ofamerican.english_premium.google;

/**
 * The fields of one push notification: icon name, notification id, title, body text and sound.
 */
public class NotificationData {
    private String imageName;
    private int id;
    private String title;
    private String textMessage;
    private String sound;

    public NotificationData(String imageName, int id, String title, String textMessage, String sound) {
        this.imageName = imageName;
        this.id = id;
        this.title = title;
        this.textMessage = textMessage;
        this.sound = sound;
    }

    public String getImageName() {
        return imageName;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public String getSound() {
        return sound;
    }
}
