/*
 * Declares the callbacks a view must add to the room main view. Apart from showMessage, showPair
 * and the flag in showResult, each takes a single model object. Most of those model types are ones
 * the adapter package reads, such as CaiUserInfo by TipTypeAdapter and CaiPrizeInfo by
 * InfoTypeAdapter.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.contract;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiClueInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiRoundResultInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

public class ResultContract {
    /**
     * Extending RoomMainContract2.View2 means implementers must also provide every method of that
     * interface.
     */
    public interface View2 extends RoomMainContract2.View2 {
        void setUserInfo(CaiUserInfo tipTypeAdapter);
        void onResultInfo(CaiRoundResultInfo tipTypeAdapter);
        /**
         * onReceiveMoneyResult and showInfo both take CaiBalanceInfo, so implementers tell them apart only
         * by which method is called.
         */
        void onReceiveMoneyResult(CaiBalanceInfo balanceTypeAdapter);
        void showMessage(String message);
        void onWinnerInfo(CaiWinnerInfo tipTypeAdapter);
        void onRoundPrize(CaiPrizeInfo balanceTypeAdapter);
        /**
         * Takes the list type whose items ResultDialogFactory turns into receive-money dialogs.
         */
        void setReceiveMoneyInfo(CaiReceiveMoneyList rankTypeAdapter);
        void showPair(String winNickName, String winAvatar);
        void onGiftSent(CaiLiveList itemTypeAdapter);
        void setConfInfo(CaiScheduleInfo itemTypeAdapter);
        void showResult(CaiAnswerResult tipTypeAdapter, boolean b);
        void onClueInfo(CaiClueInfo tipTypeAdapter);
        void showInfo(CaiBalanceInfo balanceTypeAdapter);
        /**
         * Takes the CaiAnswerStatus type that DetailTypeAdapter reads.
         */
        void showOtherRoom(CaiAnswerStatus statusTypeAdapter);
    }
}
