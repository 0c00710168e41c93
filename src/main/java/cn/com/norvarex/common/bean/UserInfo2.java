/*
 * Holds a platform login user's profile as public mutable strings, passed through
 * PlatformLoginInterface. The accessors only read and write these same fields, so callers may use
 * either form.
 */
package cn.com.norvarex.common.bean;

import android.support.annotation.Nullable;

public class UserInfo2 {
    /**
     * uid, userName, nickName, userToken and phoneNum are marked nullable, so readers must handle
     * a missing value; avatarUrl, gender and birthday carry no such marker.
     */
    @Nullable
    public String uid;
    public String avatarUrl; //头像
    public String gender; //性别
    public String birthday;
    @Nullable
    public String userName;
    @Nullable
    public String nickName;
    @Nullable
    public String userToken;
    @Nullable
    public String phoneNum;

    @Nullable
    public String getUid() {
        return uid;
    }

    public void setUid(@Nullable String uid) {
        this.uid = uid;
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    public void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

    @Nullable
    public String getNickName() {
        return nickName;
    }

    public void setNickName(@Nullable String nickName) {
        this.nickName = nickName;
    }

    @Nullable
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(@Nullable String userToken) {
        this.userToken = userToken;
    }

    @Nullable
    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(@Nullable String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
