/*
 * A facade over IFlyCollector for app code. init sets a 45-minute session window and a one-minute
 * send interval before it initializes the collector. setUserId records the bound user in
 * StaticConfig.bindUserId, and doLog uses that value as the "uid" fallback when a message carries
 * no user id.
 */
package com.iflytek.loggerstatic;

import android.app.Application;
import android.support.annotation.NonNull;

import com.iflytek.idata.IFlyCollector;
import com.iflytek.loggerstatic.config.StaticConfig;
import com.iflytek.loggerstatic.entity.Message;
import com.iflytek.loggerstatic.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class LoggerStatic {

    public static void doLog(Message message) {
        Map<String, String> udmap = new HashMap<>();
        // A message's own user id wins; otherwise the bound id is used, and if there is neither,
        // the map stays empty.
        if (!CommonUtil.isBlank(message.getUserId())) {
            udmap.put("uid", message.getUserId());
        } else {
            if (!CommonUtil.isBlank(StaticConfig.bindUserId)) {
                udmap.put("uid", StaticConfig.bindUserId);
            }
        }


        IFlyCollector.onEvent(message.getEvent(),
                0L,
                udmap,
                message.getInputData(),
                message.getModuleId(),
                message.getObjectId());
    }

    public static void setUserId(String userId) {
        // Rebinds only for a non-blank id that differs from the current binding: it unbinds, binds
        // with empty user info, then records the id.
        if (!CommonUtil.isBlank(userId) && !StaticConfig.bindUserId.equals(userId)) {
            Map<String, String> uInfo = new HashMap<>();
            IFlyCollector.unBindUser();
            IFlyCollector.bindUser(userId, uInfo);
            StaticConfig.bindUserId = userId;
        }
    }

    public static void setDebug(boolean debug) {
        IFlyCollector.setDebugMode(debug);
    }

    public static void init(@NonNull Application context, String appkey, String channel, boolean autoPage) {
        // 45 minutes is 2,700,000 ms.
        IFlyCollector.setSessionContinueMillis(1000 * 60 * 45);
        //每一分钟，批量上报日志
        IFlyCollector.setSendInterval(1000 * 60);
        IFlyCollector.setLogDestination("https://log.collector.example/log");
        IFlyCollector.init(context, appkey, channel, autoPage, "ebg");
    }

    public static void setSessionContinueMillis(long millis) {
        IFlyCollector.setSessionContinueMillis(millis);
    }

    public static void setSendInterval(long millis) {
        IFlyCollector.setSendInterval(millis);
    }
}
