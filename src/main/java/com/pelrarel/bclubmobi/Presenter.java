/*
 * Connects Model to MainView: loadInfo asks Model for the remote line and turns the result into a
 * call on the view.
 */
package com.pelrarel.bclubmobi;

import io.reactivex.functions.Consumer;

public class Presenter {

    Model model;
    MainView mainView;

    public Presenter(Model model, MainView mainView) {
        this.model = model;
        this.mainView = mainView;
    }

    public void loadInfo(final String deeplink) {

        model.getInfo(mainView.getApplicationContext(), new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        // Text containing http, such as a full address, gets the deeplink appended
                        // and is loaded; empty text, Mistake or anything else shows the native
                        // container.
                        if (s.contains("http")) {
                            mainView.show(s + deeplink);
                        } else {
                            mainView.showView();
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors that reach the Observable, such as exceptions from the callable
                        // other than IOException, also show the native container.
                        mainView.showView();
                    }
                }
        );
    }


}
