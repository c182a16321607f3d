/*
 * Runs one RecommendApi request on a new thread for each fetchAsync call, then hands the body, or
 * null on any failure, to the callback through a Handler.
 */
package com.telvovia.ad.recommend;

import android.os.Handler;

public class RecommendLoader {
    public interface ResultCallback {
        void onResult(String result);
    }

    RecommendRequest request;
    ResultCallback callback;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the loader, so that
     * thread must have a Looper; results are delivered on it.
     */
    private final Handler mainHandler = new Handler();

    public RecommendLoader(RecommendRequest request) {
        this.request = request;
    }

    public void fetchAsync() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String fetched;
                try {
                    RecommendApi api = new RecommendApi();
                    fetched = api.fetchRecommendList(request);
                } catch (Exception e) {
                    fetched = null;
                }
                final String result = fetched;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is read when the posted task runs, so setCallback only has to
                        // happen before the result arrives; with no callback set, the result is
                        // dropped.
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        };
        new Thread(task).start();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
