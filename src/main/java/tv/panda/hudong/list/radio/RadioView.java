package tv.panda.hudong.list.radio;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.list.model.ListItem;

// 电台界面 View
public interface RadioView extends RefreshData {

    // 在界面上显示“电台”列表
    void showItems(List<ListItem> items);

    // 显示错误页面
    void showError();

    // 显示空数据页面
    void showEmpty();

    // 隐藏加载状态
    void hideStatus();

    // 刷新完成
    void finishRefresh();

    // 展示可点击的提示
    void showPrompt();

    // 隐藏可点击的提示
    void hidePrompt();
}
