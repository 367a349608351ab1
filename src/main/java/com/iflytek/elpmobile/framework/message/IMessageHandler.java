/*
 * Callback that MessageCenter calls for every message it dispatches.
 */
package com.iflytek.elpmobile.framework.message;

import android.os.Message;

public interface IMessageHandler {
	public boolean onMessage(Message msg);
}
