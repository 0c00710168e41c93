/*
 * Empty marker event; posting it is the entire signal.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 开启有奖即停倒计时
 *
 */
public class OpenLotteryEvent {

    public OpenLotteryEvent(){

    }
}
