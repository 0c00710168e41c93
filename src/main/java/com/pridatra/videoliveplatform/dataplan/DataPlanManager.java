/*
 * Holds one process-wide data plan service behind static methods, creating it lazily. A checked
 * path creates it only when config flag "1" is set and an unchecked path creates it regardless;
 * both share the service and initialized fields, so whichever initializes first wins. After init,
 * the static listener turns service callbacks into EventBus EventMessage posts, records the
 * new-user result and sends a statistic on order checks. Queries fall back to false, 0 or no call
 * when no service exists.
 */
package com.pridatra.videoliveplatform.dataplan;

import android.content.Context;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dataplan.event.EventMessage;
import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;
import com.pridatra.videoliveplatform.dataplan.pelmelix.TmDataPlanService;

import de.greenrobot.event.EventBus;
import tv.panda.videoliveplatform.AppServices;

public class DataPlanManager {

    private static DataPlanService service = null;

    private static boolean initialized = false;
    private static boolean newUserChecked = false;

    /**
     * Kept in a static field, so the service's weak reference to it stays reachable for the life
     * of this class.
     */
    private static DataPlanListener listener = new DataPlanListener() {
        @Override
        public void onProxyDetected(boolean available) {
            // The available flag is not forwarded; subscribers get a "status_changed" message with
            // a null payload and must query the manager for the state.
            EventBus.getDefault().post(new EventMessage("status_changed", null));
        }

        @Override
        public void onEventCallback(String eventStr) {

        }

        @Override
        public void onTrafficQueried(FlowStatus info) {
            EventBus.getDefault().post(new EventMessage("query_traffic", info));
        }

        @Override
        public void onServiceStatusChanged(boolean paused) {
            EventBus.getDefault().post(new EventMessage("service_status_changed", new Boolean(paused)));
        }

        @Override
        public void onNewUserChecked(boolean ret) {
            // Read back by getNewUserFlag; the last callback wins, and it stays false until a
            // check reports true.
            newUserChecked = ret;
        }

        @Override
        public void onOrderChecked(int ret) {
        	AppServices mPandaApp = (AppServices) PandaApplication.getAppContext();
        	if (mPandaApp != null) {
        		mPandaApp.getStatisticService().sendEvent(mPandaApp, null, "10160");
            }
        }
    };

    // Creates the service only when the config flag allows it
    private static DataPlanService resolveService() {
        // While the flag stays unset, service stays null, so every call re-reads the flag; a
        // service already created by resolveServiceUnchecked is returned here even with the flag
        // unset.
        if (service == null) {
            try {
            	if(ConfigManager.isFlagSet("1")){
                    service = new TmDataPlanService();
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return service;
    }

    // Creates the service regardless of the config flag
    private static DataPlanService resolveServiceUnchecked() {
        if (service == null) {
            try {
                service = new TmDataPlanService();
            } catch (Exception e) {

            }
        }
        return service;
    }

    public static void initService(Context context) {
        // Only the first successful init of either kind runs; init comes before setListener, so
        // callbacks fired in between reach no listener.
        if (resolveService() != null && !initialized) {
            resolveService().init(context);
            resolveService().setListener(listener);
            initialized = true;
        }
    }
    public static void initServiceUnchecked(Context context) {
        if (resolveServiceUnchecked() != null && !initialized) {
            resolveServiceUnchecked().init(context);
            resolveServiceUnchecked().setListener(listener);
            initialized = true;
        }
    }

    public static boolean isWspxAvailable() {
        return resolveService() != null ? resolveService().isWspxAvailable() : false;
    }

    public static int getWspxStatus() {
        return resolveService() != null ? resolveService().getWspxStatus() : 0;
    }

    public static boolean isTrafficEnabled() {
        return resolveService() != null ? resolveService().isTrafficEnabled() : false;
    }

    public static void renewIfNeeded() {
        // Requests a new-user check only when the proxy is available, traffic is not yet enabled
        // and the status is 1; the answer arrives later through onNewUserChecked.
        if (resolveService() != null && isWspxAvailable() && !isTrafficEnabled() && 1 == getWspxStatus()) {
            resolveService().checkNewUser();
        }
    }

    public static String getNewUserFlag() {
        return newUserChecked ? "1" : "0";
    }

    public static void queryTraffic() {
        if (resolveService() != null) {
            resolveService().queryRealTimeTraffic();
        }
    }

    public static boolean isFeatureEnabled() {
        return ConfigManager.isFlagSet("1");
    }

    public static String isTmImplementation() {
        // Reads the field without resolving, so it reports "0" until some call has created the
        // service.
        return service != null && service instanceof TmDataPlanService ? "1" : "0";
    }

    /**
     * Statuses outside 3 to 10, and 4 and 5, get the generic error text and connect-service
     * button; status 8 gives the card error text formatted with 8 and the renew button. Both
     * buffers are appended to, not cleared.
     */
    public static void fillAlertMessage(int status, Context context, StringBuffer strTitle, StringBuffer strPos) {
        int strId = R.string.alert_data_plan_error;
        int btnId = R.string.data_plan_btn_connect_service;
        if (3 == status) {
            strId = R.string.alert_data_plan_paused;
            btnId = R.string.data_plan_btn_restart;
        } else if (4 == status) {
            strId = R.string.alert_data_plan_error;
            btnId = R.string.data_plan_btn_connect_service;
        } else if (5 == status) {
            strId = R.string.alert_data_plan_error;
            btnId = R.string.data_plan_btn_connect_service;
        } else if (6 == status) {
            strId = R.string.alert_data_plan_dev_incompatible;
            btnId = R.string.data_plan_btn_connect_service;
        } else if (7 == status) {
            strId = R.string.alert_data_plan_os_incompatible;
            btnId = R.string.data_plan_btn_connect_service;
        } else if (8 == status) {
            strId = R.string.alert_data_plan_card_error;
            btnId = R.string.data_plan_btn_renew;
        } else if (9 == status) {
            strId = R.string.alert_data_plan_card_error;
            btnId = R.string.data_plan_btn_renew;
        } else if (10 == status) {
            strId = R.string.alert_data_plan_roaming;
            btnId = R.string.data_plan_btn_renew;
        }

        try {
            // A failure looking up the button string leaves the title appended but strPos
            // unchanged; all failures are silent.
            String strMsg = String.format(context.getResources().getString(strId ), status);
            strTitle.append(strMsg);
            strPos.append(context.getResources().getString(btnId));
        } catch (Exception e) {
        }
    }

    public static void sendStatistic(Context context, int status) {
        // The application context must implement AppServices, since the cast runs before the null
        // check.
        AppServices mPandaApp = (AppServices) context.getApplicationContext();
        if (mPandaApp != null) {
            // For example status 7 maps to "8" and status 10 to "5"; statuses outside 3 to 10 keep
            // "9".
            String extSessionId = "9";
            if (3 == status) {
                extSessionId = "1";
            } else if (4 == status) {
                extSessionId = "2";
            } else if (5 == status) {
                extSessionId = "3";
            } else if (6 == status) {
                extSessionId = "4";
            } else if (7 == status) {
                extSessionId = "8";
            } else if (8 == status) {
                extSessionId = "6";
            } else if (9 == status) {
                extSessionId = "7";
            } else if (10 == status) {
                extSessionId = "5";
            }
            mPandaApp.getStatisticService().sendEvent(mPandaApp, extSessionId, "10037");
        }
    }
}
