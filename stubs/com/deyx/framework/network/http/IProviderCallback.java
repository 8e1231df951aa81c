// Replacement of the maker's framework module (not served anywhere): the result of a request; -6 is a network error.
package com.deyx.framework.network.http;

public interface IProviderCallback<T> {
	void onSuccess(T result);

	void onFailed(int errorCode, String msg, Object extra);

	void onCancel();
}
