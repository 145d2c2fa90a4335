/*
 * Fetches the first line of text from the address in the URL string resource and delivers it
 * through the given callbacks.
 */
package com.pelrarel.bclubmobi;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Callable;

public class Model {

    public void getInfo(final Context context, Consumer<String> callbackSource, Consumer<Throwable> callbackError) {

        Observable<String> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                String url = "";

                try {

                    URL infoSite = new URL(context.getString(R.string.URL));
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(infoSite.openConnection().getInputStream()))) {
                        url = in.readLine();
                    }

                    // An empty response body makes readLine return null, which is replaced by the
                    // marker text Mistake.
                    if (url == null) {url = "Mistake";}

                } catch (IOException e) {

                }


                // An IOException is caught and dropped, so a network failure returns the empty
                // string here instead of reaching callbackError.
                return url;
            }
        });

        // subscribeOn moves the blocking read onto an io thread; observeOn runs both callbacks on
        // the main thread, where the views they touch may be changed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbackSource, callbackError);
    }
}
