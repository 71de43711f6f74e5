package dictionary.ofamerican.english_premium.google;

/**
 * The fields of one push notification that are shown: notification id, title and body text. The
 * icon name and sound the message brings are not used.
 */
public class NotificationData {
    private int id;
    private String title;
    private String textMessage;

    public NotificationData(String imageName, int id, String title, String textMessage, String sound) {
        this.id = id;
        this.title = title;
        this.textMessage = textMessage;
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
}
