/*
 * Checks once per second whether a tag's display window has ended, using a
 * HandlerMessageController with message what 1. sendObjDelayed wraps the tag id and its date in an
 * Item and schedules the first check. Each check either tells the overdue listener the tag id and
 * stops, or schedules itself again one second later. cancelMsg goes through to the handler
 * controller to drop pending checks.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class ViewOverdueController {

    private static final String reportTag = ViewOverdueController.class.getSimpleName();
    /**
     * 过期的暴露对外接口
     */
    private HandleOverdueListener mOverdueListener;
    /**
     * 控制Handler的对象
     */
    private HandlerMessageController mMessageController;

    public ViewOverdueController() {
        mMessageController = new HandlerMessageController();
        mMessageController.setWhat(1);
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // A non-Item obj, a null date or a listener exception lands in the catch
                    // block, and that item is not rescheduled.
                    Item item = (Item) msg.obj;
                    if (item.isOverdue()) {
                        if (mOverdueListener != null) {
                            // After this call the item is not scheduled again, so each item
                            // reports at most once.
                            mOverdueListener.handleOverdue(item.getTagId());
                        }
                    } else {
                        sendObjDelayed(item);

                    }
                } catch (Exception e) {
                    NorvarexLog.error("过期处理出错");
                    LiveOsManager.sLivePlatform.getReport().reportError(reportTag, e);
                }
            }
        });
    }

    public void setHandleOverdueListener(HandleOverdueListener handleOverdueListener) {
        this.mOverdueListener = handleOverdueListener;
    }

    /**
     * @param tagId  每个Live对象的唯一标示
     * @param object 显示时间数据
     */
    public void sendObjDelayed(String tagId, CustomsizeDisplayDate object) {
        // The first check runs one second later, even if the end time has already passed.
        Item item = new Item(tagId, object);
        //默认延时一秒
        mMessageController.sendObjDelayed(item, 1000L);
    }

    public void cancelMsg() {
        mMessageController.cancelMsg();
    }

    private void sendObjDelayed(Item item) {
        mMessageController.sendObjDelayed(item, 1000L);
    }


    /**
     * Pairs a tag id with its display dates and travels as a message's obj.
     */
    class Item {
        private String tagId;
        private CustomsizeDisplayDate item;

        Item(String tagId, CustomsizeDisplayDate item) {
            this.tagId = tagId;
            this.item = item;
        }

        public String getTagId() {
            return tagId;
        }

        public CustomsizeDisplayDate getItem() {
            return item;
        }

        /**
         * 当前时间超过结束时间即为过期
         */
        boolean isOverdue() {
            long endTime = item.end;
            long now = System.currentTimeMillis();
            // The check is strict: with end 5000, a now of 5000 is not overdue, while 5001 is.
            return now > endTime;
        }
    }


    public interface HandleOverdueListener {
        void handleOverdue(Object key);
    }

}
