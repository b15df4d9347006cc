/* Stand-in for the push server's client (GoPush): what the connection reports. */
package com.ks.gopush.cli;

import java.util.ArrayList;

public interface GoPushListener {

	void onOpen();

	void onOnlineMessage(ClientMessage message);

	void onOfflineMessage(ArrayList<ClientMessage> messages);

	void onError(Throwable e, int errorCode);

	void onClose();
}
