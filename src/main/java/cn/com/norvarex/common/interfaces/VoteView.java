/*
 * Generic view for a vote list, with hooks that add views before and after the list items and a
 * refresh that takes data of type D.
 */
package cn.com.norvarex.common.interfaces;

public interface VoteView<D> {


    /**
     * 投票列表item之前添加的视图
     */
    void addVoteBeforeItemView();

    /**
     * 投票列表item之后添加的视图
     */
    void addVoteAfterItemView();


    /**
     * 列表数据刷新
     *
     * @param d
     */
    void updateVoteList(D d);
}
