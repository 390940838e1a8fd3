/*
 * Listener callbacks for card insertion and removal, and for download start or failure.
 */
package de.ixsavio.tools.chipcard;

import java.util.EventListener;

public interface DownloadListener extends EventListener {
	public void cardInserted();

	public void downloadStarted();

	public void downloadFailed(String place, short errorCode);

	public void cardRemoved();
}
