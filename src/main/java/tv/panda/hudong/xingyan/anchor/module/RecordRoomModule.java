/*
 * Empty Dagger module with no bindings, listed by RecordRoomComponent.
 */
package tv.panda.hudong.xingyan.anchor.module;

import dagger.Module;

@Module
public class RecordRoomModule {
}
