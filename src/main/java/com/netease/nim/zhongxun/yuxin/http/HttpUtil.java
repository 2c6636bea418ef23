/*
 * Keeps one shared instance that runs a request observable through server-code checking and
 * lifecycle cancellation, then through the cache loader, and subscribes the given subscriber.
 */
package com.netease.nim.zhongxun.yuxin.http;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import com.netease.nim.uikit.api.ActivityLifeCycleEvent;

public class HttpUtil {

    private HttpUtil(){
    }

    public static HttpUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    //订阅
    public void toSubscribe(Observable observable, ProgressSubscriber subscriber, String cacheKey, PublishSubject<ActivityLifeCycleEvent> lifecycleSubject, boolean saveCache, boolean isPost) {

        // Checking is applied before caching, so only responses with code 0 ever reach Hawk; the
        // stream stops once DESTROY arrives on lifecycleSubject.
        RetrofitCache.load(cacheKey, observable.compose(RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject)), saveCache, isPost)
                .subscribe(subscriber);

    }

    private static class SingletonHolder{
        private static final HttpUtil INSTANCE = new HttpUtil();
    }


}
