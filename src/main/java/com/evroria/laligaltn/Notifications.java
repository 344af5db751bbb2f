/*
 * Posts a notification with the given icon, title and text on the named channel. The id passed to
 * notify identifies it, so posting again with the same id replaces the earlier notification.
 */
package com.evroria.laligaltn;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class Notifications extends AppCompatActivity {

    public void displayNot(int id, CharSequence c_id, String text, String title, int icon, Context context){

        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, (String) c_id)
                .setSmallIcon(icon)
                .setContentText(text)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManagerCompat notManager = NotificationManagerCompat.from(context);

        notManager.notify(id, notifBuilder.build());


    }

}
