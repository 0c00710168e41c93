/*
 * Plain record with public fields for one room visitor's identity and display data.
 */
package com.pridatra.videoliveplatform.model;

public class RoomVisitor {
	public String userName;
	public String avatar;
	public String nickName;
	public String identity;
	public String rid;
}
