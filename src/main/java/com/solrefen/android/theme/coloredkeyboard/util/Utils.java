/*
 * Gathers small helpers: a connectivity check, a notification builder that works with and without
 * notification channels, and an image loader. The loader downloads on a two-thread pool and posts
 * the bitmap back to the main thread. It tags each view with its latest URL, so late downloads for
 * an older URL are dropped.
 */
package com.solrefen.android.theme.coloredkeyboard.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.solrefen.android.theme.coloredkeyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

    private static final String NOTIFICATION_CHANNEL = "theme";
    private static final ExecutorService imageLoader = Executors.newFixedThreadPool(2);

    public static boolean haveNetworkConnection(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Shows a notification whose tap starts the given activity intent. */
    public static void showNotification(Context context, int id, CharSequence title, CharSequence text, Intent tap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // API 26 and up require a channel; creating one that already exists leaves it unchanged.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // Needed because the tap may start the activity from a service or receiver context.
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id also serves as the PendingIntent request code, so notifications keep
        // separate intents and reusing an id updates that one's extras.
        manager.notify(id, builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    /**
     * Downloads the image on a background thread, decodes it and sets it on the view on the main
     * thread, unless the view was given another URL meanwhile.
     */
    public static void loadImage(final String url, final ImageView view) {
        // Must run on the main thread since it touches the view. The tag marks the URL this view
        // now wants, and clearing the drawable hides the previous image while loading.
        view.setTag(url);
        view.setImageDrawable(null);
        imageLoader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w("Utils", "image not loaded: " + url, e);
                }
                final Bitmap image = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // E.g. a view asked for A, then B: if A finishes last, the tag is B, so
                        // A's image is skipped.
                        if (image != null && url.equals(view.getTag())) {
                            view.setImageBitmap(image);
                        }
                    }
                });
            }
        });
    }
}
