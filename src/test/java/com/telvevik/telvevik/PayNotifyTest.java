package com.telvevik.telvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PayNotifyTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(8080);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void assertAttempts(int attempts) throws Exception {
        PayNotify.notify("session=abc", 1L, "wechat", "微信支付", "收款");
        for (int i = 0; i < attempts; i++) {
            assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        }
        assertNull(server.takeRequest(2, TimeUnit.SECONDS));
    }

    @Test
    public void failedReportsAreRetriedUpToThreeAttempts() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        assertAttempts(3);

        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        assertAttempts(2);
        assertEquals(5, server.getRequestCount());
    }
}
