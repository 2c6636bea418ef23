/*
 * Wraps a request observable with a Hawk-backed cache keyed by cacheKey. Non-POST calls try the
 * stored value first and fall back to the network. With saveCache on, every network value is
 * written back under the same key.
 */
package com.netease.nim.zhongxun.yuxin.http;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.orhanobut.hawk.Hawk;

public class RetrofitCache {

    public static <T> Observable<T> load(final String cacheKey, Observable<T> observable, boolean saveCache, boolean isPost ) {

        // Emits the cached value if one exists, otherwise completes empty
        Observable<T> memoryObservable = Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                        T t = (T) Hawk.get(cacheKey);
                        if (t != null) {
                            // No onComplete follows, but firstElement below ends the stream after
                            // this single item anyway.
                            emitter.onNext(t);
                        } else {
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observable<T> values = observable;
        // The write happens as each value passes through, before the subscriber sees it.
        if (saveCache) {
            values = observable.map(new Function<T, T>() {
                @Override
                public T apply(T t) throws Exception {
                    Hawk.put(cacheKey, t);
                    return t;
                }
            });
        }

        // POST calls skip the cache read entirely, yet still store results when saveCache is true.
        if (isPost) {
            return values;
        } else {
            // concat subscribes to values only after memoryObservable completes, so a cache hit
            // means the network observable is never subscribed; firstElement keeps just one item,
            // either the cached value or the first network value.
            return Observable
                    .concat(memoryObservable, values)
                    .firstElement()
                    .toObservable();
        }

    }


}
