/*
 * Calls warmUp on repositories from RepoProvider, creating the enter-room, chat, gift rank, video
 * info and both hero repositories if needed. The home tab and danmu setting repositories are
 * warmed only if something has already created them.
 */
package com.pridatra.videoliveplatform.config3;

import tv.panda.videoliveplatform.AppServices;

public class RepoWarmup {
    public static void warmUp(final AppServices app) {
        RepoProvider.provideRoomRepo(app).warmUp();
        RepoProvider.provideRoomListRepo(app).warmUp();
        RepoProvider.provideRoomRecordRepo(app).warmUp();
        RepoProvider.provideHostRepo(app).warmUp();
        if (RepoProvider.getHomeTabRepo() != null) {
            RepoProvider.getHomeTabRepo().warmUp();
        }
        // hero repo
        RepoProvider.provideHeroRepo(app).warmUp();
        RepoProvider.provideHeroLocal(app).warmUp();
        // room repo
        if (RepoProvider.getRoomRepo() != null) {
            RepoProvider.getRoomRepo().warmUp();
        }
    }
}
