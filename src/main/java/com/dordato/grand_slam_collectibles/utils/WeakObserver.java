/*
 * Forwards RxJava Observer events to callbacks while holding its target only through a weak
 * reference. Each event first takes the target from the reference. When the target has been
 * garbage collected or the matching action is null, the event is dropped; otherwise the action is
 * called with the target and the event's value. The three-argument constructor leaves completion
 * without an action.
 */
package com.dordato.grand_slam_collectibles.utils;

import java.lang.ref.WeakReference;

import rx.Observer;
import rx.functions.Action1;
import rx.functions.Action2;

public final class WeakObserver<TARGET, RESPONSE> implements Observer<RESPONSE>
{
    /**
     * Because the reference is weak, a pending subscription does not keep the target from being
     * collected.
     */
    private final WeakReference<TARGET> targetRef;

    private final Action2<TARGET, RESPONSE> onNextDelegateAction;
    private final Action2<TARGET, Throwable> onErrorDelegateAction;
    private final Action1<TARGET> onCompleteDelegateAction;

    public WeakObserver(TARGET target,
                        Action2<TARGET, RESPONSE> onNextDelegateAction,
                        Action2<TARGET, Throwable> onErrorDelegateAction)
    {
        this.targetRef = new WeakReference<>(target);
        this.onNextDelegateAction = onNextDelegateAction;
        this.onErrorDelegateAction = onErrorDelegateAction;
        this.onCompleteDelegateAction = null;
    }

    public WeakObserver(TARGET target,
                        Action2<TARGET, RESPONSE> onNextDelegateAction,
                        Action2<TARGET, Throwable> onErrorDelegateAction,
                        Action1<TARGET> onCompleteDelegateAction)
    {
        this.targetRef = new WeakReference<>(target);
        this.onNextDelegateAction = onNextDelegateAction;
        this.onErrorDelegateAction = onErrorDelegateAction;
        this.onCompleteDelegateAction = onCompleteDelegateAction;

    }

    @Override
    public void onNext(RESPONSE response)
    {
        // The local variable holds a strong reference for the length of the call, so the target
        // cannot be collected between the null check and the action.
        TARGET target = targetRef.get();
        if (target != null && onNextDelegateAction != null)
        {
            onNextDelegateAction.call(target, response);
        }
    }

    @Override
    public void onError(Throwable t)
    {
        TARGET target = targetRef.get();
        if (target != null && onErrorDelegateAction != null)
        {
            onErrorDelegateAction.call(target, t);
        }
    }

    @Override
    public void onCompleted()
    {
        TARGET target = targetRef.get();
        if (target != null && onCompleteDelegateAction != null)
        {
            onCompleteDelegateAction.call(target);
        }
    }
}
