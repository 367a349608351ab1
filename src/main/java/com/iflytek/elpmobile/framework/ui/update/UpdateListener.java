/*
 * Callbacks for an update check: its outcome (new version, already current, failed) and the user's
 * choice in the update dialog, as relayed by UpdateHelper.
 */
package com.iflytek.elpmobile.framework.ui.update;

public interface UpdateListener {
	public void onHasNew(final UpdateInfo updateInfo);

	public void onAlreadyNew();

	public void onFailed(String message);

	public void onPostChoiced(boolean isForceUpdate);

	public void onCancelChoiced();

	public void onIgnoreChoiced();
}
