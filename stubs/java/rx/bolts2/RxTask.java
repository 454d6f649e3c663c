// Stands in for RxBolts2's RxTask (rx.bolts2, not served): turns a bolts Task into a Single.
package rx.bolts2;

import java.util.concurrent.CancellationException;

import bolts.Task;
import io.reactivex.Single;

public final class RxTask {

    private RxTask() {
    }

    /**
     * Succeeds with the task's result, fails with its error, or with a CancellationException when
     * the task was cancelled.
     */
    public static <T> Single<T> single(final Task<T> task) {
        return Single.create(emitter -> task.continueWith(t -> {
            if (t.isCancelled()) {
                emitter.tryOnError(new CancellationException());
            } else if (t.isFaulted()) {
                emitter.tryOnError(t.getError());
            } else {
                emitter.onSuccess(t.getResult());
            }
            return null;
        }));
    }
}
