package com.telvevik.telvevik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

/**
 * Listens to posted notifications and, for Alipay or WeChat payment notifications, forwards them
 * to the pay server, shows a toast and posts its own alert.
 */
public class NotificationMonitor extends NotificationListenerService {
    

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
            Bundle extras = sbn.getNotification().extras;
            final String notificationPkg = sbn.getPackageName(); // 包名
            String title = extras.getString(Notification.EXTRA_TITLE);
            if (title == null) {
                title = extras.getString(Notification.EXTRA_TITLE_BIG);
            }
            if(title == null) {
                title = "";
            }
            final String notificationTitle = title; // 标题
            final String notificationText= extras.getString(Notification.EXTRA_TEXT); // 内容
            final long pTime = sbn.getPostTime();
            String tmp = "";
            // Only these two packages give a non-empty type; notifications from any other app fall
            // through and are ignored.
            switch(notificationPkg) {
                case "com.eg.android.AlipayGphone":
                        tmp = "alipay";
                        break;
                case "com.tencent.mm":
                        tmp = "wechat";
                        break;
            }
            final String type = tmp;
            if(!type.isEmpty()) {
                // Empty branches let the known receipt titles pass; any other title continues only
                // if it starts with the success prefix, otherwise the method returns.
                if("微信收款商业版".equals(notificationTitle)) {

                } else if ("微信收款助手".equals(notificationTitle)) {

                } else if ("微信支付".equals(notificationTitle)) {

                } else if ("支付宝通知".equals(notificationTitle)) {

                } else if ("收钱码".equals(notificationTitle)) {

                } else if ("收款通知".equals(notificationTitle)) {

                } else if ("收钱码到账通知".equals(notificationTitle)) {

                } else if (!notificationTitle.startsWith("你已成功收款")) {
                    return;
                }
                // The work is posted to the main looper because Toast and the notification below
                // are created from inside the listener callback.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                      public void run() {
                        Log.e("xxxxxx", notificationTitle);

                        CookieManager cookieManager = CookieManager.getInstance();
                        // The cookie for the page URL is sent with the report so the server can
                        // tie the payment to the logged-in session.
                        String CookieStr = cookieManager.getCookie(MainActivity.getUrl());

                        PayNotify.notify(CookieStr, pTime, type, notificationTitle, notificationText);
                        
                        Toast toast = Toast.makeText(getApplicationContext(), 
                                "检测到收款: " + notificationTitle,
                                Toast.LENGTH_LONG);
                        toast.show();
                        // Relaunches the app through its launcher entry when the user taps the
                        // alert.
                        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                        notificationIntent.setAction(Intent.ACTION_MAIN);
                        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                notificationIntent, 0);
                        
                        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification mNotification = new Notification.Builder(getApplicationContext())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("TelveVik 个人收款")
                            .setContentText("检测到收款: " + notificationText)
                            .setContentIntent(contentIntent)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .build();
                        //发送通知  
                        mNotificationManager.notify(101, mNotification);
                      }
                });
            }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
