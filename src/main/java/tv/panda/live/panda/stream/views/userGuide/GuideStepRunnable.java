/*
 * Posted with a 10 second delay on UserGuideView's main-thread handler, so a guide step that
 * nobody taps advances by itself.
 */
package tv.panda.live.panda.stream.views.userGuide;

final class GuideStepRunnable implements java.lang.Runnable {
  private final UserGuideView guideView;

  private GuideStepRunnable(UserGuideView guideView) {
    this.guideView = guideView;
  }

  @java.lang.Override
  public void run() {
    guideView.advanceStep();
  }

  public static java.lang.Runnable create(UserGuideView guideView) {
    return new GuideStepRunnable(guideView);
  }
}
