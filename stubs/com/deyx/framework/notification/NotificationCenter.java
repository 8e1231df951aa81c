// Replacement of the maker's framework module (not served anywhere): an event bus keyed by event class,
// delivering each published event to its subscribers on the main thread.
package com.deyx.framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenter {
	private static NotificationCenter sCenter = new NotificationCenter();
	private final Map<Class<?>, List<Subscriber<?>>> mSubscribers = new HashMap<Class<?>, List<Subscriber<?>>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static NotificationCenter defaultCenter() {
		return sCenter;
	}

	public synchronized <T> void subscriber(Class<T> clazz, Subscriber<? super T> subscriber) {
		List<Subscriber<?>> list = mSubscribers.get(clazz);
		if (list == null) {
			list = new ArrayList<Subscriber<?>>();
			mSubscribers.put(clazz, list);
		}
		if (!list.contains(subscriber))
			list.add(subscriber);
	}

	public synchronized <T> void unsubscribe(Class<T> clazz, Subscriber<? super T> subscriber) {
		List<Subscriber<?>> list = mSubscribers.get(clazz);
		if (list != null)
			list.remove(subscriber);
	}

	public void publish(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void deliver(Object event) {
		List<Subscriber<?>> list;
		synchronized (this) {
			List<Subscriber<?>> current = mSubscribers.get(event.getClass());
			if (current == null)
				return;
			list = new ArrayList<Subscriber<?>>(current);
		}
		for (Subscriber s : list)
			s.onEvent(event);
	}
}
