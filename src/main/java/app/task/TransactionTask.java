/*
 * Base unit of work for a scheduler: cancel sets the flag and calls onCancel, and stop clears it
 * and calls onStop, each under the task's monitor, which isCancelled also takes.
 */
package app.task;

public abstract class TransactionTask<PACK> {
	public boolean cancelled;
	/**
	 * Build breakdown sub-task.
	 */
	public abstract void execute(TransactionContext<PACK> context);

	public void onCancel(TransactionContext<PACK> context){}

	public void onStop(){}

	public boolean isCancelled(){
		synchronized (this){
			return cancelled;
		}
	}
	/**
	 * Cancel task.
	 */
	public final void cancel(TransactionContext<PACK> context) {
		synchronized (this){
			cancelled = true;
			onCancel(context);
		}

	}
	/**
	 * Stop task.
	 */
	public void stop() {
		synchronized (this){
			cancelled = false;
			onStop();
		}
	}
}
