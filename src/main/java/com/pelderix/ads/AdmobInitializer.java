/*
 * Starts the Mobile Ads SDK with the app ID stored under key "1" of the config's app keys, logging
 * any failure instead of throwing.
 */
package com.pelderix.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.util.Map;

public class AdmobInitializer {
  public static void initAdmob(Context context,AdConfig adConfig){
    try{
      Map<String, String> appIds=adConfig.getAppKeys();
      String admobAppId=appIds.get("1");
      MobileAds.initialize(context.getApplicationContext(), admobAppId);
      Logger.d("init admob");
    }catch (Exception e){
      Logger.e("admob seup error",e);
    }
  }
}
