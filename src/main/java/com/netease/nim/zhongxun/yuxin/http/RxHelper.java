package com.netease.nim.zhongxun.yuxin.http;

import a.b.a.b.a_2;
import a.b.ab;
import a.b.ac;
import a.b.f.h;
import a.b.f.r;
import a.b.m.c_2;
import a.b.x;
import a.b.y;
import a.b.z;

import com.netease.nim.uikit.api.ActivityLifeCycleEvent;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;

public class RxHelper {


    /**
     * 处理返回值
     */
    public static <T> ac<StatusCode<T>, StatusCode<T>> handleResult(final ActivityLifeCycleEvent event, final c_2<ActivityLifeCycleEvent> lifeCycleEventBehaviorSubject) {
        return new ac<StatusCode<T>, StatusCode<T>>() {
            @Override
            public ab<StatusCode<T>> apply(x<StatusCode<T>> tx) {
                // Emits once, the first time the subject reports the given event; used to end the
                // request at that point.
                x lifeCycleObservable = lifeCycleEventBehaviorSubject.c(new r<ActivityLifeCycleEvent>() {
                    @Override
                    public boolean test(ActivityLifeCycleEvent activityLifeCycleEvent) throws Exception {
                        return activityLifeCycleEvent.equals(event);
                    }
                }).q().j();
                return tx.i(new h<StatusCode<T>, ab<StatusCode<T>>>() {
                    @Override
                    public ab<StatusCode<T>> apply(StatusCode<T> BaseInfoVoBaseResponseVo) throws Exception {

                        return BaseInfoVoBaseResponseVo.getCode() == 0 ?
                                createData(BaseInfoVoBaseResponseVo) :
                                x.a(new ApiException(BaseInfoVoBaseResponseVo.getCode(),BaseInfoVoBaseResponseVo));
                    }
                })
                        .u(lifeCycleObservable)
                        .c(a.b.l.a_2.b())
                        .f(a.b.l.a_2.b())
                        .c(a_2.a())
                        .a(a_2.a());
            }
        };
    }

    /**
     * 生成Observable
     */
    private static <T> x<StatusCode<T>> createData(final StatusCode<T> vpiResponse) {
        return x.a(new z<StatusCode<T>>() {
            @Override
            public void subscribe(y<StatusCode<T>> emitter) throws Exception {
                try {
                    emitter.a(vpiResponse);
                    emitter.c();
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        });
    }

    /**
     * Raw-typed helper that applies the same thread switching without the result check.
     */
    public static ac getObservaleTransformer() {
        return new ac() {
            @Override
            public ab apply(x x) {
                return x.c(a.b.l.a_2.b()).a(a_2.a());
            }
        };
    }


}
