package com.pelrarel.bclubmobi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.net.InetSocketAddress;
import java.net.URI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    private String body;

    @Before
    public void readInfoOnTheMainThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private static MainView start(String deeplink) {
        return Robolectric.buildActivity(MainView.class, new Intent().putExtra("deeplink", deeplink)).setup().get();
    }

    private static void assertShows(MainView view, boolean web) {
        assertEquals(web ? View.VISIBLE : View.INVISIBLE, view.webView.getVisibility());
        assertEquals(web ? View.INVISIBLE : View.VISIBLE, view.mainCont.getVisibility());
    }

    @Test
    public void btnShowsUrlWithDeepLinkAndJavaScript() {
        MainView view = start("promo42");
        view.btn.performClick();
        assertEquals(view.getString(R.string.URL) + "promo42", shadowOf(view.webView).getLastLoadedUrl());
        assertTrue(view.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void infoCheckShowsServedLinkElseMainContainer() throws Exception {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.URL)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        try {
            body = "http://localhost/page?id=\nsecond line";
            assertEquals("http://localhost/page?id=promo42", shadowOf(start("promo42").webView).getLastLoadedUrl());
            body = "";
            MainView empty = start("promo42");
            assertShows(empty, false);
            assertNull(shadowOf(empty.webView).getLastLoadedUrl());
        } finally {
            server.stop(0);
        }
        MainView unreachable = start("promo42");
        assertShows(unreachable, false);
        assertNull(shadowOf(unreachable.webView).getLastLoadedUrl());
    }
}
