// Stands in for apollo-rx2-support's Rx2Apollo (not served): turns an ApolloCall of
// apollo-runtime 0.4.4 into an Observable of its responses.
package com.apollographql.apollo.rx2;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import io.reactivex.Observable;

public final class Rx2Apollo {

    private Rx2Apollo() {
    }

    /**
     * Enqueues the call on subscribe and completes when the call reports COMPLETED. Disposing
     * cancels the call.
     */
    public static <T> Observable<Response<T>> from(final ApolloCall<T> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            call.enqueue(new ApolloCall.Callback<T>() {
                @Override
                public void onResponse(Response<T> response) {
                    if (!emitter.isDisposed()) emitter.onNext(response);
                }

                @Override
                public void onFailure(ApolloException e) {
                    emitter.tryOnError(e);
                }

                @Override
                public void onStatusEvent(ApolloCall.StatusEvent event) {
                    if (event == ApolloCall.StatusEvent.COMPLETED) emitter.onComplete();
                }
            });
        });
    }
}
