package tv.panda.hudong.library.biz.enterani;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.global_marquee_config.ContentListInfo;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalAnimView;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgClearEvent;
import tv.panda.hudong.library.eventbus.SiteMarqueeEvent;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.GlobalMsg;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareDelegate;

public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;

    private int mSpacing;

    private GlobalAnimView mGlobalFrameHead;

    private FrameLayout mFlYearEndFestivalResultLayout;
    private TextView mTvYearEndFestivalResultContent;

    private View mGlobalMarqueeView;
    private View mGlobalContentLayout;
    private ImageView mGlobalHead, mGlobalStern;
    private TextView mGlobalContent;
    private TextView mTvAudioContent;
    private View mAudioMarqueeView;

    private String xid;
    private GiftTemplateController mGiftTemplateController;
    private boolean isStop;

    public void onEventMainThread(SiteMarqueeEvent event) {
        // While stopped, incoming marquees are dropped rather than queued.
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        String body = event.getMsgBody(xid);
        // getMsgBody returns null when the event is not for this room's xid, so nothing is queued.
        if (body == null) {
            return;
        }
        XYMsg<XYMsg.SiteGiftMsg> xyMsg = GsonUtil.fromJson(body, new TypeToken<XYMsg<XYMsg.SiteGiftMsg>>() {}.getType());
        if (xyMsg != null && xyMsg.data != null) {
            XYMsg<GiftMarqueeLayout.GiftMarqueeMsg> giftXYMsg = new XYMsg<>();
            XYMsg<XYMsg.GiftMsg> giftMsg = null;
            XYMsg<XYMsg.GiftComboMsg> giftComboMsg = null;
            XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg = null;
            // Only siteMsg is set, so handleMessage routes this to handleSiteMsg.
            XYMsg<XYMsg.SiteGiftMsg> siteMsg = xyMsg;
            giftXYMsg.data = new GiftMarqueeLayout.GiftMarqueeMsg(giftMsg, giftComboMsg, buyGuardianMsg, siteMsg);

            mXYMsgLooper.sendMsg(giftXYMsg);

        }
    }

    public void onEventMainThread(GlobalMsgEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        String body = event.body;
        if (body == null) {
            return;
        }
        GlobalMsg globalMsg = GsonUtil.fromJson(body, GlobalMsg.class);
        if (globalMsg != null) {
            XYMsg<GlobalMsg> xyMsg = new XYMsg<>();
            xyMsg.data = globalMsg;

            XYMsg<GiftMarqueeLayout.GiftMarqueeMsg> giftXYMsg = new XYMsg<>();
            GiftMarqueeLayout.GiftMarqueeMsg marqueeMsg = new GiftMarqueeLayout.GiftMarqueeMsg();
            // Only globalMsg is set, so handleMessage routes this to handleGlobalMsg.
            marqueeMsg.globalMsg = xyMsg;
            giftXYMsg.data = marqueeMsg;

            mXYMsgLooper.sendMsg(giftXYMsg);

        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(GiftMsgClearEvent event) {
        // Clears only when the event applies to this room's xid.
        if (event.clearAble(xid)) {
            mXYMsgLooper.clear();
        }
    }

    public void start() {
        // Only reopens the queue; messages dropped while stopped are not restored.
        isStop = false;
    }

    public void stop() {
        isStop = true;
        // Queued messages are discarded and the banner on screen is removed, so nothing resumes
        // after stop.
        mXYMsgLooper.clear();
        removeMarqueeView();
    }

    @Override
    public boolean handleMessage(XYMsg<GiftMarqueeMsg> msg) {
        boolean isHandel = false;
        if (msg != null) {
            GiftMarqueeMsg giftMarqueeMsg = msg.data;
            // A set giftMsg takes precedence over every other field; otherwise the first non-null
            // field in the order combo, guardian, luck, site, global decides the handler. The
            // result is false when nothing was shown.
            if (giftMarqueeMsg == null || giftMarqueeMsg.giftMsg == null) {
                if (giftMarqueeMsg != null && giftMarqueeMsg.giftComboMsg != null) {
                    isHandel = dispatchComboGiftMsg(giftMarqueeMsg.giftComboMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.buyGuardianMsg != null) {
                    isHandel = dispatchBuyGuardMsg(giftMarqueeMsg.buyGuardianMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.luckyMsg != null) {
                    isHandel = handleLuckMsg(giftMarqueeMsg.luckyMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.siteMsg != null) {
                    isHandel = handleSiteMsg(giftMarqueeMsg.siteMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.globalMsg != null) {
                    isHandel = handleGlobalMsg(giftMarqueeMsg.globalMsg);
                }
            } else {
                XYMsg.GiftMsg data = giftMarqueeMsg.giftMsg.data;
                // These two gift ids skip dispatchSuperGiftMsg and are converted to a site message
                // for dispatchCJSiteMsg; the same ids are also in the dispatchCJSiteMsg group of
                // handleGiftMSg, so both paths end in the same display.
                if (data != null && ("5b28c5cf8390171ab80e1705".equals(data.gift_id)
                        || "5b28c7e4839017265f5e82f2".equals(data.gift_id))) {
                    isHandel = dispatchCJSiteMsg(giftMsgToSiteGiftMsg(giftMarqueeMsg.giftMsg));
                } else {
                    isHandel = dispatchSuperGiftMsg(giftMarqueeMsg.giftMsg);
                }

            }

        }
        return isHandel;
    }

    private boolean handleGlobalMsg(XYMsg<GlobalMsg> globalXYMsg) {
        if (globalXYMsg == null) {
            return false;
        }

        GlobalMsg globalMsg = globalXYMsg.data;

        if (globalMsg == null) {
            return false;
        }
        // Without a content_list the text and images must come from the template controller, so
        // the message is dropped when there is no controller or isResNummbyGiftid reports true for
        // resid. With a content_list the message is shown even without a controller.
        if (globalMsg.content_list == null || globalMsg.content_list.length <= 0) {
            if (mGiftTemplateController == null || mGiftTemplateController.isResNummbyGiftid(globalMsg.resid)) {
                return false;
            }
        }

        removeMarqueeView();
        addGlobalMarqueeView();
        setGlobalContent(globalMsg, mGlobalContent);
        setGlobalBackground(globalMsg);

        mGlobalMarqueeView.setOnClickListener(v -> openNewRoom(globalMsg));

        // 在进行动画之前需要计算好视图的位置
        post(() -> {
            mGlobalMarqueeView.setVisibility(VISIBLE);

            int scrollViewWidth = getWidth();
            int startX = scrollViewWidth;
            final int scrMsgViewW = mGlobalMarqueeView.getWidth();
            // A zero width means the view could not be laid out, so it is removed and the looper
            // moves on rather than animating nothing.
            if (scrMsgViewW <= 0) {
                removeMarqueeView();
                mXYMsgLooper.handleNextMsg();
            } else {
                // Centres the view, clamped at the left edge. With a 1080 px scroll view a 600 px
                // banner stops at 240, and a 1200 px banner gives -60, which is clamped to 0.
                int tempX = (scrollViewWidth - scrMsgViewW) / 2;
                int finalX = tempX < 0 ? 0 : tempX;
                // Pixels of text that do not fit in the content view. A 900 px string in a 700 px
                // view gives 200, which the listener scrolls through after the slide-in; zero or
                // less means no text scrolling.
                int mTextOverflow = (int) (mGlobalContent.getPaint().measureText(mGlobalContent.getText().toString()) - mGlobalContent.getWidth());

                GlobalAnimationListener globalAnimationListener = new GlobalAnimationListener(GiftMarqueeLayout.this);

                // Slides in linearly from the right edge to finalX over 2500 ms.
                final ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(mGlobalMarqueeView, "translationX", startX, finalX).setDuration(2500);
                scrollAnimator.setInterpolator(new LinearInterpolator());

                globalAnimationListener.init(mXYMsgLooper, mGlobalMarqueeView, finalX);
                if (mTextOverflow > 0) {
                    globalAnimationListener.putScrollParam(mGlobalContent, mTextOverflow);
                }
                scrollAnimator.addListener(globalAnimationListener);
                scrollAnimator.start();

            }

        });


        return true;
    }

    private void setGlobalBackground(GlobalMsg globalMsg) {
        if (mGiftTemplateController != null) {
            File[] globalbyGiftid = mGiftTemplateController.getGlobalbyGiftid(globalMsg.resid);

            if (globalbyGiftid != null) {
                List<File> mFrameImageList = new ArrayList<>();
                int length = globalbyGiftid.length;
                for (int i = 0; i < length; i++) {
                    File item = globalbyGiftid[i];
                    String fileName = item.getName();

                    // Matching is by substring in this order, so a name holding both "head" and
                    // "bg" is used as the head only. Every other plain file becomes an animation
                    // frame, and directories are skipped.
                    if (fileName.contains("head")) {
                        // 头部
                        calcautorBackgroundParam(item.getAbsolutePath(), mGlobalHead);
                    } else if (fileName.contains("bg")) {
                        calcautorBackgroundParam(item.getAbsolutePath(), mGlobalContentLayout);
                    } else if (fileName.contains("tail")) {
                        calcautorBackgroundParam(item.getAbsolutePath(), mGlobalStern);
                    } else {
                        if (item.isFile()) {
                            mFrameImageList.add(item);
                        }
                    }
                }

                if (mFrameImageList.size() > 0) {
                    // 按文件名中的数字排序帧图片
                    Collections.sort(mFrameImageList, (o1, o2) -> {
                        int valreturn = 0;
                        if (o1 != null && o2 != null) {
                            if (o1.getName().length() > 0 && o2.getName().length() > 0
                                    && o1.getName().contains(".") && o2.getName().contains(".")) {
                                try {
                                    int p1 = Integer.parseInt(o1.getName().substring(0, o1.getName().lastIndexOf(".")));
                                    int p2 = Integer.parseInt(o2.getName().substring(0, o2.getName().lastIndexOf(".")));

                                    valreturn = p1 < p2 ? -1 : 1;
                                } catch (NumberFormatException localNumberFormatException) {
                                } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
                                }

                            }
                        }

                        return valreturn;
                    });

                    mGlobalFrameHead.setFiles(mFrameImageList.toArray(new File[mFrameImageList.size()]));
                    // Keeps the frame animation drawn above the head, body and tail backgrounds.
                    mGlobalFrameHead.bringToFront();

                }

            }

        }

    }

    private void calcautorBackgroundParam(String path, View childView) {
        if (path != null && childView != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bmp);
            // setBackground exists only from API 16; older releases need the deprecated call.
            if(Build.VERSION.SDK_INT >= 16) {
                childView.setBackground(bd);
            } else {
                childView.setBackgroundDrawable(bd);
            }
        }

    }

    private void setGlobalContent(GlobalMsg globalMsg, TextView contentMsgView) {
        // Server-supplied content_list text is used as sent. Otherwise the template list for resid
        // is filled from content_args.
        ContentListInfo[] contentListInfos = globalMsg.content_list;
        if (contentListInfos != null && contentListInfos.length > 0) {
            setGlobalText(contentListInfos, contentMsgView);
        } else if (mGiftTemplateController != null) {
            GlobalMsg.ContentArgsInfo contentArgsInfo = globalMsg.content_args;
            List<ContentListInfo> globalContentListbyGiftid = mGiftTemplateController.getGlobalContentListbyGiftid(globalMsg.resid);
            if (globalContentListbyGiftid != null) {
                setGlobalText(globalContentListbyGiftid.toArray(new ContentListInfo[globalContentListbyGiftid.size()]), contentArgsInfo, contentMsgView);
            }
        }
    }

    private void setGlobalText(final ContentListInfo[] contentLists, GlobalMsg.ContentArgsInfo contentArgs, TextView contentMsgView) {
        final SpannableStringBuilder mContent = new SpannableStringBuilder();
        for (int i = 0; i < contentLists.length; i++) {
            ContentListInfo contentList = contentLists[i];

            if (contentList == null) {
                continue;
            }
            // Each entry names the field of contentArgs to show in its colour. Null entries and
            // missing arguments add nothing.
            if ("custom".equals(contentList.type)) {
                // 自定义文字
                mContent.append(getColorText(contentList.text, contentList.color));

            } else if ("usernickname".equals(contentList.type)) {
                // 用户昵称
                if (contentArgs != null) {
                    if (contentArgs.usernickname != null) {
                        mContent.append(getColorText(contentArgs.usernickname, contentList.color));
                    }
                }
            } else if ("hostnickname".equals(contentList.type)) {
                // 主持人昵称
                if (contentArgs != null) {
                    if (contentArgs.hostnickname != null) {
                        mContent.append(getColorText(contentArgs.hostnickname, contentList.color));
                    }
                }
            } else if ("number".equals(contentList.type)) {
                // 数量
                if (contentArgs != null) {
                    if (contentArgs.number != null) {
                        mContent.append(getColorText(contentArgs.number, contentList.color));
                    }
                }
            } else if ("combo".equals(contentList.type)) {
                // 连击数
                if (contentArgs != null) {
                    if (contentArgs.combo != null) {
                        mContent.append(getColorText(contentArgs.combo, contentList.color));
                    }
                }
            } else if ("giftname".equals(contentList.type)) {
                // 礼物名称
                if (contentArgs != null) {
                    if (contentArgs.giftname != null) {
                        mContent.append(getColorText(contentArgs.giftname, contentList.color));
                    }
                }
            } else if ("gifticon".equals(contentList.type)) {
                // 礼物图标
                if (contentArgs != null) {
                    if (contentArgs.gifticon != null) {

                        // The icon is sized to 12 sp converted to pixels.
                        UrlDrawableSpan drawableSpan = new UrlDrawableSpan(getContext(), 0, contentArgs.gifticon, Utils.sp2p(getContext(), 12), contentMsgView);

                        // The placeholder text is fully covered by the image span, so only the
                        // icon is drawn; the spaces keep it apart from the neighbouring text.
                        SpannableStringBuilder mImgSpannableStringBuilder = new SpannableStringBuilder("gifticon");

                        mImgSpannableStringBuilder.setSpan(drawableSpan, 0, mImgSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mContent.append(" ");

                        mContent.append(mImgSpannableStringBuilder);

                        mContent.append(" ");

                    }
                }
            }

        }
        // An empty result hides the text view instead of leaving an empty line.
        if (mContent.length() > 0) {
            contentMsgView.setText(mContent);
            contentMsgView.setVisibility(VISIBLE);
        } else {
            contentMsgView.setVisibility(GONE);
        }

    }

    private void setGlobalText(final ContentListInfo[] contentLists, TextView contentMsgView) {
        final SpannableStringBuilder mContent = new SpannableStringBuilder();
        for (int i = 0; i < contentLists.length; i++) {
            ContentListInfo contentList = contentLists[i];

            // In this variant the entry's own text is shown for every text type, and gifticon
            // contributes nothing.
            switch (contentList.type) {

                case "usernickname":
                case "hostnickname":
                case "number":
                case "combo":
                case "giftname":
                case "custom":
                    mContent.append(getColorText(contentList.text, contentList.color));
                    break;
                case "gifticon":
                    break;
            }

        }

        if (mContent.length() > 0) {
            contentMsgView.setText(mContent);
            contentMsgView.setVisibility(VISIBLE);
        } else {
            contentMsgView.setVisibility(GONE);
        }

    }

    private boolean handleSiteMsg(XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {
        boolean isHandle = false;
        if (siteMsgXYMsg == null) {
            return isHandle;
        }

        XYMsg.SiteGiftMsg siteMsg = siteMsgXYMsg.data;
        if (siteMsg == null) {
            return isHandle;
        }
        String giftId = siteMsg.gift_id;
        String viplevel = siteMsg.vip_level;
        // Handlers are tried in order and the first true result wins: level-specific first, then
        // the gift-id table, then the hero ids. For example, "mushi" with vip_level "7" goes to
        // dispatchHeroSeven, and any other level falls through to dispatchPreistMsg.
        isHandle = handleLevel(giftId, viplevel, siteMsgXYMsg);
        if (!isHandle) {
            isHandle = handleGiftMSg(giftId, siteMsgXYMsg);
            if (!isHandle) {
                isHandle = handleHeroMsg(giftId, siteMsgXYMsg);
            }
        }

        return isHandle;
    }

    private boolean handleHeroMsg(String giftId, XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {

        boolean isHandle = false;
        if (TextUtils.isEmpty(giftId)) {
            return isHandle;
        }
        switch (giftId) {
            case "qishi":
                isHandle = dispatchWarriorMsg(siteMsgXYMsg);

                break;
            case "fashi":

                isHandle = dispatchMageMsg(siteMsgXYMsg);
                break;
            case "mushi":

                isHandle = dispatchPreistMsg(siteMsgXYMsg);
                break;
            case "jueshi":

                isHandle = dispatchJazzMsg(siteMsgXYMsg);
                break;
            default:

                break;
        }

        return isHandle;

    }

    private boolean handleLevel(String giftId, String viplevel, XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {

        boolean isHandle = false;
        // Only "mushi" at vip_level "7" has a level-specific display; everything else returns
        // false so handleSiteMsg tries the next handler.
        if (TextUtils.isEmpty(giftId) || TextUtils.isEmpty(viplevel)) {
            return isHandle;
        }
        switch (giftId) {
            case "mushi": {
                //判断等级
                switch (viplevel) {
                    case "7":
                        isHandle = dispatchHeroSeven(siteMsgXYMsg);
                        break;
                }
            }
            break;
            default:
                break;
        }

        return isHandle;
    }

    private boolean handleGiftMSg(String giftId, XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {
        boolean isHandle = false;
        if (TextUtils.isEmpty(giftId)) {
            return isHandle;
        }

        // Unknown ids return false so that handleHeroMsg still gets a chance.
        switch (giftId) {
            case "000000000000000000000005":
            case "5b28c5cf8390171ab80e1705":
            case "5b28c7e4839017265f5e82f2":
            case "000000000000000000000001":
            case "000000000000000000000002":
                isHandle = dispatchCJSiteMsg(siteMsgXYMsg);
                break;

            case "5a015cffaf221951861bb972":
                isHandle = dispatchFoTiaoQiangMsg(siteMsgXYMsg);
                break;

            case "5aa0dd5b7a65442fb14000a6":
                isHandle = dispatchChampagneMsg(siteMsgXYMsg);
                break;

            case "5b0fbeffbfd07748fbeecf19":
                isHandle = dispatchRainBowMsg(siteMsgXYMsg);
                break;

            case "5ba4c315af22197d51466af3":
            case "5ba4c326af221903466d5a63":
            case "59afd4e1d8337b41c9b6650d":
                isHandle = dispatchLuckGiftSiteMsg(siteMsgXYMsg);
                break;
            case "5ba1fc56af22191b126ce223":
            case "5ba1fc1baf22191c4e197732":
            case "5baca7fcd3f3a9473a9d742e":
                isHandle = dispatchYearFotiaoqiang(siteMsgXYMsg);
                break;
            case "5bd6c4b2d3f3a9517a074ad9":
                isHandle = dispatchYearEndFestivalCrowing(siteMsgXYMsg);
                break;
            case "5bd835a75d00d5731e29bd8f":
            case "5bd834e15d00d5731e29bc00":
            case "5bdc015d8390170968404c33":
                isHandle = dispatchYearEndFestival(siteMsgXYMsg);
                break;
            case "5c0e1490d3f3a9395190b5be":
            case "5c0e150a3fa4421454db36c8":
            case "5c0e1599e93bc7698e48a19e":
            case "5c0e164012de830d93904fcc":
                isHandle = dispatchYearEndFestivalResult(siteMsgXYMsg);
                break;
            case "5bfcfaa23fa4425b529420bc":
                isHandle = dispatchAudioActive(siteMsgXYMsg);
                break;
            default:
                break;
        }
        return isHandle;

    }

    private boolean dispatchYearEndFestivalResult(XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {

        // The result banner is built only when dispatchSiteMsg accepts the message; otherwise
        // false is returned and nothing is removed.
        if (dispatchSiteMsg(siteMsgXYMsg)) {
            // 移除之前的动画
            removeMarqueeView();
            addYearEndFestivalResultMarqueeView();

            mFlYearEndFestivalResultLayout.setOnClickListener(v -> goToRoom(siteMsgXYMsg));

            XYMsg.SiteGiftMsg siteGiftMsg1 = siteMsgXYMsg.data;
            if (!TextUtils.isEmpty(siteGiftMsg1.color_txt)) {
                // Tabs and line breaks are removed, and the stored color_txt on the message is
                // overwritten, before the text is parsed as HTML.
                Pattern mPattern = Pattern.compile("\t|\r|\n");
                siteGiftMsg1.color_txt = mPattern.matcher(siteGiftMsg1.color_txt).replaceAll("");

                // The flag-taking fromHtml overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTvYearEndFestivalResultContent.setText(Html.fromHtml(siteGiftMsg1.color_txt.trim(),  Html.FROM_HTML_MODE_LEGACY));

                } else {
                    mTvYearEndFestivalResultContent.setText(Html.fromHtml(siteGiftMsg1.color_txt.trim()));
                }
            }

            // Posted so the text and layout sizes are measured before the animation starts.
            post(() -> runMarqueeAnim(mTvYearEndFestivalResultContent, mFlYearEndFestivalResultLayout));

            return true;
        }

        return false;
    }

    private boolean dispatchAudioActive(XYMsg<XYMsg.SiteGiftMsg> xyMsg) {
        if (xyMsg == null) {
            return false;
        }

        XYMsg.SiteGiftMsg siteGiftMsg = xyMsg.data;

        if (siteGiftMsg == null) {
            return false;
        }
        XYMsg.RoomMsgUser roomMsgUser = xyMsg.from;

        String nick = null;

        if (roomMsgUser != null) {
            nick = roomMsgUser.nick;
        }

        removeMarqueeView();

        addAudioMarqueeView(siteGiftMsg, nick);

        // Clicking jumps only when the message targets another room; for the current room the
        // banner is not clickable.
        if (!xid.equals(xyMsg.to)) {
            // 如果不是自己房间点击可以跳转
            mAudioMarqueeView.setOnClickListener(v -> {
                String rid = xyMsg.to;
                ShareDelegate appService = ((AppServices) getContext().getApplicationContext()).getAppUtils();
                if (appService != null) {
                    Context context = getContext();
                    // The current room Activity is finished before opening the target room.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    appService.shareToRoom(getContext(), rid, xyMsg.style_type, "1");
                }

            });

        }

        post(() -> {

            mAudioMarqueeView.setVisibility(VISIBLE);

            int size = 0;
            int scrollViewWidth = getWidth();
            int startX = size;
            int finalX = (scrollViewWidth - mAudioMarqueeView.getWidth()) / 2;
            final int scrMsgViewW = mAudioMarqueeView.getWidth();
            if (scrMsgViewW <= 0) {
                removeMarqueeView();
                mXYMsgLooper.handleNextMsg();
            } else {
                // Replaces the initial 0 so the banner enters from the right edge.
                startX = scrollViewWidth;
                int mTextOverflow = (int) (mTvAudioContent.getPaint().measureText(mTvAudioContent.getText().toString()) - mTvAudioContent.getWidth());

                // When the banner is wider than the scroll view, mSpacing is added before centring
                // and the result is clamped at 0. For example, 1080 px, a 1200 px banner and a
                // spacing of 40 give -40, which becomes 0.
                if (finalX < 0) {
                    int tempX = (scrollViewWidth - scrMsgViewW + mSpacing) / 2;
                    finalX = tempX < 0 ? 0 : tempX;
                }

                AudioOutSoftAnimatorListener scrouseListener = new AudioOutSoftAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(mAudioMarqueeView, "translationX", startX, finalX).setDuration(2500);
                scrollAnimator.setInterpolator(new LinearInterpolator());
                scrouseListener.init(mXYMsgLooper, mAudioMarqueeView, finalX);
                if (mTextOverflow > 0) {
                    scrouseListener.putScrollParam(mTvAudioContent, mTextOverflow);
                }
                scrollAnimator.addListener(scrouseListener);
                scrollAnimator.start();

            }
        });


        return true;
    }

}
