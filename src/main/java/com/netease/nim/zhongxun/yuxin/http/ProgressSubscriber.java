package com.netease.nim.zhongxun.yuxin.http;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one app-server request: shows the progress dialog while it runs (cancelling the dialog
 * cancels the request), hands the reply to _onNext and a failure's message to _onError (the
 * server's message for a reply with an error code), and closes the dialog at the end.
 */
public abstract class ProgressSubscriber<T> implements Observer<StatusCode<T>>, ProgressCancelListener {

    private final Context context;
    private Disposable disposable;

    public ProgressSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        // The dialog is cancelable (true). Cancelling it disposes the request through
        // onCancelProgress.
        DialogMaker.showProgressDialog(context, context.getString(R.string.loading), true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancelProgress();
                    }
                });
    }

    @Override
    public void onNext(StatusCode<T> response) {
        _onNext(response);
    }

    @Override
    public void onError(Throwable e) {
        // Closed before _onError, so an error message never shows under the dialog.
        DialogMaker.dismissProgressDialog();
        if (e instanceof ApiException) {
            _onError(e.getMessage());
        } else {
            // Any failure other than an error-code reply is reported as the network being
            // unavailable.
            _onError(context.getString(R.string.network_is_not_available));
        }
    }

    @Override
    public void onComplete() {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onCancelProgress() {
        // Once disposed, the request sends neither onComplete nor onError.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected abstract void _onNext(StatusCode<T> response);

    protected abstract void _onError(String message);
}
