package com.taldaro.cm.sdk;

public interface Connector {
	/**
	 * Connects to the host.
	 * @see com.taldaro.cm.sdk.Connector#getHost
	 */
	public void connect() throws ConnectException;

	/**
	 * Disconnects from the host.
	 */
	public void disconnect();

	/**
	 * Returns the host.
	 * @return The host.
	 */
	public String getHost();

	/**
	 * Returns the toolkit instance, or null if there is none.
	 * @return The toolkit instance.
	 */
	public Toolkit getToolkit();

	/**
	 * Return true if the Connector instance is connected, false if not.
	 * 
	 * @return true if connected, false if not connected.
	 */
	public boolean isConnected();

}
