/*
 * Front end for statistics that forwards calls to one static Sender chosen by a numeric code, and
 * sends two page reports directly over OkHttp. getInstance(code) swaps the active sender and
 * returns the single shared instance, so the latest selection applies to every caller. The static
 * type, source and product values are global labels; a set source replaces the page label in
 * ReportSender.
 */
package tv.panda.statistic.telravel;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.statistic.telravel.sender.BatchReporter;
import tv.panda.statistic.telravel.sender.DelayedReporter;
import tv.panda.statistic.telravel.sender.DelayedSender;
import tv.panda.statistic.telravel.sender.InstantReporter;
import tv.panda.statistic.telravel.sender.ReportSender;
import tv.panda.statistic.telravel.sender.Sender;
import tv.panda.statistic.telravel.sender.ServiceSender;
import tv.panda.statistic.telravel.sender.TimerSender;
import tv.panda.statistic.telravel.b.DeviceInfoCollector;
import tv.panda.statistic.telravel.utils.StatisticsUrlBuilder;

public class StatisticsSdk
{
    /**
     * Null until selectSender receives a known code, so the instance methods that use it need an
     * earlier getInstance call with 1 to 7.
     */
    private static Sender sender;

    private static StatisticsSdk instance = new StatisticsSdk();

    public static String         type = null;
    public static String         source = null;
    public static String         product = null;

    public static String         msgIdKey      = "msgid";
    public static String         locationKey  = "location";

    /**
     * The uid goes to the sender; autoStat only decides whether a timer starts, and the sender
     * receives the fixed value 5000.
     */
    public void bindUser(Context context,String uid,int autoStat){
        sender.setUser(context,uid);

        if(autoStat > 0) {
            sender.startTimer(context,
                    5000);
        }
    }

    /**
     * Codes 1 to 7 map to the seven sender singletons; any other code leaves the current sender
     * unchanged, so getInstance(0) after getInstance(3) keeps TimerSender.
     */
    public static StatisticsSdk selectSender(int RBICore){
        if(RBICore==1){
            sender = DelayedReporter.getInstance();
        }else if(RBICore==2){
            sender = DelayedSender.getInstance();
        }else if(RBICore==3){
            sender = TimerSender.getInstance();
        }else if(RBICore==4){
            sender = ServiceSender.getInstance();
        }else if(RBICore==5){
            sender = ReportSender.getInstance();
        }else if(RBICore==6){
            sender = BatchReporter.getInstance();
        }else if(RBICore==7){
            sender = InstantReporter.getInstance();
        }
        return instance;
    }

    public static StatisticsSdk getInstance(int RBICore){
        return selectSender(RBICore);
    }

    public void init(Context context,String uid,int autoStat){
        bindUser(context, uid, autoStat);
    }

    public void report(Map params){
        sendEvent(params);
    }

    public void sendEventDelayed(Map Event,int Milisecond){
        sender.sendEventDelayed(Event,Milisecond);
    }

    public void stop(){
        sender.stop();
    }

    public void sendEvent(Map params){
        sender.sendEvent(params);
    }

    public void addCommonParams(Map params){
        sender.addCommonParams(params);
    }

    /**
     * Always targets the TimerSender singleton, whichever sender is selected.
     */
    public void setListener(TimerSender.StatsProvider onlisten) {
        TimerSender.getInstance().setStatProvider(onlisten);
    }

    /**
     * A fire-and-forget GET of the page URL; failures are ignored, and a successful response body
     * is closed to release the connection.
     */
    public void reportOnline(Context context,OkHttpClient okHttpClient,
                             int uid,String roomid,String channel,String platform,String version,String network) {
        StatisticsUrlBuilder.initIdentifiers(context);

        String url = StatisticsUrlBuilder.buildPageUrl(context,uid,roomid,channel,platform,version,network);

        // Errors while building the request, such as an invalid URL, are printed and swallowed.
        try{
            Request http = new Request.Builder().url(url).build();
            okHttpClient.newCall(http).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.body().close();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as reportOnline, with the URL from buildPagePdtUrl.
     */
    public void reportPlay(Context context,OkHttpClient okHttpClient,
                           int uid,String roomid,String channel,String platform,String version,String network) {
        StatisticsUrlBuilder.initIdentifiers(context);

        String url = StatisticsUrlBuilder.buildPagePdtUrl(context, uid, roomid, channel, platform,version,network);

        try {
            Request http = new Request.Builder().url(url).build();
            okHttpClient.newCall(http).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.body().close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setType(String channel){
        StatisticsSdk.type=channel;
    }

    public static void setSource(String channel){
        StatisticsSdk.source=channel;
    }

    public static void setProduct(String pdt){
        StatisticsSdk.product=pdt;
    }

    public static String getSource(){
        return source;
    }

    public static String getProduct(){
        return product;
    }

    /**
     * Called by DeviceIdManager.init with no arguments; distinct from the instance init(Context,
     * String, int), which binds the user.
     */
    public static void init(){
        DeviceInfoCollector.getInstance().start();
    }
}
