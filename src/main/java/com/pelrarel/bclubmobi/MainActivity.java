/*
 * Shows a branded square progress bar, asks the Facebook SDK for deferred app-link data, and then
 * starts MainView with a deeplink extra. When link data arrives, the text after the last slash of
 * its target URI is kept and stored in private shared preferences. When no link data arrives, the
 * last stored value is read back, falling back to an empty string. The completion handler starts
 * MainView in both cases.
 */
package com.pelrarel.bclubmobi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.facebook.applinks.AppLinkData;

public class MainActivity extends AppCompatActivity {

    SquareProgressBar squareProgressBar;
    private String deepLinkDefault = "";
    private String deepLink;
    private String spKEY = "deeplink";
    private String spNAME = "AppsClubLite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        squareProgressBar = findViewById(R.id.sprogressbar);
        squareProgressBar.setImage(R.drawable.main_icon);
        squareProgressBar.setRoundedCorners(true);
        squareProgressBar.setColor("#fb000a");

        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData != null) {
                            // For a target URI ending in /abc, lastIndexOf finds that slash and
                            // substring keeps abc; a URI ending in a slash yields an empty string.
                            int lastSlashIndex = appLinkData.getTargetUri().toString().lastIndexOf("/");
                            deepLink = appLinkData.getTargetUri().toString().substring(lastSlashIndex + 1);
                            // Persisting lets later launches that get no link data reuse this
                            // value through loadDeepLink.
                            saveDeepLink(deepLink);

                            Log.d("TAG", "deep link here " + appLinkData.getTargetUri());
                        } else {
                            deepLink = loadDeepLink();
                            Log.d("TAG", "deep link default");
                        }

                        // Runs after both branches, so MainView always receives a deeplink extra,
                        // possibly empty.
                        Intent intent = new Intent(MainActivity.this, MainView.class);
                        intent.putExtra("deeplink", deepLink);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * apply writes asynchronously; loadDeepLink reads the value back under the same file name and
     * key.
     */
    private void saveDeepLink(String deeplink) {

        SharedPreferences sp = getSharedPreferences(spNAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(spKEY, deeplink);
        ed.apply();
    }

    private String loadDeepLink() {

        SharedPreferences sp = getSharedPreferences(spNAME, MODE_PRIVATE);
        // Returns deepLinkDefault, an empty string, when nothing has been saved yet.
        return sp.getString(spKEY, deepLinkDefault);
    }
}
