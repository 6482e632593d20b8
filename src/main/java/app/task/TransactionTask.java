package app.task;

public abstract class TransactionTask<PACK> {
	public boolean running;
	/**
	 * Build breakdown sub-task.
	 */
	public abstract void execute(TransactionContext<PACK> context);

	public void onStart(TransactionContext<PACK> context){}

	public void onStop(){}

	public boolean isRunning(){
		synchronized (this){
			return running;
		}
	}
	/**
	 * Start task.
	 */
	public final void start(TransactionContext<PACK> context) {
		synchronized (this){
			running = true;
			onStart(context);
		}

	}
	/**
	 * Stop task.
	 */
	public void stop() {
		synchronized (this){
			running = false;
			onStop();
		}
	}
}
