/*
 * Turns logging on only when log.txt exists in the app's files directory, then initialises the
 * impression tracker singleton with the application context.
 */
package com.pelderix.ads;

import android.content.Context;

import java.io.File;

public class ExtraEventInitializer {
  public void init(Context context){
    File file = new File(context.getFilesDir(), "log.txt");
    Logger.setEnabled(file.exists());
    ExtraEventImpTracker castImpression = ExtraEventImpTracker.getInstance();
    Context appContext = context.getApplicationContext();
    castImpression.init(appContext);

    Logger.d("cast extra event imp init success");
  }
}
