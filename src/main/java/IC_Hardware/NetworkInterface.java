package IC_Hardware;

import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Display name and MAC address of a network interface of this computer, kept in license data.
 */
public class NetworkInterface implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayName;
	private String macAddress;

	public NetworkInterface(String displayName, String macAddress) {
		this.displayName = displayName;
		this.macAddress = macAddress;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the MAC address as hexadecimal bytes separated by '-', e.g. "00-1A-2B-3C-4D-5E"
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Returns the interfaces of this computer that have a hardware (MAC) address.
	 */
	public static ArrayList<NetworkInterface> getNetworkInterfaces() throws SocketException {
		ArrayList<NetworkInterface> interfaces = new ArrayList<NetworkInterface>();
		for (java.net.NetworkInterface netInterface : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = netInterface.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sMac = new StringBuilder();
				for (byte b : mac) {
					sMac.append(sMac.length() > 0 ? "-" : "").append(String.format("%02X", b));
				}
				interfaces.add(new NetworkInterface(netInterface.getDisplayName(), sMac.toString()));
			}
		}
		return interfaces;
	}
}
