/*
 * Declares the callbacks a quiz room screen must implement on top of those inherited from
 * RoomMainContract2.View2. Each callback takes one decoded quiz model or a plain string. A
 * presenter can therefore push user, answer status, question, result, main info, winner and revive
 * data straight to the screen, along with an invite code, error text and key/content pairs for
 * reportEvent.
 */
package com.pridatra.videoliveplatform.hq.contract;

import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

public class RoomContract {

    public interface View2 extends RoomMainContract2.View2 {

        void showUserInfo(UserInfo2 message);

        void showAnswerStatus(AnswerStatus status);

        void showAnswerData(AnswerData data);

        /**
         * progressDismiss reaches the view together with the result, so the implementation can
         * tell the two kinds of result delivery apart.
         */
        void showAnswerResult(AnswerResult result, boolean progressDismiss);

        void showMainInfo(MainInfo info);

        void showQuizData(QuizData message);

        void showWinnerInfo(WinnerInfo message);

        void showReviveResult(ReviveResult result);

        void showInviteCode(String code);

        void reportEvent(String key, String content);

        void showError(String error);
    }

}
