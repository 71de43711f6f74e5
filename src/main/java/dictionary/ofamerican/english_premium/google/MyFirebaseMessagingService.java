package dictionary.ofamerican.english_premium.google;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.utils.Session;
import dictionary.ofamerican.english_premium.view.MainTabActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Builds a notification from the message's notification block. The optional "id" data entry
     * supplies the notification id. Nothing is shown while the Notifications switch is off, nor for
     * a data-only message, which has no notification block.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!Session.getNotificationsSwitch(this) || remoteMessage.getNotification() == null) {
            return;
        }
        String icon = remoteMessage.getNotification().getIcon();
        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();
        String sound = remoteMessage.getNotification().getSound();
        Object id =  remoteMessage.getData().get("id");

        // Messages without an "id" all get id 0, so each one replaces the last notification shown
        // with id 0.
        int iid = 0;
        if(id != null){
            iid=Integer.valueOf(id.toString());
        }

        System.out.println("MAP:" + iid);


        NotificationData notificationData = new NotificationData(icon, iid,title, body, sound);


        sendNotification(notificationData);

    }

    /**
     * Shows the notification. Tapping it opens MainTabActivity with the undecoded body as the
     * "TEXT" extra.
     */
    private void sendNotification(NotificationData data) {

        Log.d("IDD", data.getId() + "");

        Intent resultIntent = new Intent(this, MainTabActivity.class);
        resultIntent.putExtra("TEXT", data.getTextMessage());
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // The notification id is the request code, so each notification keeps its own pending
        // intent (with FLAG_UPDATE_CURRENT, its own message's extra); each can be sent only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, data.getId(), resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = null;
        try {
            long[] pattern = {500,500,500,500,500};

            // Title and body are URL-decoded as UTF-8 for display, so "%20" or "+" in the payload
            // show as spaces; a missing one or one that is no URL encoding shows as sent.
            notificationBuilder = new NotificationCompat.Builder(this).
                    setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(decode(data.getTitle()))
                    .setContentText(decode(data.getTextMessage()))
                    .setAutoCancel(true)
                    .setVibrate(new long[]{200,400,600,800,1000})
                    .setLights(Color.YELLOW,500,500)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The builder stays null only when decoding threw UnsupportedEncodingException. In that
        // case nothing is shown and only a log line is written.
        if(notificationBuilder != null){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(data.getId(), notificationBuilder.build());
        }else {
            Log.d(TAG,"Não foi possível criar objeto notificationBuilder");
        }




    }

    private static String decode(String text) throws UnsupportedEncodingException {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
