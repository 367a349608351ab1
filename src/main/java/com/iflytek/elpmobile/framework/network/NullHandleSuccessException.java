/*
 * Unchecked error BaseNetworkManager throws, and rethrows past its catch blocks, when a
 * non-CommanHandler succeeds but no success-result listener is set.
 */
package com.iflytek.elpmobile.framework.network;

public class NullHandleSuccessException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public NullHandleSuccessException(String detailMessage) {
		super(detailMessage);
	}
}
