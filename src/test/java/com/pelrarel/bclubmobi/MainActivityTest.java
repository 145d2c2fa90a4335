/*
 * Robolectric tests that the launch activity shows its icon and then starts MainView, passing a
 * "deeplink" extra taken from Facebook's deferred app link and kept in the "AppsClubLite" shared
 * preferences. startLikeAndroid boots the activity the way a device would, and nextStarted polls
 * until that activity starts the next one. The second test fetches a link through
 * ShadowAppLinkData and then starts again with no link, to show that the saved value is reused.
 */
package com.pelrarel.bclubmobi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import ch.halcyon.squareprogressbar.SquareProgressBar;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.FacebookInitProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Implements(AppLinkData.class)
    public static class ShadowAppLinkData {
        /**
         * Static so a test can set it before the activity asks for the link; null makes the shadow
         * report that no deferred link exists.
         */
        static String targetUrl;

        @Implementation
        protected static void fetchDeferredAppLinkData(Context context, AppLinkData.CompletionHandler handler) {
            Bundle link = new Bundle();
            link.putString("target_url", targetUrl);
            // The handler is called at once on the calling thread; for a target URL ending in
            // /app/promo42 the tests expect the deep link "promo42".
            handler.onDeferredAppLinkDataFetched(targetUrl == null ? null
                    : AppLinkData.createFromAlApplinkData(new Intent().putExtra("al_applink_data", link)));
        }
    }

    private static MainActivity startLikeAndroid() {
        // Runs the Facebook init provider first, as installing the app would, so the SDK is set up
        // before the activity calls it.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // With this action unbindable, binding to the advertising-id service fails at once instead
        // of leaving that lookup waiting.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent nextStarted(MainActivity activity) throws Exception {
        Intent next = null;
        // Polls up to 600 times at 50 ms, about 30 s; sleeping lets background threads finish and
        // idling runs their posted main-thread work. On timeout it returns null and the caller's
        // assert fails.
        for (int i = 0; next == null && i < 600; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void startShowsIconAndOpensMainViewWithSavedDeepLink() throws Exception {
        MainActivity activity = startLikeAndroid();
        SquareProgressBar bar = activity.findViewById(R.id.sprogressbar);
        assertEquals(R.drawable.main_icon, shadowOf(bar.getDrawable()).getCreatedFromResId());

        Intent next = nextStarted(activity);
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        // With no fetched or saved link the extra is the empty string, not null.
        assertEquals("", next.getStringExtra("deeplink"));
    }

    @Test
    @Config(shadows = ShadowAppLinkData.class, instrumentedPackages = "com.facebook.applinks")
    public void deferredLinkIsSavedAndPassedOnLaterStarts() throws Exception {
        ShadowAppLinkData.targetUrl = "https://fb.example/app/promo42";
        assertEquals("promo42", nextStarted(startLikeAndroid()).getStringExtra("deeplink"));
        assertEquals("promo42", RuntimeEnvironment.getApplication()
                .getSharedPreferences("AppsClubLite", Context.MODE_PRIVATE).getString("deeplink", null));
        // Without a fetched link the second start can only get promo42 from the saved preference.
        ShadowAppLinkData.targetUrl = null;
        assertEquals("promo42", nextStarted(startLikeAndroid()).getStringExtra("deeplink"));
    }
}
