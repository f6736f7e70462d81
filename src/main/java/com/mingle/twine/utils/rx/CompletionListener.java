/*
 * Base observer for Completables. It ignores the subscription handle and logs any error, so
 * subclasses supply only onComplete.
 */
package com.mingle.twine.utils.rx;

import com.mingle.global.utils.LogUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public abstract class CompletionListener
        implements CompletableObserver
{
    @Override
    public void onSubscribe(Disposable disposable)
    {
    }

    @Override
    public void onError(Throwable throwable)
    {
        LogUtils.logException(throwable);
    }
}
