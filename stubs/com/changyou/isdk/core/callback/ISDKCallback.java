// Stand-in for the channel SDK's callback, which is not served by any registry.
package com.changyou.isdk.core.callback;

import com.changyou.isdk.core.exception.ISDKException;

public interface ISDKCallback<T> {
	void onSuccess(T data);

	void onError(ISDKException e);
}
