package com.telvevik.telvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.webkit.CookieManager;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {

    private final MockWebServer server = new MockWebServer();
    private NotificationMonitor monitor;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        server.start(8080);
        monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        notificationManager = (NotificationManager) monitor.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void post(String pkg, String titleKey, String title, String text, long time) {
        Notification notification = new Notification();
        notification.extras.putString(titleKey, title);
        notification.extras.putString(Notification.EXTRA_TEXT, text);
        monitor.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification,
                Process.myUserHandle(), time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String form(long time, String type, String title, String text) throws Exception {
        return "time=" + time + "&type=" + type + "&title=" + URLEncoder.encode(title, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8");
    }

    @Test
    public void weChatPaymentIsReportedWithTheCookieToastedAndAlerted() throws Exception {
        CookieManager.getInstance().setCookie(MainActivity.getUrl(), "session=abc");
        post("com.tencent.mm", Notification.EXTRA_TITLE, "微信支付", "收款 1.00 元", 1234L);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/pay", request.getPath());
        assertEquals(form(1234L, "wechat", "微信支付", "收款 1.00 元"), request.getBody().readUtf8());
        assertEquals("session=abc", request.getHeader("Cookie"));
        assertEquals("检测到收款: 微信支付", ShadowToast.getTextOfLatestToast());
        Notification alert = shadowOf(notificationManager).getNotification(101);
        assertEquals("检测到收款: 收款 1.00 元", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(),
                monitor.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void onlyReceiptsFromAlipayOrWeChatAreReported() throws Exception {
        post("com.example.chat", Notification.EXTRA_TITLE, "微信支付", "收款 1.00 元", 1L);
        post("com.tencent.mm", Notification.EXTRA_TITLE, "新消息", "你好", 2L);
        post("com.eg.android.AlipayGphone", Notification.EXTRA_TITLE, "支付宝", "账单", 3L);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, shadowOf(notificationManager).size());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        post("com.eg.android.AlipayGphone", Notification.EXTRA_TITLE, "你已成功收款2.00元", "来自张三", 4L);
        assertEquals(form(4L, "alipay", "你已成功收款2.00元", "来自张三"),
                server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());

        post("com.tencent.mm", Notification.EXTRA_TITLE_BIG, "微信支付", "收款 3.00 元", 5L);
        assertEquals(form(5L, "wechat", "微信支付", "收款 3.00 元"),
                server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("检测到收款: 微信支付", ShadowToast.getTextOfLatestToast());
    }
}
