package com.pelrarel.bclubmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startLikeAndroid() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    private static Intent nextStarted(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("MainActivity opened nothing");
    }

    @Test
    public void startShowsIconAndOpensMainViewWithSavedDeepLink() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        SquareProgressBar bar = activity.findViewById(R.id.sprogressbar);
        assertEquals(R.drawable.main_icon, shadowOf(bar.getDrawable()).getCreatedFromResId());

        Intent next = nextStarted(activity);
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("deeplink"));
        assertNotNull(Robolectric.buildActivity(MainView.class, next).setup().get());
    }
}
