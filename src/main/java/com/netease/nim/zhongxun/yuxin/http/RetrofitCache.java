package com.netease.nim.zhongxun.yuxin.http;

import a.b.a.b.a_2;
import a.b.x;
import a.b.y;
import a.b.z;

import com.d.a.h;

/**
 * Combines a cache lookup keyed by URL with the network call.
 */
public class RetrofitCache {

    /**
     * When isPost is true the cache is never read, though with saveCache it is still written.
     */
    public static <T> x<T> load(final String cacheKey, x<T> observable, boolean saveCache, boolean isPost ) {

        // Emits the cached value if one exists, otherwise completes empty
        x<T> memoryObservable = x.a(new z<T>() {
                    @Override
                    public void subscribe(y<T> emitter) throws Exception {
                        // The unchecked cast fails only at the consumer if the stored value has
                        // another type than T.
                        T t = (T) h.a(cacheKey);
                        if (t != null) {
                            emitter.a(t);
                        } else {
                            emitter.c();
                        }
                    }
                })
                .c(a.b.l.a_2.b())
                .a(a_2.a());

        x<T> values = observable;
        if (saveCache) {
            // Writes each network value to the cache before passing it on unchanged.
            values = observable.o(new a.b.f.h<T, T>() {
                @Override
                public T apply(T t) throws Exception {
                    h.a(cacheKey, t);
                    return t;
                }
            });
        }

        if (isPost) {
            return values;
        } else {
            // Concatenates cache then network and keeps only the first item, so a cache hit skips
            // the network value; on a miss the empty cache stream lets the network value through.
            return x
                    .a(memoryObservable, values)
                    .q()
                    .j();
        }

    }


}
