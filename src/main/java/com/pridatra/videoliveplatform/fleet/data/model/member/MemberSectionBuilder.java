/*
 * Turns a parsed MemberListResponse into sectioned rows and counts its distinct users.
 * buildSections runs each group through its filter. It then emits an optional header followed by
 * one row per user, in the fixed order admins, managers, members. Deduplication relies on
 * MemberUser.equals and hashCode, which compare by rid, with a LinkedHashSet keeping the first
 * occurrence and the original order.
 */
package com.pridatra.videoliveplatform.fleet.data.model.member;

import android.app.Activity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MemberSectionBuilder {
    /**
     * Empty groups are left out together with their header. Header strings come from the
     * application context, with managerCount and memberCount filled into their formats, while the
     * admin header takes no argument. Only the admin header passes true as the last MemberSection
     * argument.
     */
    public static List<MemberSection> buildSections(MemberListResponse itemList, int managerCount, int memberCount, boolean addSectionHead, Activity activity) {
        List<MemberSection> list = new ArrayList<>();
        List<MemberUser> teamLeaders = filterTeamLeaders(itemList.admins);
        if (teamLeaders != null && teamLeaders.size() > 0) {
            if (addSectionHead) {
                String section = activity.getApplicationContext().getString(R.string.fleet_admin_number_format);
                list.add(new MemberSection(true, section, true));
            }
            for (int i = 0, size = teamLeaders.size(); i < size; i++) {
                list.add(new MemberSection(teamLeaders.get(i)));
            }
        }

        List<MemberUser> managers = filterManagers(itemList.managers);
        if (managers != null && managers.size() > 0) {
            if (addSectionHead) {
                String section = activity.getApplicationContext().getString(R.string.fleet_manager_number_format, managerCount);
                list.add(new MemberSection(true, section, false));
            }
            for (int i = 0, size = managers.size(); i < size; i++) {
                list.add(new MemberSection(managers.get(i)));
            }
        }

        List<MemberUser> memberOrigins = filterMembers(itemList.members);
        if (memberOrigins != null && memberOrigins.size() > 0) {
            if (addSectionHead) {
                String section = activity.getApplicationContext().getString(R.string.fleet_member_number_format, memberCount);
                list.add(new MemberSection(true, section, false));
            }
            for (int i = 0, size = memberOrigins.size(); i < size; i++) {
                list.add(new MemberSection(memberOrigins.get(i)));
            }
        }

        return list;
    }

    /**
     * Deduplicates allMembers by rid and keeps first occurrences. For example, rids [5, 7, 5, 9]
     * yield users 5, 7, 9, so a user listed both as admin and as manager counts once.
     */
    public static List<MemberUser> getUniqueMembers(MemberListResponse itemLis) {
        List<MemberUser> memberUserList = itemLis.allMembers;
        List<MemberUser> uniqList = new ArrayList<>();
        //去除相同元素，同时保持原来的顺序
        Set<MemberUser> set = new LinkedHashSet<>();
        List<MemberUser> newList = new ArrayList<>();
        for (MemberUser element : memberUserList) {
            if (set.add(element))
                newList.add(element);
        }
        uniqList.clear();
        uniqList.addAll(newList);
        return uniqList;
    }

    /**
     * Number of distinct rids across all groups, which can be smaller than the sum of the group
     * sizes.
     */
    public static int countUniqueMembers(MemberListResponse itemList) {
        List<MemberUser> userList = getUniqueMembers(itemList);
        return userList != null ? userList.size() : 0;
    }

    /**
     * Keeps non-null users whose role passes FleetRoleUtils.isAdmin; unlike the other two filters
     * it does not remove repeated rids. The list itself must not be null.
     */
    public static List<MemberUser> filterTeamLeaders(List<MemberUser> memberUserList) {
        List<MemberUser> teamLeaders = new ArrayList<>();
        for (int i = 0, size = memberUserList.size(); i < size; i++) {
            MemberUser memberUser = memberUserList.get(i);
            if (memberUser != null) {
                if (FleetRoleUtils.isAdmin(memberUser.role)) {
                    teamLeaders.add(memberUser);
                }
            }
        }
        return teamLeaders;
    }

    /**
     * Keeps non-null users that pass FleetRoleUtils.isManager, then removes repeated rids while
     * keeping the first of each.
     */
    public static List<MemberUser> filterManagers(List<MemberUser> memberUserList) {
        List<MemberUser> managers = new ArrayList<>();
        for (int i = 0, size = memberUserList.size(); i < size; i++) {
            MemberUser memberUser = memberUserList.get(i);
            if (memberUser != null) {
                if (FleetRoleUtils.isManager(memberUser.role)) {
                    managers.add(memberUser);
                }
            }
        }
        //去除相同元素，同时保持原来的顺序
        Set<MemberUser> set = new LinkedHashSet<>();
        List<MemberUser> newList = new ArrayList<>();
        for (MemberUser element : managers) {
            if (set.add(element))
                newList.add(element);
        }
        managers.clear();
        managers.addAll(newList);
        return managers;
    }

    /**
     * Keeps every non-null user without checking role, then removes repeated rids in their
     * original order.
     */
    public static List<MemberUser> filterMembers(List<MemberUser> memberUserList) {
        List<MemberUser> managers = new ArrayList<>();
        for (int i = 0, size = memberUserList.size(); i < size; i++) {
            MemberUser memberUser = memberUserList.get(i);
            if (memberUser != null) {
                managers.add(memberUser);
            }
        }
        //去除相同元素，同时保持原来的顺序
        Set<MemberUser> set = new LinkedHashSet<>();
        List<MemberUser> newList = new ArrayList<>();
        for (MemberUser element : managers) {
            if (set.add(element))
                newList.add(element);
        }
        managers.clear();
        managers.addAll(newList);
        return managers;
    }
}
