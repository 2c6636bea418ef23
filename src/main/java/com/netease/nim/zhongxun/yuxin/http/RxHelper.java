/*
 * Supplies RxJava transformers for requests. handleResult turns each StatusCode response into
 * either a pass-through of that response or an ApiException error depending on its code. It also
 * ends the stream when a chosen lifecycle event arrives and moves delivery to the Android main
 * thread. getObservaleTransformer only sets the threads.
 */
package com.netease.nim.zhongxun.yuxin.http;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import com.netease.nim.uikit.api.ActivityLifeCycleEvent;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;

public class RxHelper {


    /**
     * 处理返回值
     */
    public static <T> ObservableTransformer<StatusCode<T>, StatusCode<T>> handleResult(final ActivityLifeCycleEvent event, final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject) {
        return new ObservableTransformer<StatusCode<T>, StatusCode<T>>() {
            @Override
            public ObservableSource<StatusCode<T>> apply(Observable<StatusCode<T>> tx) {
                // Only the first event equal to the given one is taken, so the stream below stops
                // on that event and ignores any later ones.
                Observable lifeCycleObservable = lifecycleSubject.filter(new Predicate<ActivityLifeCycleEvent>() {
                    @Override
                    public boolean test(ActivityLifeCycleEvent activityLifeCycleEvent) throws Exception {
                        return activityLifeCycleEvent.equals(event);
                    }
                }).firstElement().toObservable();
                // The io subscribeOn sits nearer the source, so the request is subscribed on the
                // io scheduler; results are observed on the main thread.
                return tx.flatMap(new Function<StatusCode<T>, ObservableSource<StatusCode<T>>>() {
                    @Override
                    public ObservableSource<StatusCode<T>> apply(StatusCode<T> response) throws Exception {

                        // Code 0 counts as success; any other code, for example 5, becomes
                        // ApiException(5, response), which goes to onError instead of onNext.
                        return response.getCode() == 0 ?
                                createData(response) :
                                Observable.error(new ApiException(response.getCode(),response));
                    }
                })
                        .takeUntil(lifeCycleObservable)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 生成Observable
     */
    private static <T> Observable<StatusCode<T>> createData(final StatusCode<T> response) {
        // Emits the already-received response once and then completes; anything thrown by the
        // emitter calls is routed to onError.
        return Observable.create(new ObservableOnSubscribe<StatusCode<T>>() {
            @Override
            public void subscribe(ObservableEmitter<StatusCode<T>> emitter) throws Exception {
                try {
                    emitter.onNext(response);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Raw-typed, so it applies to any Observable: work is subscribed on io and results are
     * observed on the Android main thread.
     */
    public static ObservableTransformer getObservaleTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable x) {
                return x.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


}
