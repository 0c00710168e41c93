package com.pridatra.videoliveplatform.fleet.view.layout;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.others.H5PageMetaInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;

import java.util.List;

/**
 * Listener where every callback does nothing. Queries answer false or null, and only
 * hidePanelsExcept answers true.
 */
public class NoOpChatRoomListener implements FleetChatRoomLayout.ChatRoomEventListener {
    /**
     * Always reports not playing.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onCloseClicked() {

    }

    @Override
    public void enterRoom(String roomId, String roomPwd, boolean showFollowRecommendDlg) {

    }

    @Override
    public void onFollowChanged(boolean isFollow, boolean inBackground) {

    }

    /**
     * This and the other send methods always return false.
     */
    @Override
    public boolean sendChatMessage(String content, boolean isMainPk, boolean isRoomOpen, boolean needPayFirst) {
        return false;
    }

    @Override
    public boolean sendBarrage(String gdid, boolean de) {
        return false;
    }

    @Override
    public boolean sendColorBarrage(String gdid, boolean de) {
        return false;
    }

    @Override
    public boolean sendVipBarrage(String gdid, boolean de) {
        return false;
    }

    @Override
    public void onMessageClicked(Message message) {

    }

    @Override
    public boolean sendProp(PropInfo.PropData propData, boolean b) {
        return false;
    }

    @Override
    public boolean sendPackageGoods(PackageGoodsInfo.PackageGoods packageGoods) {
        return false;
    }

    @Override
    public void showGiftPanel() {

    }

    @Override
    public void hideGiftPanel() {

    }

    @Override
    public void showSharePanel() {

    }

    @Override
    public void showLoginDialog() {

    }

    @Override
    public void showRechargeDialog() {

    }

    @Override
    public void showUserInfo(String totalIncome) {

    }

    @Override
    public void setRemindEnabled(boolean b) {

    }

    @Override
    public void setNeedMiniVideo(boolean showTips) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Always null, so callers using this listener must cope with a missing room id.
     */
    @Override
    public String getRoomId() {
        return null;
    }

    @Override
    public void setBarrageEnabled(boolean b) {

    }

    @Override
    public boolean isBarrageEnabled() {
        return false;
    }

    /**
     * Always null, like getRoomId.
     */
    @Override
    public String getHostId() {
        return null;
    }

    /**
     * Always reports logged out, so anything gated on login stays unavailable.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void showInputPanel(boolean b) {

    }

    @Override
    public void setTakingScreenshot(boolean b) {

    }

    @Override
    public boolean isHost() {
        return false;
    }

    @Override
    public void showBambooPanel() {

    }

    @Override
    public void switchTab(String packetId) {

    }

    @Override
    public void onFullscreenChanged(boolean b) {

    }

    @Override
    public void showQuizPanel() {

    }

    @Override
    public boolean isQuizOpen() {
        return false;
    }

    @Override
    public void submitQuizChoice(QuizChooseRequest request) {

    }

    @Override
    public void showRedPacket() {

    }

    @Override
    public void hideRedPacket() {

    }

    @Override
    public void showTaskPanel() {

    }

    @Override
    public boolean isVertical() {
        return false;
    }

    @Override
    public boolean isPlayerReady() {
        return false;
    }

    @Override
    public void setControlsVisibility(boolean b) {

    }

    @Override
    public boolean isLinkMicOn() {
        return false;
    }

    @Override
    public boolean isPkMode() {
        return false;
    }

    @Override
    public void openGiftById(String isFrist) {

    }

    @Override
    public void showMoreMenu() {

    }

    @Override
    public void showRankPanel() {

    }

    @Override
    public void showFansPanel() {

    }

    @Override
    public void openH5Page(H5PageMetaInfo pageMetaInfo) {

    }

    @Override
    public void closeH5Page() {

    }

    @Override
    public void applyConfig(String type) {

    }

    @Override
    public void updateContribution(String overTime, int type, int answer) {

    }

    @Override
    public void showSkillPanel() {

    }

    @Override
    public void useSkill(SkillUseRequest request) {

    }

    @Override
    public void showEmojiPanel() {

    }

    @Override
    public void hideEmojiPanel() {

    }

    @Override
    public boolean sendPropBatch(PropInfo.PropData propData, boolean b) {
        return false;
    }

    @Override
    public void showGuardPanel() {

    }

    @Override
    public void setPanelStyle(int level) {

    }

    @Override
    public boolean isGuard() {
        return false;
    }

    @Override
    public void buyGoods(String level) {

    }

    @Override
    public void showPackage() {

    }

    @Override
    public void setFlagged(boolean b) {

    }

    @Override
    public void openHostPage(String netStatus) {

    }

    @Override
    public void showLotteryPanel() {

    }

    /**
     * The one method here that returns true.
     */
    @Override
    public boolean hidePanelsExcept(int status) {
        return true;
    }

    @Override
    public void showPanel(int enterShowId) {

    }

    @Override
    public void setPanelState(int enterShowStatus, int count, boolean horizontalMode) {

    }

    @Override
    public void showNoble() {

    }

    @Override
    public void onEmojiPackagesLoaded(List<EmojiPackageInfo> emojiPackageInfos) {

    }

    @Override
    public void showWishList() {

    }

    @Override
    public void onRoomExit() {

    }
}
