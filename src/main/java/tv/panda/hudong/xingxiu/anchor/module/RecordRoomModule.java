package tv.panda.hudong.xingxiu.anchor.module;

import dagger.Module;

/**
 * 文件描述：
 * 录播主播直播间所用到的Module
 */
@Module
public class RecordRoomModule {

}
