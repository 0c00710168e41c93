/*
 * Gathers the current state of many per-room features and events into one holder. Each field
 * points at a small nested or imported bean and stays null until something assigns it. Most nested
 * beans carry an int status, and where status constants are defined, 1 means enabled, available or
 * visible, while 0 means disabled, unavailable or gone. Public fields have no accessors, while
 * each private field has exactly one getter and setter pair that copies the reference in or out.
 * Several fields share a type but are distinct fields, each assigned on its own.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.three_year.ThreeYearTempStatus;
import tv.panda.hudong.library.model.NationalDayBean;

public class RoomTempStatusInfo {
    /**
     * hlottery_xx and hlottery_xy are two fields of the same HLottery type, and each has its own
     * show and status flags.
     */
    public HLottery hlottery_xx;
    public HLottery hlottery_xy;
    public BulletNeat bulletneat;
    /**
     * Five fields share Luckpack: proppack, cuppack, bamboopack, ndsdpack and luckpack. Each keeps
     * its own status, combo, timing fields and user.
     */
    public Luckpack proppack;
    public Luckpack cuppack;
    public Luckpack bamboopack;
    public Luckpack ndsdpack;
    public Question question;
    public HostMic hostmic;
    public RoomNotice roomnotice;
    public Weekly weekly;
    public Luckpack luckpack;
    public GiftPack giftpack;
    public Qixi qixi;
    public ShopConf shopconf;
    public PK pk;
    public Halloween halloween;
    public Monster monster;
    /**
     * The field mild holds a LittleWarn; since the field name and type name differ, search by both
     * to find its uses.
     */
    public LittleWarn mild;
    public Liuyi liuyi;
    public WorldCup worldcup;
    public HeroExp heroexp;
    /**
     * play_pause is exposed as getPlayPauseInfo and setPlayPauseInfo, so the accessor names do not
     * match the field name. asktop below is a separate field of the same PlayPauseInfo type.
     */
    private PlayPauseInfo play_pause;
    private BulletConf bulletconf;
    private SetTopUserBean settopuser;
    private SetTopBoxBean settopbox;//置顶包厢notice
    public LinkMic linkmic;
    public PkGuess pkguess;
    /**
     * warning is exposed as getHostWarningInfo and setHostWarningInfo, not through accessors named
     * after the field.
     */
    private HostWarningInfo warning;
    private SpeakState soundbullet;//房间音频弹幕state
    private YearEndFestivalPk ceremony_battle;// 年终盛典pk
    /**
     * ndsdyyl and the public guoqing field both hold NationalDayBean instances, but only ndsdyyl
     * has accessors.
     */
    private NationalDayBean ndsdyyl;//音乐节 onestar project
    private PlayPauseInfo asktop;//拉取全网直播流开关 primary control - pull all video stream address
    private NdsdBean ndsd;//新人守护节
    private FrameactivityBean frameactivity;//帧动画活动

    public CJ cj;//庆功会接口信息
    public Turntable systemlottery;//系统摇奖活动

    public WaterMarkStatus watermark;
    /**
     * transcmd is the only private field in this last group, and so the only one here with
     * accessors.
     */
    private TranscmdBean transcmd;//消息控制传输指令控制接口，
    public OpenBox openbox;
    public NationalDayBean guoqing;//国庆活动
    public ThreeYearTempStatus dati;//三周年答题相关信息

    public HostWarningInfo getHostWarningInfo() {
        return warning;
    }

    public void setHostWarningInfo(HostWarningInfo warning) {
        this.warning = warning;
    }

    public PlayPauseInfo getPlayPauseInfo() {
        return play_pause;
    }

    public void setPlayPauseInfo(PlayPauseInfo info) {
        play_pause = info;
    }

    public SpeakState getSoundbullet() {
        return soundbullet;
    }

    public void setSoundbullet(SpeakState soundbullet) {
        this.soundbullet = soundbullet;
    }

    public BulletConf getBulletconf() {
        return bulletconf;
    }

    public void setBulletconf(BulletConf bulletconf) {
        this.bulletconf = bulletconf;
    }

    public SetTopBoxBean getSettopbox() {
        return settopbox;
    }

    public void setSettopbox(SetTopBoxBean settopbox) {
        this.settopbox = settopbox;
    }

    public SetTopUserBean getSettopuser() {
        return settopuser;
    }

    public void setSettopuser(SetTopUserBean settopuser) {
        this.settopuser = settopuser;
    }

    public YearEndFestivalPk getCeremony_battle() {
        return ceremony_battle;
    }

    public void setCeremony_battle(YearEndFestivalPk connectpk) {
        this.ceremony_battle = connectpk;
    }

    public NationalDayBean getNdsdyyl() {
        return ndsdyyl;
    }

    public void setNdsdyyl(NationalDayBean ndsdyyl) {
        this.ndsdyyl = ndsdyyl;
    }

    public PlayPauseInfo getAsktop() {
        return asktop;
    }

    public void setAsktop(PlayPauseInfo asktop) {
        this.asktop = asktop;
    }

    public NdsdBean getNdsd() {
        return ndsd;
    }

    public void setNdsd(NdsdBean ndsd) {
        this.ndsd = ndsd;
    }

    public FrameactivityBean getFrameactivity() {
        return frameactivity;
    }

    public void setFrameactivity(FrameactivityBean frameactivity) {
        this.frameactivity = frameactivity;
    }

    public TranscmdBean getTranscmd() {
        return transcmd;
    }

    public void setTranscmd(TranscmdBean transcmd) {
        this.transcmd = transcmd;
    }

    /**
     * BulletNeat is a non-static inner class, so an instance can only be created with an enclosing
     * RoomTempStatusInfo, as in outer.new BulletNeat(). RoomNotice and OpenBox work the same way,
     * unlike the static nested beans.
     */
    public class BulletNeat {
        //小窗口弹幕

        public static final int STATUS_ENABLE = 1;
        public static final int STATUS_DISABLE = 0;

        public int s_lefttime;

        public int status;
    }

    /**
     * The timing fields differ in width: last_time, s_endtime and s_nowtime are longs, while
     * s_lefttime is an int. Copying a long into s_lefttime needs an explicit cast that can drop
     * high bits.
     */
    public static class Luckpack {
        //"幸运包"

        public static final int STATUS_ENABLE = 1;
        public static final int STATUS_DISABLE = 0;

        public int status;
        public int combo;
        public int queue;
        public String gift_id;
        public long last_time;
        public long s_endtime;
        public int s_lefttime;
        public long s_nowtime;

        public String xid;
        /**
         * user is a nested UserBean holding string rid, nickName and avatar. It stays null until
         * assigned, so check for null before reading it.
         */
        public UserBean user;

        public static class UserBean {
            public String rid;
            public String nickName;
            public String avatar;
        }
    }

    /**
     * GiftPack declares only a two-argument constructor, so Java supplies no no-argument one and
     * new GiftPack() does not compile. For example, new GiftPack(GiftPack.STATUS_ENABLE,
     * GiftPack.AVAIL_UNAVAILABLE) yields status 1 and avail 0.
     */
    public static class GiftPack {
        public static final int AVAIL_AVAILABLE = 1;
        public static final int AVAIL_UNAVAILABLE = 0;
        public static final int STATUS_ENABLE = 1;


        public int status;
        public int avail;

        public GiftPack(int status, int avail) {
            this.status = status;
            this.avail = avail;
        }
    }

    /**
     * Unlike the int status used by most beans here, this status is a String. It must be compared
     * with equals and is null, not 0, when unset.
     */
    public static class WaterMarkStatus {
        //水印状态

        public String status;

    }

    /**
     * The constants name the two status values: 0 hides and 1 shows. icon and linkurl are plain
     * strings with no checks.
     */
    public static class Weekly {
        //每周精彩

        public static final int STATUS_GONE = 0;
        public static final int STATUS_VISIBLE = 1;

        public String icon;
        public int status;
        public String linkurl;
    }

    public static class HostMic {
        //主播拔麦

        public int status;
    }

    /**
     * RoomNotice is also a non-static inner class. interval is an int and notice a string, with no
     * unit or format enforced here.
     */
    public class RoomNotice {
        //公告

        public int interval;
        public String notice;
        public int status;
    }

    public static class Question {
        //问答

        public int status;
    }

    /**
     * current and max are two plain ints; nothing here keeps current at or below max.
     */
    public static class Qixi {
        //七夕

        public int current;
        public int max;
        public int status;
    }

    public static class ShopConf {
        //商城/gemshop

        public String appicon;
        public int status;
    }

    /**
     * gid, sid and vsimg are strings and status is an int; this bean defines no constants for
     * status.
     */
    public static class PK {
        //房间连麦是否开启

        public String gid;
        public String sid;
        public int status;
        public String vsimg;
    }

    /**
     * step is a plain int. The STEP_ constants cover 1 through 5, and nothing here rejects a value
     * outside that range or above maxstep.
     */
    public static class Halloween {
        //万圣节

        public static final int STATUS_ENABLE = 1;
        public static final int STATUS_DISABLE = 0;

        //第一步
        public static final int STEP_1 = 1;
        //部分打开门
        public static final int STEP_2 = 2;
        //打开门 张开
        public static final int STEP_3 = 3;
        //打开门，微闭
        public static final int STEP_4 = 4;
        //门关闭
        public static final int STEP_5 = 5;

        public int current;
        public int max;
        public int maxstep;
        public int status;
        public int step;
    }

    /**
     * status is public and also has getStatus and setStatus, so direct access and the accessors
     * touch the same field. Every other field is private and reached through its accessor.
     */
    public static class Liuyi {
        //六一

        private int current;
        private String name;
        private int rank;
        private int step;
        private int max;
        private int maxstep;
        private int interval;//特效的播放间隔
        public int status;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getMaxstep() {
            return maxstep;
        }

        public void setMaxstep(int maxstep) {
            this.maxstep = maxstep;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Uses the same 0/1 status coding as Halloween, but defines only STEP_1 to STEP_4 and carries
     * a lefttime int instead of maxstep.
     */
    public static class Monster {
        //怪兽

        public static final int STATUS_ENABLE = 1;
        public static final int STATUS_DISABLE = 0;

        public static final int STEP_1 = 1;
        public static final int STEP_2 = 2;
        public static final int STEP_3 = 3;
        public static final int STEP_4 = 4;

        public int current;
        public int lefttime;
        public int max;
        public int status;
        public int step;
    }

    /**
     * s_lefttime is a long here, whereas BulletNeat, Luckpack and SetTopUserBean declare the
     * same-named field as an int.
     */
    public static class LittleWarn {
        //小警告

        public String nickName;
        public String reason;
        public long s_lefttime;
        public int status;
        public String user;
    }

    public static class PkGuess {
        public int status;
    }

    /**
     * xid is an int here, while Luckpack and LinkMic.HostInfoBean hold xid as a String. Likewise,
     * s_endtime is a String here but a long in Luckpack.
     */
    public static class SetTopUserBean {
        public String rid;
        public String nickName;
        public String avatar;
        public int topstatus;
        public String s_endtime;
        public int s_lefttime;
        public int effect_day;
        public int totaltime;
        public int xid;
        public int status;
    }

    /**
     * status and avail are plain ints; the AVAIL_ and STATUS_ constants in GiftPack belong to that
     * class, not this one.
     */
    public static class SetTopBoxBean {
        public int status;
        public int avail;
    }

    /**
     * host_info is a list of HostInfoBean entries whose type, rid and xid are all strings; the
     * list is null until assigned.
     */
    public static class LinkMic {
        //连麦活动

        public String sid;
        public List<HostInfoBean> host_info;
        public int status;

        public static class HostInfoBean {
            public String type;
            public String rid;
            public String xid;
        }
    }

    public static class WorldCup {
        public int status;
    }

    public static class CJ {
        public int status;
    }

    /**
     * Only STATUS_ENABLE is defined, with value 1, so the default status of 0 or any other value
     * simply fails to equal it. xx and xy are plain strings.
     */
    public static class Turntable {
        public int status;
        public static final int STATUS_ENABLE = 1;

        public String xx;
        public String xy;
    }

    /**
     * show and status are separate int flags, each with its own constant equal to 1. prizetype is
     * a list of strings and is null until assigned.
     */
    public static class HLottery {
        public List<String> prizetype;
        public int show;
        public int status;
        public static final int STATUS_ENABLE = 1;
        public static final int SHOW_ENABLE = 1;
    }


    /**
     * OpenBox, BoxBean, GloryBeanX and RulesBean are all non-static inner classes, so each level
     * can only be instantiated through an instance of the class enclosing it.
     */
    public class OpenBox {

        public static final int STATUS_ENABLE = 1;
        public int status;

        /**
         * xy and xx are two lists of the same BoxBean type, each read and written through its own
         * getter and setter.
         */
        private List<BoxBean> xy;
        private List<BoxBean> xx;

        public class BoxBean {
            private String name;
            private String actid;
            private GloryBeanX glory;
            private String bigprize;
            private String floatshow_resid;
            private List<RulesBean> rules;
            /**
             * sp is a List of strings here but a single String in RulesBean; the two share a name
             * but not a type.
             */
            private List<String> sp;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getActid() {
                return actid;
            }

            public void setActid(String actid) {
                this.actid = actid;
            }

            public GloryBeanX getGlory() {
                return glory;
            }

            public void setGlory(GloryBeanX glory) {
                this.glory = glory;
            }

            public String getBigprize() {
                return bigprize;
            }

            public void setBigprize(String bigprize) {
                this.bigprize = bigprize;
            }

            public String getFloatshow_resid() {
                return floatshow_resid;
            }

            public void setFloatshow_resid(String floatshow_resid) {
                this.floatshow_resid = floatshow_resid;
            }

            public List<RulesBean> getRules() {
                return rules;
            }

            public void setRules(List<RulesBean> rules) {
                this.rules = rules;
            }

            public List<String> getSp() {
                return sp;
            }

            public void setSp(List<String> sp) {
                this.sp = sp;
            }

            public class GloryBeanX {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            public class RulesBean {
                private String tip;
                /**
                 * ticket and times are ints, while tip, sp and maobi are strings, so any numeric
                 * use of maobi needs parsing.
                 */
                private int ticket;
                private String sp;
                private String maobi;
                private int times;

                public int getTimes() {
                    return times;
                }

                public void setTimes(int times) {
                    this.times = times;
                }

                public int getTicket() {
                    return ticket;
                }

                public void setTicket(int ticket) {
                    this.ticket = ticket;
                }

                public String getMaobi() {
                    return maobi;
                }

                public void setMaobi(String maobi) {
                    this.maobi = maobi;
                }

                public String getTip() {
                    return tip;
                }

                public void setTip(String tip) {
                    this.tip = tip;
                }

                public String getSp() {
                    return sp;
                }

                public void setSp(String sp) {
                    this.sp = sp;
                }
            }
        }


        public List<BoxBean> getXy() {
            return xy;
        }

        public void setXy(List<BoxBean> xy) {
            this.xy = xy;
        }

        public List<BoxBean> getXx() {
            return xx;
        }

        public void setXx(List<BoxBean> xx) {
            this.xx = xx;
        }
    }

    //新人守护节
    public static class NdsdBean {
        private int status;
        private String applinkurl;
        private String pclinkurl;
        /**
         * xxgifts and xygifts hold the same GiftsBean type. In GiftsBean, price and star are
         * strings, so numeric use needs parsing and can throw NumberFormatException on non-numeric
         * text.
         */
        private List<GiftsBean> xxgifts;
        private List<GiftsBean> xygifts;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getApplinkurl() {
            return applinkurl;
        }

        public void setApplineurl(String applineurl) {
            this.applinkurl = applineurl;
        }

        public String getPclinkurl() {
            return pclinkurl;
        }

        public void setPclinkurl(String pclinkurl) {
            this.pclinkurl = pclinkurl;
        }

        public List<GiftsBean> getXxgifts() {
            return xxgifts;
        }

        public void setXxgifts(List<GiftsBean> xxgifts) {
            this.xxgifts = xxgifts;
        }

        public List<GiftsBean> getXygifts() {
            return xygifts;
        }

        public void setXygifts(List<GiftsBean> xygifts) {
            this.xygifts = xygifts;
        }

        public static class GiftsBean {
            private String giftid;
            private String name;
            private String icon;
            private String price;
            private String star;

            public String getGiftid() {
                return giftid;
            }

            public void setGiftid(String giftid) {
                this.giftid = giftid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStar() {
                return star;
            }

            public void setStar(String star) {
                this.star = star;
            }
        }
    }


    //帧动画资源
    public static class FrameactivityBean {
        /**
         * Only stores status, icon, actiontype and actionvalue; it does no checking of which
         * actiontype goes with which actionvalue.
         */
        private int status;
        private String icon;
        private String actiontype;//响应事件 openurl 和协议open
        private String actionvalue;  //跳转网页和协议地址

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getActiontype() {
            return actiontype;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public String getActionvalue() {
            return actionvalue;
        }

        public void setActionvalue(String actionvalue) {
            this.actionvalue = actionvalue;
        }
    }


    /**
     * cmdlist holds boxed Integers, so unboxing a null element into an int throws
     * NullPointerException. The status field is declared after its accessors, which Java permits.
     */
    public static class TranscmdBean {
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private int status;
        private List<Integer> cmdlist;

        public List<Integer> getCmdlist() {
            return cmdlist;
        }

        public void setCmdlist(List<Integer> cmdlist) {
            this.cmdlist = cmdlist;
        }
    }
}
