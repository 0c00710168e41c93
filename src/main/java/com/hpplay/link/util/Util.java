package com.hpplay.link.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.hpplay.link.bean.CastDevice;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.http.conn.util.InetAddressUtils;

public class Util {
    private static final String TAG = "Util";
    public static Context mContext ;
    public static final String APP_PATH = Environment.getExternalStorageDirectory() + "/hpplaySDK/";
    public static int    idcband=4;
	public static int    iDWidth=720;
	public static int    iDHeight=1280;
	public static int    iDpi=1;
	public static boolean useApkRoot=false;
	public static boolean busemic=false;
    public static CastDevice castdevice=null;
    public static CastDevice castdevice_old=null;
    public static boolean            isEixt = false;
    public static final int          WIFI_AP_STATE_DISABLING = 10;
    public static final int          WIFI_AP_STATE_DISABLED = 11;
    public static final int          WIFI_AP_STATE_ENABLED = 13;
    public static final int          WIFI_AP_STATE_FAILED = 14;
    
    public static Properties         propairplaytype = new Properties();
    
    public static final String       LOADING           = "loading";
    public static final String       PLAYING           = "playing";
    public static final String       ENDED             = "ended";
    public static final String       STOPPED           = "stopped";
    public static final String       PAUSED            = "paused";
    public static final String       ERROR             = "error";
    public static Object             mSyn              = new Object();
    
    public static void getDisplayMetrics() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();  
	    iDWidth = dm.widthPixels;
	    iDHeight = dm.heightPixels;
	    iDpi=(int)dm.density;
	}
    public static void setWifiNeverSleep() {
		try {
			if (!"CM810".equals(Build.MODEL)) {
				Settings.System.putInt(mContext.getContentResolver(), "wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_NEVER);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} 
	}
    
    public static boolean checkNetWork() {
	   boolean success = false;
		ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifi != null){
            success = wifi.isConnected();
            LogCat.i(TAG, "checknetwork begin isConnected = "+ success);
            if(!success && HpplayLinkUtil.mBrowsing){
            	sendBroadCastEvent("com.hpplaysdk.happycast.exitbrowse");
            }else{
            	LogCat.i(TAG, "sendBroadCastEvent(Const.SEARCHDEVICE)");
            	sendBroadCastEvent("com.hpplaysdk.happycast.searchdevice");
            }
        }
        LogCat.i(TAG, "checknetwork end");
        return success;
    }
    
    public static boolean isNetworkAvailable() {
		boolean ret = false;
		ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null) {
			ret = false;
		} else {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo networkInfo : info) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return ret;
	}

    public static String getLocalIpAddress() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> ips = networkInterface.getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress i = ips.nextElement();
                    if (!i.isLoopbackAddress() && InetAddressUtils.isIPv4Address(i.getHostAddress())) {
                        ip = i.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, e.toString());
            ip = "NULL";
        }
        return ip;

    }
    @SuppressLint("NewApi")
    public static String getLocalMacAddress () {  
    	byte[] mac = null;  
        try {  
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();  
            while (nis.hasMoreElements()) {  
                NetworkInterface ne = nis.nextElement();  
                Enumeration<InetAddress> nias = ne.getInetAddresses();  
                while (nias.hasMoreElements()) {  
                    InetAddress ia = nias.nextElement();  
                    if (!ia.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ia.getHostAddress())) {  
                        mac = ne.getHardwareAddress();  
                    }
                }
            }  
        } catch (SocketException se) {  
        	
        } catch (NullPointerException e) {
        	
        }
        return mac == null ? "" : byteMacToStr(mac);   
    }      
    private static String byteMacToStr(byte[] bytes) {  
        String str = "";  
        for (int i = 0; i < bytes.length; i++) {  
            if (!str.equals(""))  
                str += ":";  
            str += String.format("%02X", bytes[i]);  
        }  
        return str;  
    } 

	public synchronized static void sendBroadCastEvent(String action) {
		 try{
			 if(mContext!=null){
				Intent intent = new Intent(action);
				mContext.sendBroadcast(intent);
			}
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
	}
	public synchronized static void releaseData() {
		mContext = null;
	}
}
