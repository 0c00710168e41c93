/*
 * Parses a fleet member list payload from a Gson JsonReader into one list per group plus a
 * combined list, and exposes the combined list as the list data. read walks the top-level object
 * once. It files the admin object, the managers array and the list array into admins, managers and
 * members, and appends every accepted entry to allMembers in the order it is met. The top-level
 * role read from the same payload decides whether managers and plain members get their menu, so it
 * must come before those arrays to take effect. Paging counters are read as integers and stay at
 * zero when absent or malformed.
 */
package com.pridatra.videoliveplatform.fleet.data.model.member;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetMemberTypeAdapter;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson deserializes this type through FleetMemberTypeAdapter rather than by reflection over the
 * public fields.
 */
@JsonAdapter(FleetMemberTypeAdapter.class)
public class MemberListResponse implements ListModel2<MemberUser>, IDataInfo {
    /**
     * Holds admins, managers and members in JSON field order; a user listed in more than one group
     * appears once per group here.
     */
    public List<MemberUser> allMembers = new ArrayList<>();
    public List<MemberUser> admins = new ArrayList<>();
    public List<MemberUser> managers = new ArrayList<>();
    public List<MemberUser> members = new ArrayList<>();

    /**
     * Top-level role from the payload; it starts empty and is consulted while the later arrays are
     * parsed, so only a role read earlier in the object takes effect.
     */
    public String role = "";
    public int total;
    public int page;
    public int pageTotal;
    public int managersCount;

    @Override
    public List<MemberUser> getListData() {
        return allMembers;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            switch (strName) {
                case "role": {
                    JsonToken jsonToken = reader.peek();
                    if (jsonToken == JsonToken.STRING) {
                        role = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                case "admin": {
                    JsonToken jsonToken = reader.peek();
                    if (jsonToken == JsonToken.BEGIN_OBJECT) {
                        MemberUser memberUser = new MemberUser();
                        memberUser.read(reader);
                        // Entries without a rid are dropped entirely, so they reach neither their
                        // group list nor allMembers.
                        if (!TextUtils.isEmpty(memberUser.rid)) {
                            // The admin row never shows the menu and is tagged "admin" whatever
                            // role its own object carried.
                            memberUser.showMenu = false;
                            memberUser.role = "admin";

                            admins.add(memberUser);
                            allMembers.add(memberUser);
                        }
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                case "managers": {
                    JsonToken jsonToken = reader.peek();
                    if (jsonToken == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            MemberUser memberUser = new MemberUser();
                            memberUser.read(reader);
                            if (!TextUtils.isEmpty(memberUser.rid)) {
                                // Menu visibility uses the role as read so far; if "role" appears
                                // after "managers" in the object, role is still "" at this point.
                                memberUser.showMenu = FleetRoleUtils.isAdminOrManager(role);
                                memberUser.role = "manager";
                                managers.add(memberUser);
                                allMembers.add(memberUser);
                            }
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                case "list": {
                    JsonToken jsonToken = reader.peek();
                    if (jsonToken == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            MemberUser memberUser = new MemberUser();
                            memberUser.read(reader);
                            if (!TextUtils.isEmpty(memberUser.rid)) {
                                memberUser.showMenu = FleetRoleUtils.isAdminOrManager(role);
                                // Plain members keep whatever role their own object carried; none
                                // is assigned here.
                                members.add(memberUser);
                                allMembers.add(memberUser);
                            }
                        }

                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                case "total": {
                    // On a non-integer or null value the exception is printed and the value
                    // skipped, so parsing continues and total keeps its previous value, 0 by
                    // default.
                    try {
                        total = reader.nextInt();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                    break;
                }
                case "page": {
                    try {
                        page = reader.nextInt();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                    break;
                }
                case "page_total": {
                    try {
                        pageTotal = reader.nextInt();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                    break;
                }
                case "managers_count": {
                    try {
                        managersCount = reader.nextInt();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                    break;
                }
                default:
                    //不需要的直接skip
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }
}
