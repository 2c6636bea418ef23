/*
 * Pins down the switches of RetrofitCache.load. The third argument saves the network value in Hawk
 * under the URL key, and the fourth skips reading the cache. When reading is allowed, a stored
 * value is returned without subscribing upstream.
 */
package com.netease.nim.zhongxun.yuxin.http;

import static org.junit.Assert.assertEquals;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The request cache over Hawk, which the application sets up at start.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitCacheTest {

    private static final String URL = "/app/user/getUserInfo";

    @Before
    public void runOnTestThread() {
        // Any io or main-thread scheduler that load uses now runs on the calling thread, so test()
        // already holds the values when it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores the global scheduler hooks so that later tests get real threads again.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void networkValueIsSavedAndThenServedFromCache() {
        RetrofitCache.load(URL, Observable.just("net"), true, false).test().assertValues("net");
        assertEquals("net", Hawk.get(URL));

        // a cache hit never subscribes to the network
        RetrofitCache.load(URL, Observable.<String>error(new AssertionError()), true, false)
                .test().assertValues("net");
    }

    @Test
    public void postSkipsTheCacheButStillSaves() {
        Hawk.put(URL, "old");
        RetrofitCache.load(URL, Observable.just("new"), true, true).test().assertValues("new");
        assertEquals("new", Hawk.get(URL));
    }

    @Test
    public void withoutSaveCacheNothingIsWritten() {
        RetrofitCache.load(URL, Observable.just("net"), false, false).test().assertValues("net");
        assertEquals(null, Hawk.get(URL));
    }
}
