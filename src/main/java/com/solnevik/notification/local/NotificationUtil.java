/*
 * Static entry points that log, then forward scheduling and cancelling of local notifications to
 * LocalNotificationHelper, keyed by an integer id.
 */
package com.solnevik.notification.local;

import com.solnevik.core.utils.LogUtils;
import com.solnevik.notification.local.util.LocalNotificationHelper;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    public static void CancelAllLocalNotification()
    {
        LocalNotificationHelper.cancelAll();
    }
    public static void CancelLocalNotification(int nId)
    {
        LogUtils.d(TAG,"取消通知");
        // The id is the one given to SetLocalNotification.
        LocalNotificationHelper.cancel(nId);
    }

    /**
     * @param nId              通知id
     * @param szTitle          通知标题
     * @param szTxt            通知文本
     * @param nDelayTimeSecond 延迟时间，单位秒
     */
    public static void SetLocalNotification(int nId, String szTitle, String szTxt, int nDelayTimeSecond)
    {
        LogUtils.d(TAG,"发送通知");
        new LocalNotificationHelper.Scheduler(nId, szTxt)
                .setTextTitle(szTitle)
                .setTriggerDelay(nDelayTimeSecond * 1000L)
                .schedule();
    }
}
