package tv.panda.hudong.library.ui;

/**
 * View contract driven by ChildrenActivePresenter. Implemented by ChildrenActiveLayout.
 */
public interface ChildrenActiveView {
    /**
     * 当前赛跑进度<br>
     *
     * @param progressTotal 总进度
     * @param progress      当前进度
     */
    void setCurrentProgress(int progressTotal, float progress);

    /**
     * 更新排名展示
     *
     * @param rankType 排名类型: tiaoyuan, shejian, qianqiu, saipao
     * @param rankName 排名文字
     */
    void setRank(String rankType, String rankName);

}
