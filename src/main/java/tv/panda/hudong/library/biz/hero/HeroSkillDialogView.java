/*
 * Callbacks the presenter uses to update the hero skill dialog after network results.
 */
package tv.panda.hudong.library.biz.hero;

public interface HeroSkillDialogView {

    void dismissDialog();

    void showMyOccupation(MyOccupationBean myOccupationBean);

    void skillUseSuccess(boolean isSuccess);

    void useSuperHelp(String ename);
}
