/*
 * Receives push messages and turns each data payload into a notification that opens Splash.
 * onMessageReceived reads the title, message and image keys from the data map and passes them to
 * showNotification. showNotification downloads the image in the same call through downloadBitmap,
 * falling back to the app icon, and then posts under one fixed channel and one fixed id. A message
 * whose data map is empty posts nothing.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {




    @Override
    public void onNewToken(String s) {
        // Only logs that a token arrived; the token value is neither logged nor stored here.
        Log.e("MainActivity", "Refreshed token");

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MainActivity", "Message data payload: " + remoteMessage.getData());
            // A missing key returns null. A null image url falls back to the icon, and a null
            // title or message leaves that line empty.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String url = remoteMessage.getData().get("image");
            showNotification(title, message, url);
        }


    }


    private void showNotification(String messageTitle, String messageBody, String pictureUrl) {


        Intent intent = new Intent(this, Splash.class);
        // CLEAR_TOP: if Splash is already in the task, the activities above it are finished
        // instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once. From
        // API 31, a target of 31 or more must also say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity( this, 0 , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String CHANNEL_ID = "Crazy_MNR_id";// The id of the channel.
        CharSequence name = "Crazy_MNR_name";// The user-visible name of the channel.

        // The download runs inside this call, so the notification appears only after the download
        // finishes or fails.
        Bitmap image = downloadBitmap(pictureUrl);

        if (image == null) {
            image = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon200);
        }


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager. TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setLargeIcon(image)
                .setAutoCancel(true)
                .setStyle((new NotificationCompat.BigPictureStyle()).bigPicture(image))
                .setSound(defaultSoundUri)
                .setSmallIcon(R.drawable.icon200)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second one, so this call can repeat for every message.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0 , notificationBuilder.build());
    }



    /**
     * Returns the decoded image, or null when the url is null or malformed, the connection fails,
     * or the bytes are not an image. Every failure is caught and its stack trace printed.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {

            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the response stream with the connection.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }



}
