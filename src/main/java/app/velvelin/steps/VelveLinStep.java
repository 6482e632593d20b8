package app.velvelin.steps;

import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

import app.task.QueuedTask;
import app.task.TransactionContext;

/**
 * A {@code QueuedTask} working on the {@code UploadContext}
 * of a {@code TransactionContext}
 */
public abstract class VelveLinStep extends QueuedTask<UploadContext> {
    /**
     * Interrupts the {@code TransactionContext}, marks its
     * {@code UploadContext} as failed and publishes a copy of it.
     * @param ctx The {@code TransactionContext} failed to continue
     * @param err Reason in {@code UploadError}
     */
    public void fail(TransactionContext<UploadContext> ctx, UploadError err) {
        if (ctx == null) {
            return;
        }

        // The context is interrupted even when it holds no data to mark.
        ctx.interrupt();

        UploadContext info = ctx.getData();
        if (info != null) {
            info.setState(GameUpState.ERROR);
            info.setError(err);
            try {
                // Listeners get a shallow clone. Later state changes do not alter it, but it
                // shares the error and upload info objects with the live data.
                ctx.update(info.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the new state on the {@code UploadContext} and publishes
     * a copy of it through {@code TransactionContext.update()}
     * @param ctx Target {@code TransactionContext}
     * @param newState The new state to inform {@code TransactionContext}
     */
    public void advance(TransactionContext<UploadContext> ctx, GameUpState newState) {
        // A null context or null state is ignored and nothing is published.
        if (ctx == null || newState == null) {
            return;
        }

        UploadContext info = ctx.getData();
        if (info != null) {
            try {

                // The state is set on the live data before cloning. If clone threw, the change
                // would stay with nothing published.
                info.setState(newState);
                ctx.update(info.clone());

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
