package com.obneren.framework.core.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.obneren.framework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device Info Class
 * 
 *
 * Static DeviceInfo.getDeviceName() returns the user-visible name of the device.
 * Static DeviceInfo.getAndroidId(Context) returns the unique device ID as a basic String
 */

public class DeviceInfo {
	
	/** Returns the consumer friendly device name */
    public static String getDeviceName() {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      
      // Build fields are null-checked so the concatenation never yields the text "null".
      if(model == null){
    	  model = "unknown";
      }
      if(manufacturer == null){
    	  manufacturer = "unknown";
      }
      
      // Avoids doubling the brand, e.g. manufacturer "Samsung" with model "Samsung X" yields
      // "Samsung X".
      if (model.startsWith(manufacturer)) {
        return model;
      } else {
        return manufacturer + " " + model;
      }
    }
    
    /**
     * Returns a unique string for identifying the device.
     */
    public static String getAndroidId(Context context) {
    	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    public static boolean isSdkAtLeast(int sdk){
    	
    	if(android.os.Build.VERSION.SDK_INT >= sdk){
    		return true;
    	}
    	return false;
    }
    
    public static boolean isTablet(Context context){
    	boolean isTablet = false;
    	if(context != null){
	        Resources res = context.getResources();
	    	if(res != null){
	    		// Depends on a resource flag, so the answer follows resource qualifiers, not
	    		// measured screen size.
	    		isTablet = res.getBoolean(R.bool.tablet);
	    	}
    	}
    	return isTablet;
    	
    }
    
    /** 
     * Returns a list of maps holding app name, package name and version name of the installed apps of a device.
     * @param getSysPackages    true  -- include system apps.
     * 							false -- return user apps only.
     */
    
    public static ArrayList<HashMap> getInstalledApps(Context context, boolean getSysPackages) {
    	ArrayList<HashMap> res = new ArrayList<HashMap> ();
    	PackageManager pm = context.getPackageManager();
    	List<PackageInfo> packs = pm.getInstalledPackages(0);
    	for(int i=0;i<packs.size();i++) {
    		PackageInfo p = packs.get(i);
    		// System apps are skipped only when getSysPackages is false.
    		if ((!getSysPackages) && isSystemApp(p)) {
    			continue ;
    		}
    		HashMap app = new HashMap();
    		// Each map holds keys appName, pName and versionName; versionName may be null.
    		app.put("appName", p.applicationInfo.loadLabel(pm).toString());
    		app.put("pName", p.packageName);
    		app.put("versionName", p.versionName);
    		res.add(app);
    	}
    	return res; 
    }
    
    private static boolean isSystemApp(PackageInfo pInfo) {
    	   return((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0); 
    	 }
}
