/*
 * Holds a public, mutable SIM id and slot pair, both starting at -1000, and renders them as text.
 */
package com.unicom.xiaowo.login.sms;

class MTK44Sim$LocalSimInfo
{
  public long mSimId = -1000L;
  public int mSlot = -1000;
  
  @Override
  public String toString()
  {
    // With the starting values this yields "mSimId:-1000 mSlot:-1000".
    String str = "mSimId:" + this.mSimId + " mSlot:";
    str = str + this.mSlot;
    return str;
  }
}
