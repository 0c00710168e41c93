/*
 * Runs the network requests behind a HudongFragment's tab header, list ad, follow red point,
 * reminder data and token refresh, each through an XYObserver whose success callback pushes the
 * result to the fragment or to shared stores. The header falls back to the built-in tab JSON on
 * any error or empty answer, and the list ad is shown only after its display rule and the size
 * encoded in its image URL both pass.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.RedMind;
import tv.panda.hudong.library.model.RedMindModel;
import tv.panda.hudong.library.model.list.ListAd;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.RedMindApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.HeaderModel;
import tv.panda.hudong.xingxiu.list.model.ListModel;
import tv.panda.hudong.xingxiu.tab.view.fragment.HudongFragment;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HudongTabPresenter {

  private HudongFragment fragment;
  /**
   * Fallback header: three tabs with the recommend tab flagged as default through def 1.
   */
  private String defaultTabsJson = "{\"tabs\":[{\"name\":\"推荐\",\"type\":\"recommend\",\"def\":1},{\"name\":\"星颜\",\"type\":\"xingyan\",\"def\":0},{\"name\":\"星秀\",\"type\":\"xingxiu\",\"def\":0}]}";

  public HudongTabPresenter(HudongFragment fragment) {
    this.fragment = fragment;
  }

  public void refreshToken() {
    Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
      @Override
      public void onSuccess(TokenData data) {
        saveToken(data);
      }

      // Stores the new time and token, then posts LoginEvent so subscribers reload with them; a
      // null result changes nothing.
      private void saveToken(TokenData data) {
        if (data != null) {
          TokenDataPreferences.getInstance().setXy_time(data.getXy_time());
          TokenDataPreferences.getInstance().setXy_token(data.getXy_token());
          XYEventBus.getEventBus().post(new LoginEvent());
        }
      }
    });
  }

  public void loadListAd(final Context context) {
    // A null context skips the request and leaves the ad view as it was.
    if (context != null) {
      Api.getService(ListApi.class).requestListAd().startSub(new XYObserver<ListAd>() {
        @Override
        public void onSuccess(ListAd data) {
          showListAd(data);
        }

        private void showListAd(ListAd ad) {
          boolean showAd = false;
          // view_time decides visibility: 0 never shows, 2 always shows, 1 shows each ad id once
          // per day, and any other value hides the ad.
          if (ad != null && !TextUtils.isEmpty(ad.img) && !TextUtils.isEmpty(ad.id) && !"0".equals(ad.view_time)) {
            if ("2".equals(ad.view_time)) {
              showAd = true;
            } else if ("1".equals(ad.view_time)) {
              // Day-of-year is compared with the saved one; on a new day the seen-id set is
              // cleared before this ad is checked.
              int today = Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_YEAR);
              int save_day = DataPreferences.getIntValue(context, "list_ad_day");
              if (today != save_day) {
                DataPreferences.saveIntValue(context, "list_ad_day", today);
                DataPreferences.saveSetStringValue(context, "list_ad_id", null);
              }
              Set<String> set = DataPreferences.getSetStringValue(context, "list_ad_id");
              if (set == null) {
                set = new HashSet<>();
              }
              // First sighting today records the id, so later loads the same day hide this ad.
              if (!set.contains(ad.id)) {
                set.add(ad.id);
                DataPreferences.saveSetStringValue(context, "list_ad_id", set);
                showAd = true;
              }
            }
          }
          if (showAd) {
            String imgurl = ad.img;
            // Width and height come from the URL: for a_w300_h150.png the text between _w and _h
            // gives width 300 and the text between _h and .png gives height 150; .jpeg and then
            // .gif are tried when .png is absent.
            int wdthIndex = imgurl.indexOf("_w") + 2;
            int hgtIndexBegin = imgurl.indexOf("_h");
            int hgtIndexEnd = imgurl.indexOf("_h") + 2;
            int endIndex = imgurl.indexOf(".png");
            if (endIndex == -1) {
              endIndex = imgurl.indexOf(".jpeg");
            }
            if (endIndex == -1) {
              endIndex = imgurl.indexOf(".gif");
            }
            // wdthIndex below 2 means _w is missing; the other checks require _w before _h before
            // the extension, otherwise the ad is hidden.
            if (wdthIndex < 2 || hgtIndexBegin <= wdthIndex || endIndex <= hgtIndexEnd || hgtIndexBegin >= imgurl.length() || endIndex >= imgurl.length()) {
              fragment.goneAD();
              return;
            }
            int actwid = Integer.valueOf(imgurl.substring(wdthIndex, hgtIndexBegin));
            int acthgt = Integer.valueOf(imgurl.substring(hgtIndexEnd, endIndex));
            float scaleRate = 0f;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
              // Scale is density divided by 3, so a density 3 screen keeps the URL size; without
              // display metrics the scale stays 0.
              scaleRate = 1.0f / 3f * dm.density;
            }
            int realWidth = (int) (actwid * scaleRate);
            int realHeigth = (int) (acthgt * scaleRate);

            int screenWidth = Utils.getScreenWidth(context);
            // Too-wide ads are fitted to the screen with the aspect kept: 1200 by 600 on a
            // 1080-wide screen becomes 1080 by 540.
            if (realWidth > screenWidth) {
              realHeigth = (screenWidth * realHeigth) / realWidth;
              realWidth = screenWidth;

            }
            fragment.showAD(realWidth, realHeigth, ad.img, ad.actiontype, ad.actionvalue);
          } else {
            fragment.goneAD();
          }
        }
      });
    }

  }

  public void loadFollowStatus() {
    Api.getService(tv.panda.hudong.xingxiu.list.api.ListApi.class).getFollowStatus()
        .startSub(new XYObserver<ListModel>() {
          @Override
          public void onSuccess(ListModel data) {
            updateFollowStatus(data);
          }

          private void updateFollowStatus(ListModel model) {
            // Shows the follow red point only when the result reports a positive total.
            boolean num = (model != null && model.total > 0);

            fragment.showFollowRedPoint(num);
          }
        });
  }

  public void loadRedMind(final Context context) {
    // The application context must implement AppServices, since it is cast here to reach the
    // account service.
    final PlayerService mPlayerService = ((AppServices) context.getApplicationContext()).getAccountService();
    String time = TokenDataPreferences.getInstance().getXy_time();
    String token = TokenDataPreferences.getInstance().getXy_token();
    // Sends the time and token saved by refreshToken; errors are only logged and leave RedMind
    // unchanged.
    Api.getService(RedMindApi.class).remind(time, token).startSub(new XYObserver<RedMindModel>() {
      @Override
      public void onApiError(int code, String message, String data) {
        super.onApiError(code, message, data);
        HDLogger.t("XYListPresenter").d("api code  %d ,message %s", code, message);
      }

      @Override
      public void onHttpError(int code, String message, String data) {
        super.onHttpError(code, message, data);
        HDLogger.t("XYListPresenter").d("api code  %d ,message %s", code, message);
      }

      @Override
      public void onSuccess(RedMindModel data) {
        updateRedMind(data);
      }

      // Stores the reminder model and the current login state in the shared RedMind instance.
      private void updateRedMind(RedMindModel model) {
        RedMind.get().setModel(model);
        boolean isLogin = (mPlayerService != null && mPlayerService.isLogin());
        RedMind.get().setLogin(isLogin);

      }
    });
  }

  public void loadHeader() {
    Api.getService(tv.panda.hudong.list.api.ListApi.class).requestHeader().startSub(new XYObserver<HeaderModel>() {
      // API errors, HTTP errors and failures all fall back to the built-in default tabs.
      @Override
      public void onApiError(int code, String message, String data) {
        super.onApiError(code, message, data);
        showDefaultHeader();
      }

      @Override
      public void onHttpError(int code, String message, String data) {
        super.onHttpError(code, message, data);
        showDefaultHeader();
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        showDefaultHeader();
      }

      @Override
      public void onSuccess(HeaderModel data) {
        updateHeader(data);
      }

      private void updateHeader(HeaderModel model) {
        // A null model or an empty tab list also falls back to the defaults.
        if (model != null && model.tabs != null && model.tabs.size() != 0) {
          fragment.showHeader(model.tabs);
        } else {
          showDefaultHeader();
        }

      }
    });
  }

  private void showDefaultHeader() {
    // Skipped when no fragment is attached; parses the built-in JSON on each call.
    if (fragment != null) {
      HeaderModel model = GsonUtil.fromJson(defaultTabsJson, HeaderModel.class);
      if (model != null) {
        fragment.showHeader(model.tabs);
      }
    }
  }
}
