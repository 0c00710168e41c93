/*
 * Plain holder for a goods-send reply: id, expiry, count as a string, and a refresh flag.
 */
package com.pridatra.videoliveplatform.model.userpackage;

public class PackageGoodsSendResponse {
	public String  goods_id = "";
	public String  expire = "";
	public String  num = "";
	public Boolean refresh = false;
}
