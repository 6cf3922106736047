package cn.selnetro.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot background job: execute() runs doInBackground on a worker thread and returns at once;
 * the result is then posted to the main looper, where onPostExecute runs. If cancel was called
 * before that, or the owner activity is finishing by then, onCancelled runs instead.
 */
public abstract class SdkAsyncTask<T> {

	private volatile boolean cancelled = false;
	private Thread worker;

	protected abstract T doInBackground();

	/** Runs on the main thread with the result of doInBackground. */
	protected abstract void onPostExecute(T result);

	/** Runs on the main thread instead of onPostExecute when the task was cancelled. */
	protected abstract void onCancelled();

	/** The activity the result is for. */
	public abstract Activity getOwnerActivity();

	public void execute() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				if (!cancelled) {
					result = doInBackground();
				}
				final T postResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Activity owner = getOwnerActivity();
						if (cancelled || (owner != null && owner.isFinishing())) {
							onCancelled();
						} else {
							onPostExecute(postResult);
						}
					}
				});
			}
		}, "SdkAsyncTask");
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Marks the task cancelled, so onCancelled runs in place of onPostExecute; with
	 * mayInterruptIfRunning the worker thread is also interrupted.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning && worker != null) {
			worker.interrupt();
		}
	}
}
