/*
 * Abstract FrameLayout that shows one vote option in one of three states. Setters store the
 * option's state, and bindData stores the bean and then calls fillData to choose how to draw it.
 * The flags must be set before bindData, because fillData reads them only at bind time.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

public abstract class BaseVoteItemView extends FrameLayout {
    protected QoptionsBean mVoteBean;
    protected boolean mWasEnd;
    protected boolean mWasVote;
    protected int mTotalCount;
    protected int mCount;
    protected boolean mIsFirst;
    protected int mVoteType;

    protected abstract void showVoteBeforeItem();

    protected abstract void showVoteAfterItem();

    protected abstract void showVoteResultItem();

    public BaseVoteItemView(Context context) {
        super(context);
    }

    /**
     * Both flags can only be switched on: wasVoted always sets true, and isFirst below does too.
     */
    public void voteIsEnd(boolean flag) {
        this.mWasEnd = flag;
    }

    public void wasVoted() {
        this.mWasVote = true;
    }

    /**
     * The cast throws ClassCastException if the object is not a QoptionsBean.
     */
    public void bindData(Object bean) {
        this.bindData((QoptionsBean) bean);
    }

    public void bindData(QoptionsBean bean) {
        this.mVoteBean = bean;
        this.fillData();
    }

    /**
     * An ended vote shows results even when this user has voted, so the end flag takes precedence
     * over the voted flag.
     */
    protected void fillData() {
        if (this.mWasEnd) {
            this.showVoteResultItem();
        } else if (this.mWasVote) {
            this.showVoteAfterItem();
        } else {
            this.showVoteBeforeItem();
        }
    }

    public void setType(int type) {
        this.mVoteType = type;
    }

    public void isFirst() {
        this.mIsFirst = true;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }
}
