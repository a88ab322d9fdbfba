// Stand-in for the channel SDK's error, which is not served by any registry.
package com.changyou.isdk.core.exception;

public class ISDKException extends Exception {
	private final int m_errCode;

	public ISDKException(int code, String message) {
		super(message);
		m_errCode = code;
	}

	public int getErrCode() {
		return m_errCode;
	}
}
