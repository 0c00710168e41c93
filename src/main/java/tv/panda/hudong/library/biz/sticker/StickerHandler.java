/*
 * Plays stickers one at a time: addSticker starts display or defers to merge, and start pops the
 * queue head, passes it to Callback.show and reschedules itself on the Handler after that
 * sticker's time, calling Callback.gone and clearing currentSticker once the queue is empty. stop
 * cancels all of it.
 */
package tv.panda.hudong.library.biz.sticker;

import android.os.Handler;

import java.util.LinkedList;

/**
 * 贴纸管理
 */
public class StickerHandler {
    private Handler handler = new Handler();
    private LinkedList<Sticker> stickerList = new LinkedList<>();
    private Callback callback;
    // 当前显示的贴纸
    private Sticker currentSticker = null;
    // 当前消息队列中的最大存储量
    private int number = 50;

    /**
     * 当前无在显示的贴纸时，直接显示贴纸.
     * 有贴纸时，贴纸新增到等待队列中
     */
    public void addSticker(Sticker sticker){
        if (currentSticker == null){
            stickerList.add(sticker);
            start();
        }else{
            merge(sticker);
        }
    }

    /**
     * 贴纸新增到队列末尾，当连续新增相同贴纸时， 进行合并处理.
     * 合并原则：
     *   1. 相邻的两个贴纸id相同，做合并
     *   2. 贴纸id相同，但是不相邻，新增
     */
    private void merge(Sticker sticker){
        // With an empty queue, a sticker matching the one on screen is shown at once and restarts
        // the timer, while a different one waits for the current timer to run out.
        if (stickerList.size() == 0){
            if (currentSticker.id.equals(sticker.id)){
                stickerList.add(sticker);
                start();
            }else{
                stickerList.add(sticker);
            }
        }else{
            boolean skip;
            Sticker last = stickerList.getLast();
            // Only a sticker equal to the queue tail is dropped; for example, queue A,B plus B
            // stays A,B, but plus A becomes A,B,A.
            skip = sticker.id.equals(last.id);
            if (!skip){
                // At the 50-item cap the oldest waiting sticker is evicted to make room.
                if (stickerList.size() >= number) {
                    stickerList.removeFirst();
                }
                stickerList.add(sticker);
            }
        }
    }

    private Sticker removeSticker(){
        return stickerList.size() == 0 ? null : stickerList.removeFirst();
    }

    // 开始显示贴纸队列中的贴纸动画
    private void start(){
        currentSticker = removeSticker();
        if (currentSticker == null){
            // 显示队列为空，回调给外用来处理view的可见控制
            if (callback != null){
                callback.gone();
            }
        }else{
            // 显示贴纸,回调给外用来正常显示view
            if (callback != null){
                callback.show(currentSticker);
            }
            // Cancels any pending timer so only one chain of start calls runs when merge restarts
            // display early.
            handler.removeCallbacksAndMessages(null);
            // 延迟
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }, currentSticker.time * 1000);
        }
    }

    public void stop(){
        stickerList.clear();
        handler.removeCallbacksAndMessages(null);
        if (callback != null){
            callback.gone();
        }
        currentSticker = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void show(Sticker sticker);
        void gone();
    }
}
