package com.hpplay.link.util;

import android.content.Context;
import android.util.Base64;

import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.bean.LeboAppInfo;
import com.hpplay.link.bean.UpdatePackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HpplayLinkUtil {
    private static HpplayLinkUtil mLeboRemoteUtil = null;
    public static boolean mBrowsing = false;
    public static boolean mHpWindows=false;
    
    private List<LeboAppInfo> mList = null;
    private List<UpdatePackageInfo> mUpdateList = null;
	private ArrayList<CastDevice> mLastcastdevice=new ArrayList<CastDevice>();

    final private static String URL = "http://api.castvendor.example/?a=lebo_apk";

    public static HpplayLinkUtil getInstance() {
        if (mLeboRemoteUtil == null) {
            mLeboRemoteUtil = new HpplayLinkUtil();
        }
        return mLeboRemoteUtil;
    }

	public synchronized void addCastDeviceList(CastDevice mcastDevice){
		mLastcastdevice.add(mcastDevice);
	}
	
	public synchronized void removeCastDeviceList(CastDevice mcastDevice){
		mLastcastdevice.remove(mcastDevice);
	}
	public synchronized void removeCastDeviceList(int idx){
		try {
			mLastcastdevice.remove(idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public ArrayList<CastDevice> getCastDeviceList(){
    	return mLastcastdevice;
	}

    public void releaseData() {
        mList = null;
        mUpdateList = null;
        mLeboRemoteUtil = null;
    }

    public List<LeboAppInfo> getLeBoAppsList() {
        return mList;
    }

    public void setDwonTV(final Context context,final CastDevice mCastDevice){
		if(context==null ||mHpWindows ){
			return;
		}
		
	     new Thread(new Runnable() {
	            @Override
	            public void run() {
	                try {
		                if(Util.isEixt ) return;
	                    setLeBoAppsList(context,mCastDevice);
				         List<UpdatePackageInfo> updateList = getUpdatePackageInfo(context);
				         int isEist=-1;
				         String url=null;
				         String icon=null;
				         for(int j=0;j<updateList.size();j++){	
				                UpdatePackageInfo info = updateList.get(j);
				                if (info.getType()==-1){
					                url=info.getUpdateurl();
					                String pack=info.getPackagename();
					                int  code=info.getVersioncode();
					                icon=info.getIcon();
						            if(url!=null&&pack!=null)
						                isEist=isContainsApp(pack,code);
				 	            }      
				         }
		                if(Util.isEixt ) return;
		                LogCat.d("-----------", "-----setLeBoAppsList~~~~~~~"+isEist);
		                //0 设备应用列表为空
		                //1 存在apk没安装
		                //2 存在apk已安装
		              if(isEist==1)
		                	downOtherApp(context,mCastDevice,url,icon);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }).start();
         
	}
    
    public synchronized void setLeBoAppsList(Context context,CastDevice mCastDevice) {
        
    	mList = new ArrayList<LeboAppInfo>();
        if( mCastDevice==null ||mCastDevice.getRemotePort()<1) return;
	          
        if(Util.isEixt ) return;
        String list =ConnectManager.getHttp(context,"http://"+ mCastDevice.getDeviceIp()
                 + ":" + mCastDevice.getRemotePort()+
    			"/www.castvendor.example/tv/app/SearchInst?callback=123");
        
        if(list == null) return ;
        try {
            String value = list.substring(4, list.length() - 1);
            JSONObject jsonObject = new JSONObject(value);
            JSONArray jsonArray = (JSONArray) jsonObject.get("apps");
            for (int i = 0; i < jsonArray.length(); i++) {
            	try {
				    JSONObject dev = (JSONObject) jsonArray.get(i);
				    LeboAppInfo mAppInfo = new LeboAppInfo();
				    mAppInfo.setPackageName(dev.getString("package"));
				    mAppInfo.setVersionCode(dev.getInt("ver"));
				    mAppInfo.setUserServer(dev.getString("usr"));
				    mAppInfo.setFlag(dev.getString("flag"));
				    mAppInfo.setIcon(dev.getString("icon"));
				    mList.add(mAppInfo);
				} catch (Exception e) {
					mList.clear();
					LogCat.d("~~~~~isContainsApp~~~~~", "~~~~~~~Exception~~~~~~");
					break;
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int isContainsApp(String packagename, int ver) {
        int ret = 0;
        if (Util.isEixt || mList == null)
            return ret;
        try {
            LogCat.d("~~~~~isContainsApp~~~~~", ver + "~~~~~~~~~~~~~" + packagename);
            for (int i = 0; i < mList.size(); i++) {
                LeboAppInfo info = mList.get(i);
                if (info.getPackageName().contains(packagename)) {
                	LogCat.d("~~~~~isContainsApp~~~~~", info.getVersionCode() + "~~~~~~~~~~~~~" + packagename);
                    if (info.getVersionCode() < 500200000) {
                        return 2;
                    } else if(info.getVersionCode()==0){
                        return 3;
                    }else{
                        if (info.getVersionCode() == ver)
                            return 2;
                        else
                            return 2;
                    }
                } else
                    ret = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String downOtherApp(Context context,CastDevice mCastDevice, String url,String apkname) {
        String mretValue = ConnectManager.post(context,"http://"+ mCastDevice.getDeviceIp() + ":"
                         + mCastDevice.getRemotePort()+
        		"/www.castvendor.example/tv/app/Download="+url + "&callback=123&apkname="
        		+new String(Base64.encode(apkname.getBytes(), Base64.DEFAULT)));
        return mretValue;
    }

    public List<UpdatePackageInfo> getUpdatePackageInfo(Context context) {
        if (mUpdateList != null)
            return mUpdateList;
        if (Util.isEixt) {
            mUpdateList = new ArrayList<UpdatePackageInfo>();
            return mUpdateList;
        }
        String mretValue = ConnectManager.post(context,URL);
        mUpdateList = fromJson(mretValue);
        return mUpdateList;
    }

    private List<UpdatePackageInfo> fromJson(String json) {
        List<UpdatePackageInfo> list = new ArrayList<UpdatePackageInfo>();
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = (JSONArray) jsonObject.get("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dev = (JSONObject) jsonArray.get(i);
                    UpdatePackageInfo localpack = new UpdatePackageInfo();
                    localpack.setPackagename(dev.getString("package_name"));
                    localpack.setUpdateurl(dev.getString("url"));
                    localpack.setActivity(dev.getString("activity"));
                    localpack.setVersioncode(dev.getInt("version_code"));
                    localpack.setIcon(dev.getString("package_icon"));
                    localpack.setType(dev.getInt("type"));
                    list.add(localpack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
