package tv.panda.hudong.xingyan.liveroom.dialog;

 /**
  * Posted with a 5 s delay to hide the guide. It keeps the dialog referenced until it runs.
  */
 final class GuideHideRunnable2 implements Runnable {

    private final PkChallengeAcceptDialog dialog;

    private GuideHideRunnable2(PkChallengeAcceptDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(PkChallengeAcceptDialog dialog) {
        return new GuideHideRunnable2(dialog);
    }

    @Override
    public void run() {
        dialog.hideGuide();
    }
}
