package com.pelrarel.bclubmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    private static MainView start(String deeplink) {
        Intent intent = new Intent().putExtra("deeplink", deeplink);
        return Robolectric.buildActivity(MainView.class, intent).setup().get();
    }

    @Test
    public void btnShowsUrlWithDeepLinkAndJavaScript() {
        MainView view = start("promo42");
        view.btn.performClick();

        assertEquals(view.getString(R.string.URL) + "promo42", shadowOf(view.webView).getLastLoadedUrl());
        assertTrue(view.webView.getSettings().getJavaScriptEnabled());
    }
}
