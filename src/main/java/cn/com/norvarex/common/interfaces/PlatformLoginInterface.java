/*
 * Stores and returns the platform login user's UserInfo2. VideoPlayer, WidgetContainer and
 * WidgetHost each accept an implementation.
 */
package cn.com.norvarex.common.interfaces;

import cn.com.norvarex.common.bean.UserInfo2;

public interface PlatformLoginInterface {

    /**
     * 设置平台登录用户基本信息
     *
     * @param userInfo
     */
    void setUserInfo(UserInfo2 userInfo);

    /**
     * 获取平台登录用户基本信息
     *
     * @return
     */
    UserInfo2 getUserInfo();

}
