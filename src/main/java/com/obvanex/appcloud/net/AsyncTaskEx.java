package com.obvanex.appcloud.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用自己的异步任务，用法同 android.os.AsyncTask。
 *
 * 与系统 AsyncTask 不同，cancel 与 isCancelled 可被子类重写；可在任意线程 execute，
 * onPreExecute 在调用线程执行，进度与结果都回到主线程。
 * 普通任务在公共线程池中执行，下载任务（executeDownload）在单独的线程池中执行，
 * 暂停的下载（在 m_sLock 上等待）不会占用普通任务的线程。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
	private static final String TAG = "AsyncTaskEx";

	/** 普通任务的线程数 */
	private static final int POOL_SIZE = 5;

	/** 下载任务暂停/继续时使用的锁 */
	protected static final Object m_sLock = new Object();

	private static final ExecutorService m_sExecutor = Executors.newFixedThreadPool(POOL_SIZE,
			new TaskThreadFactory("AsyncTaskEx #"));

	private static final ExecutorService m_sDownloadExecutor = Executors
			.newCachedThreadPool(new TaskThreadFactory("AsyncTaskEx download #"));

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private final AtomicBoolean mExecuted = new AtomicBoolean();
	private volatile Params[] mParams;
	private final FutureTask<Result> mFuture;

	public AsyncTaskEx() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Result result = null;
				try {
					result = doInBackground(mParams);
				} catch (Throwable tr) {
					mCancelled.set(true);
					throw tr;
				} finally {
					postResult(result);
				}
				return result;
			}
		}) {
			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					// 未开始执行就被取消，仍要通知 onCancelled
					if (!mTaskInvoked.get()) {
						postResult(null);
					}
				}
			}
		};
	}

	/** 后台执行的任务 */
	protected abstract Result doInBackground(Params... params);

	/** 任务执行前，在调用 execute 的线程执行 */
	protected void onPreExecute() {
	}

	/** 任务完成后在主线程执行，任务被取消时不执行 */
	protected void onPostExecute(Result result) {
	}

	/** publishProgress 之后在主线程执行 */
	protected void onProgressUpdate(Progress... values) {
	}

	/** 任务被取消后在主线程执行，代替 onPostExecute */
	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	/**
	 * 取消任务，任务结束后回调 onCancelled 而不是 onPostExecute。
	 *
	 * @param mayInterruptIfRunning 是否中断正在执行任务的线程
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * 在公共线程池中执行任务，可在任意线程调用。
	 */
	public final AsyncTaskEx<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(m_sExecutor, params);
	}

	/**
	 * 在下载线程池中执行任务，用于长时间的下载（可暂停）。
	 */
	public final AsyncTaskEx<Params, Progress, Result> executeDownload(Params... params) {
		return executeOnExecutor(m_sDownloadExecutor, params);
	}

	private AsyncTaskEx<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (!mExecuted.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		onPreExecute();
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	/**
	 * 可在任意线程调用，进度在主线程通过 onProgressUpdate 更新。任务被取消后不再更新。
	 */
	protected final void publishProgress(final Progress... values) {
		if (!mCancelled.get()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postResult(final Result result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}

	private void finish(Result result) {
		if (mCancelled.get()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
	}

	private static class TaskThreadFactory implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);
		private final String mPrefix;

		TaskThreadFactory(String prefix) {
			mPrefix = prefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, mPrefix + mCount.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	}
}
