/*
 * Runs a looper thread whose message handler is a PageMessageHandler bound to this thread, and
 * keeps a paused flag that rendering code can check and wait on. getHandler and getQueue return
 * null until run has prepared the looper, so callers must let the thread start before posting to
 * it or calling isQuitting. pauseRendering only sets the flag. resumeRendering clears it and
 * notifies whatever is waiting on this thread's monitor.
 */
package com.velvivex.Gaaiho.Reader;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundThread extends Thread
{
	private Handler handler;
	private MessageQueue queue;
	PageView view;
	AtomicBoolean paused;
	
	public BackgroundThread(PageView view)
	{
		this.view = view;
		paused = new AtomicBoolean(false);
	}
	
	public final Handler getHandler() { return handler; }
	public final MessageQueue getQueue() { return queue; }
	
	public final boolean isQuitting()
	{
		synchronized (queue)
		{
			try {
				// Reads the queue's private mQuiting field through reflection. Any failure, such
				// as the field not existing, is printed and reported as false.
				Field mQuiting = queue.getClass().getDeclaredField("mQuiting");
				mQuiting.setAccessible(true);
				return mQuiting.getBoolean(queue);
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	public final void pauseRendering()
	{
		ReaderFileUtils.doNothing();
		paused.set(true);
	}
	
	public final void resumeRendering()
	{
		if (paused.get()) {
			ReaderFileUtils.doNothing();
			paused.set(false);
			synchronized (this)
			{
				notify();
			}
		}
	}
	
	@Override
	public final void run()
	{
		setName("GaaihoDocReader BackgroundThread");
		Looper.prepare();
		handler = new PageMessageHandler(this);
		handler.getLooper();
		queue = Looper.myQueue();
		Looper.loop();
	}
}
