/*
 * Chooses ad placements from a placement config by weight, skipping or rejecting Facebook
 * mediation when the app is missing, and forwards load results to the PlacementLoader singleton.
 * The config comes from ConfigStore, and weighted picking is handed to DeviceProperties.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.util.AppInstallChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdWeightUtils {

  /**
   * Returns null when the store has no config; otherwise the id is passed to the config's
   * getPlacement.
   */
  public static PlacementConfig findPlacement(Context context,String placementId){
    AdConfig adConfig =ConfigStore.getConfig(context);
    if(adConfig==null){
      return null;
    }
    return adConfig.getPlacement(placementId);
  }

  public static List<AdPlacement> getMpsByWeight(Context context,PlacementConfig placement){
    try{
      Logger.d(String.format("run placement weight :%s", placement.toString()));
      Map<AdPlacement,Integer> mpWeight=new HashMap<>();
      // The null key carries the empty weight, so a draw can land on "no placement"; HashMap
      // accepts one null key.
      mpWeight.put(null,placement.getEmptyWeight());
      for (AdPlacement mp:placement.getPlacements().values()) {
        // "2" is the Facebook mediation
        if(mp.getMediationId().equals("2")){
          if(!AppInstallChecker.isFacebookInstalled(context)){
            Logger.d("facebook not found");
            continue;
          }
        }
        if(mp.getWeight()!=0){
          mpWeight.put(mp,mp.getWeight());
        }
      }
      return DeviceProperties.getListByWeight(mpWeight);
    }catch (Exception e){
      Logger.e("getMpsByWeight error",e);
      return null;
    }
  }

  public static void reportLoadResult(Context context,AdRequestInfo request,String mediationId,String t){
    Logger.d("callLR key : "+mediationId+" t : "+ t);
    PlacementLoader.getInstance().sendPlacementRequest(context,request,mediationId,t);
  }


  /**
   * Unlike getMpsByWeight, the Facebook check runs after the draw, so a drawn Facebook placement
   * without the app yields null rather than another draw.
   */
  public static AdPlacement getMpByWeight(Context context, PlacementConfig placement){
    try{
      Logger.d(String.format("run placement weight :%s", placement.toString()));
      Map<AdPlacement,Integer> mpWeight=new HashMap<>();
      mpWeight.put(null,placement.getEmptyWeight());
      for (AdPlacement mp:placement.getPlacements().values()) {
        if(mp.getWeight()!=0){
          mpWeight.put(mp,mp.getWeight());
        }
      }
      AdPlacement network=DeviceProperties.getByWeight(mpWeight);

      // Null here means the empty-weight entry won the draw.
      if(network==null){
        return null;
      }
      if(network.getMediationId().equals("2")){
        if(!AppInstallChecker.isFacebookInstalled(context)){
          Logger.d("facebook not found");
          return null;
        }
      }

      return network;
    }catch (Exception e){
      Logger.e("getMPByWeight error",e);
      return null;
    }
  }
}
