/*
 * Robolectric tests of the MainView screen. Clicking btn loads the URL string resource plus the
 * deep link, and a startup HTTP check decides whether a served link or mainCont is shown. The
 * first redirect chooses between mainCont, an external browser and the web view, and back steps
 * through web history. start passes the "deeplink" extra, and assertShows checks that exactly one
 * of webView and mainCont is visible.
 */
package com.pelrarel.bclubmobi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import com.sun.net.httpserver.HttpServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    /**
     * Read by the server handler on each request, so every start sees the latest assignment.
     */
    private String body;

    private static MainView start(String deeplink) {
        return Robolectric.buildActivity(MainView.class, new Intent().putExtra("deeplink", deeplink)).setup().get();
    }

    private static void assertShows(MainView view, boolean web) {
        assertEquals(web ? View.VISIBLE : View.INVISIBLE, view.webView.getVisibility());
        assertEquals(web ? View.INVISIBLE : View.VISIBLE, view.mainCont.getVisibility());
    }

    private static void assertMainContainerOnly(MainView view) {
        assertShows(view, false);
        assertNull(shadowOf(view.webView).getLastLoadedUrl());
    }

    /**
     * Starts with an empty link, clicks btn and feeds each URL to the WebViewClient in order; each
     * call must return false, meaning the web view loads it itself.
     */
    private static MainView redirected(String... urls) {
        MainView view = start("");
        view.btn.performClick();
        for (String url : urls) {
            // The proxy answers any method with the parsed URL, which fits getUrl only.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(MainViewTest.class.getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
            assertFalse(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, request));
        }
        return view;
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
        // Trampoline runs the io-scheduled check on the calling thread, so its result is in place
        // when setup returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The server listens on the port of the URL resource so the app's check reaches it.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.URL)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        // Only the first line is used, with the deep link appended: "...?id=" plus "promo42".
        body = "http://localhost/page?id=\nsecond line";
        assertEquals("http://localhost/page?id=promo42", shadowOf(start("promo42").webView).getLastLoadedUrl());
        // An empty response leaves mainCont shown and loads nothing; a stopped server, which makes
        // the request fail, gives the same result.
        body = "";
        assertMainContainerOnly(start("promo42"));
        server.stop(0);
        assertMainContainerOnly(start("promo42"));
        RxJavaPlugins.reset();
    }

    @Test
    public void firstRedirectDecidesWhatIsShown() {
        // A first redirect to karma.ru shows mainCont.
        assertShows(redirected("https://karma.ru/a"), false);
        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.example/?extbrowser=1"));
        // A URL with extbrowser=1 starts an ACTION_VIEW intent for that same URL; filterEquals
        // compares action and data.
        assertTrue(outside.filterEquals(shadowOf(redirected(outside.getDataString())).getNextStartedActivity()));
        // A different first host keeps the web view, and a later karma.ru redirect no longer
        // changes it.
        assertShows(redirected("https://x.example/page", "https://karma.ru/a"), true);
    }

    @Test
    public void backGoesBackOnePage() {
        MainView view = start("");
        shadowOf(view.webView).pushEntryToHistory("http://localhost/a");
        shadowOf(view.webView).pushEntryToHistory("http://localhost/b");
        // With history a then b, back moves to a.
        view.onBackPressed();
        assertEquals("http://localhost/a", view.webView.getUrl());
    }
}
