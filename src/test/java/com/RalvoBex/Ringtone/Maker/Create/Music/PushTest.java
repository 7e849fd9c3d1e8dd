/*
 * Checks how MyFirebaseMessagingService turns a data message into a notification. setUp serves a
 * 10x20 PNG from a local HTTP server and starts the service, and receive sends a title, message
 * and image URL, then reads notification 0 back from the shadow NotificationManager. One test
 * points the image at the served PNG. The other points it at a path with no handler, then sends a
 * message with no data at all.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    HttpServer server;
    MyFirebaseMessagingService service;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The height of 20 differs from both the width and the 96-pixel fallback, so checking it
        // proves which picture ended up in the notification; the quality argument is ignored for
        // PNG.
        Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] picture = png.toByteArray();
        // Port 0 lets the system pick a free port, read back through getAddress, so runs do not
        // clash; only /picture.png gets a handler, so a request for /missing.png fails.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            // Sending the exact length before writing lets the client read a complete body, and
            // closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, picture.length);
            OutputStream body = exchange.getResponseBody();
            body.write(picture);
            body.close();
        });
        server.start();
        // setupService creates the service and runs its onCreate before any message is sent.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges, freeing the port; each test starts its
        // own server in setUp.
        server.stop(0);
    }

    Notification receive(String image) {
        Bundle data = new Bundle();
        data.putString("title", "New tones");
        data.putString("message", "Try them");
        data.putString("image", image);
        service.onMessageReceived(new RemoteMessage(data));
        // The message is handled synchronously; the tests expect the service to post under id 0,
        // and a notification that was never posted reads as null.
        return shadowOf(notifications).getNotification(0);
    }

    @Test
    public void dataMessageShowsTheDownloadedPicture() {
        Notification notification = receive("http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png");
        assertEquals("New tones", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try them", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(20, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getHeight());
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void failedPictureFallsBackToIcon200AndNoDataShowsNothing() {
        Notification notification = receive("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(96, picture.getHeight());
        assertEquals("New tones", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Clearing first means the null below shows that the empty message posted nothing, rather
        // than the earlier notification still being there.
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertNull(shadowOf(notifications).getNotification(0));
    }
}
