/*
 * Holds the settings for HTTP requests: a type value, connection and read timeouts, a retry
 * interval, a main upload address, backup addresses and an HTTPS public key. Fields start with
 * field defaults until init() replaces the addresses and timeouts; the other members just read or
 * replace single fields.
 */
package com.ishumei.network;

import com.ishumei.common.Profile;

public class HttpConfiguration {

    private int mHttpType = 1;

    //http连接超时时间
    private int mHttpConnectionTimeOut = 60;
    //http读超时时间
    private int mHttpReadTimeOut = 60;

    //http重连的时间间隔
    private int mHttpRetryInterval = 0;

    //http请求的地址
    private String mHttpUploadUrl = null;

    //http请求备用地址
    private String[] mUrlAddressBackup = null;

    //https请求公钥
    private byte[] mHttpsPublicKey = null;

    /**
     * Overwrites any earlier setter values for the addresses, timeouts and retry interval, so
     * custom values must be set after this call; type and public key are left unchanged.
     */
    public void init(){
        // Stores the same array object as Profile, so changing an element through either one is
        // seen by both.
        mUrlAddressBackup = Profile.deviceProfileUrlBackup;
        mHttpUploadUrl = Profile.DEVICE_PROFILE_API;

        mHttpConnectionTimeOut = 30;
        // Cuts the read timeout from its default of 60 to 4, while the connection timeout goes
        // from 60 to 30.
        mHttpReadTimeOut = 4;
        mHttpRetryInterval = 0;
    }

    public int getmHttpConnectionTimeOut() {
        return mHttpConnectionTimeOut;
    }

    public void setmHttpConnectionTimeOut(int mHttpConnectionTimeOut) {
        this.mHttpConnectionTimeOut = mHttpConnectionTimeOut;
    }

    public int getmHttpReadTimeOut() {
        return mHttpReadTimeOut;
    }

    public void setmHttpReadTimeOut(int mHttpReadTimeOut) {
        this.mHttpReadTimeOut = mHttpReadTimeOut;
    }

    public int getmHttpType() {
        return mHttpType;
    }

    public void setmHttpType(int mHttpType) {
        this.mHttpType = mHttpType;
    }

    public String getmHttpUploadUrl() {
        return mHttpUploadUrl;
    }

    public void setmHttpUploadUrl(String mHttpUploadUrl) {
        this.mHttpUploadUrl = mHttpUploadUrl;
    }

    public String[] getmUrlAddressBackup() {
        return mUrlAddressBackup;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later edits to it change this
     * configuration too.
     */
    public void setmUrlAddressBackup(String[] urlAddrBakup) {
        this.mUrlAddressBackup = urlAddrBakup;
    }

    public byte[] getmHttpsPublicKey() {
        return mHttpsPublicKey;
    }

    /**
     * The key array is stored by reference, as with the backup addresses.
     */
    public void setmHttpsPublicKey(byte[] mHttpsPublicKey) {
        this.mHttpsPublicKey = mHttpsPublicKey;
    }

    public int getmHttpRetryInterval() {
        return mHttpRetryInterval;
    }

    public void setmHttpRetryInterval(int mHttpRetryInterval) {
        this.mHttpRetryInterval = mHttpRetryInterval;
    }
}
