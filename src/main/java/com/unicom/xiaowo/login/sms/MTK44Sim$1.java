/*
 * Empty class with no fields or methods, so it carries no state or behavior.
 */
package com.unicom.xiaowo.login.sms;

class MTK44Sim$1
{
}
