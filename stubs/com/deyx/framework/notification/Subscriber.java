// Replacement of the maker's framework module (not served anywhere): receives published events.
package com.deyx.framework.notification;

public interface Subscriber<T> {
	void onEvent(T event);
}
