package com.dordato.grand_slam_collectibles.retro;

import android.os.Handler;
import android.os.Looper;

import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * The one Retrofit of the app, on the backend's storeapp folder. The ApiInterface calls answer raw
 * ResponseBody, so no converter is added.
 */
public class ApiClient {

    /**
     * Built on first use; getClient is synchronized so two threads cannot each build one.
     */
    private static Retrofit moRetrofit = null;

    public static synchronized Retrofit getClient() {
        if (moRetrofit == null) {
            // Retrofit needs a base URL ending in "/"; ApiInterface paths must then be relative,
            // since one starting with "/" would drop storeapp.
            moRetrofit = new Retrofit.Builder()
                    .baseUrl(WebService.HOST + "/storeapp/")
                    // Callbacks touch views, so they are posted to the main thread, as Retrofit
                    // does on a device; off a device Retrofit would call them on its own threads.
                    .callbackExecutor(new Executor() {
                        // One Handler on the main looper; posted callbacks run in the order they
                        // were posted.
                        private final Handler moHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable foRunnable) {
                            moHandler.post(foRunnable);
                        }
                    })
                    .build();
        }
        return moRetrofit;
    }
}
