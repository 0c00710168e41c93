package tv.panda.hudong.xingyan.liveroom.dialog;

 /**
  * Posted with a 5 s delay to hide the guide. It keeps the dialog referenced until it runs.
  */
 final class GuideHideRunnable implements Runnable {

    private final PkChallengeAcceptDialog dialog;

    private GuideHideRunnable(PkChallengeAcceptDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(PkChallengeAcceptDialog dialog) {
        return new GuideHideRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.hideGuide();
    }
}
