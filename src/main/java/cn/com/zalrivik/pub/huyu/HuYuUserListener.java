/*
 * Login callback base whose setUserInfo ignores its argument; subclasses supply the remaining
 * interface methods.
 */
package cn.com.zalrivik.pub.huyu;

import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;

public abstract class HuYuUserListener implements PlatformLoginInterface {
    @Override
    public void setUserInfo(UserInfo2 userInfo2) {

    }
}
