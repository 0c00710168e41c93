/*
 * Implements LiveRoomLayout.RoomEventListener with empty bodies and constant answers, so code that
 * needs such a listener can pass one that keeps no state and reacts to nothing. The class has no
 * fields, so every instance behaves identically wherever it is passed.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.others.H5PageMetaInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.List;

/**
 * Listener where every callback does nothing. Queries answer false or null, and only
 * canHandleTab answers true.
 */
public class NoOpChatRoomListener implements LiveRoomLayout.RoomEventListener {

    @Override
    public void onMiniVideoRequest(boolean needMiniVideo) {

    }

    @Override
    public void onMinimizeRequested() {

    }

    @Override
    public void onIdentityVerify(String password, String identity, boolean firstLoad) {

    }

    @Override
    public void onFollowChanged(boolean follow, boolean fullscreen) {

    }

    @Override
    public void onRemindChanged(boolean remind) {

    }

    /**
     * The message is dropped and no reference to it is kept.
     */
    @Override
    public void onChatMessage(Message message) {

    }

    /**
     * The send methods return false without reading any argument, so a caller that checks the
     * result gets the same answer whatever text, prop or goods it passes.
     */
    @Override
    public boolean sendPaidBarrage(String text, boolean fullscreen, boolean paid, boolean autoSend) {
        return false;
    }

    @Override
    public boolean sendDanmaku(String text, boolean fullscreen) {
        return false;
    }

    @Override
    public boolean sendChatLine(String text, boolean fullscreen) {
        return false;
    }

    @Override
    public boolean sendAudienceMessage(String text, boolean fullscreen) {
        return false;
    }

    @Override
    public boolean sendProp(PropInfo.PropData data, boolean fullscreen) {
        return false;
    }

    @Override
    public boolean sendSpecialProp(PropInfo.PropData data, boolean fullscreen) {
        return false;
    }

    @Override
    public boolean onPackageGoodsSend(PackageGoodsInfo.PackageGoods data) {
        return false;
    }

    @Override
    public void onRefreshRequest() {

    }

    @Override
    public void onOpenRecharge() {

    }

    /**
     * The contribution text and both times are discarded, so no range is checked on them.
     */
    @Override
    public void onContributeSubmit(String contribute, int forwardTime, int backwardTime) {

    }

    @Override
    public void onInfoUpdate(String text) {

    }

    @Override
    public void onReloadRoom() {

    }

    @Override
    public void onResumeRequested() {

    }

    @Override
    public void onRoomEnterCheck() {

    }

    @Override
    public void onActivityReady() {

    }

    /**
     * isPlayerReady and the other state queries below return constants. Their answers never change
     * over the listener's life, whatever events it has received.
     */
    @Override
    public boolean isPlayerReady() {
        return false;
    }

    /**
     * A caller that dereferences this null room id without a check throws NullPointerException.
     */
    @Override
    public String getRoomId() {
        return null;
    }

    @Override
    public void onChatEnabledChanged(boolean enabled) {

    }

    /**
     * The null token needs the same null check as getRoomId.
     */
    @Override
    public String getUserToken() {
        return null;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    @Override
    public void onRecordStateChanged(boolean isTaking) {

    }

    @Override
    public boolean isInteractionAllowed() {
        return false;
    }

    @Override
    public void onDataRequest() {

    }

    /**
     * The tab key is ignored; the only tab-related answer comes from canHandleTab.
     */
    @Override
    public void onTabSelected(String tabKey) {

    }

    @Override
    public void onExitFullscreen() {

    }

    @Override
    public boolean isPlaybackMode() {
        return false;
    }

    @Override
    public void onUserBlocked(String id) {

    }

    @Override
    public void onPrepareRoom() {

    }

    @Override
    public void onRoomRefresh() {

    }

    @Override
    public void onGifEditRequested() {

    }

    @Override
    public void onOpenRecordList() {

    }

    @Override
    public void onStyleChanged(int style) {

    }

    @Override
    public void onUseSkill(SkillUseRequest request) {

    }

    @Override
    public void onSendRequest(QuizChooseRequest request) {

    }

    @Override
    public boolean isFullscreenState() {
        return false;
    }

    @Override
    public void onFollowStateChanged(boolean fullscreen) {

    }

    /**
     * Visibility requests are dropped, so buttons keep whatever state they already have.
     */
    @Override
    public void setButtonVisibility(int id, int visibility, boolean selected) {

    }

    @Override
    public void hideButton(int id) {

    }

    @Override
    public void onHostAction() {

    }

    @Override
    public void onConfigUpdate(String conf) {

    }

    @Override
    public void onRoomMessageAction() {

    }

    @Override
    public void onGoodsClick(String goodsId) {

    }

    @Override
    public void onPlayerRecorded() {

    }

    @Override
    public void onRoomInfoQuery() {

    }

    @Override
    public void mergePageMeta(H5PageMetaInfo info) {

    }

    @Override
    public void onMessageListClear() {

    }

    @Override
    public void onStateFlagChanged(boolean isFlag) {

    }

    @Override
    public void onHostSelected(String hostId) {

    }

    @Override
    public void setCorpAdVisible(boolean isVisibility) {

    }

    @Override
    public boolean isPayBarrageEnabled() {
        return false;
    }

    /**
     * Returns true regardless of exceptId.
     */
    @Override
    public boolean canHandleTab(int exceptId) {
        return true;
    }

    @Override
    public boolean isAdVisible() {
        return false;
    }

    @Override
    public void onRoomQuery() {

    }

    @Override
    public boolean isSubscribeEnabled() {
        return false;
    }

    @Override
    public boolean isCountdownEnabled() {
        return false;
    }

    @Override
    public void onRoomFleetQuery() {

    }

    @Override
    public void onHeroSkillRequest() {

    }

    @Override
    public void onRankRequest() {

    }

    /**
     * Returns false for the world message, matching the other send methods.
     */
    @Override
    public boolean onSendWorldMessage() {
        return false;
    }

    @Override
    public void onRoomInitRequest() {

    }

    @Override
    public void openMessageRoom() {

    }

    /**
     * The list is not stored, so nothing from it can be read back through this listener.
     */
    @Override
    public void onEmojiPackagesLoaded(List<EmojiPackageInfo> list) {

    }

    @Override
    public void onRoomOpenRequest() {

    }
}
