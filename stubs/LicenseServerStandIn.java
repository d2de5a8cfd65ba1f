/*
 * STAND-IN for the floating licence server, which is not part of this project. It speaks the
 * framing of DalraVan.LicenseSocket on the port given on its command line, asks each client for
 * its client info, reads it, and refuses every licence and commute request with
 * NoLicenseAvailable. It never hands out a licence.
 *
 * Start (after the build): java -cp target/classes stubs/LicenseServerStandIn.java <port>
 */
import DalraVan.LicenseSocket;
import DalraVan.LicenseSocket.SocketHeaderMessages;

import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenseServerStandIn {

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("Licence server stand-in listening on port " + server.getLocalPort());
			while (true) {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			}
		}
	}

	private static void serve(Socket client) {
		try {
			LicenseSocket socket = new LicenseSocket(client);
			socket.socketWrite(SocketHeaderMessages.RequestClientInfo);
			Object header = socket.socketRead();
			if (header == SocketHeaderMessages.SendClientInfo) {
				byte[] clientInfo = (byte[]) socket.socketRead();
				System.out.println("Client info received: " + clientInfo.length + " bytes");
			}
			while (!socket.isClosed()) {
				header = socket.socketRead();
				System.out.println("Received: " + header);
				if (header == SocketHeaderMessages.RequestLicense || header == SocketHeaderMessages.RequestCommuteLicense) {
					socket.socketWrite(SocketHeaderMessages.NoLicenseAvailable);
				}
			}
		} catch (EOFException e) {
			System.out.println("Client closed the connection");
		} catch (IOException e) {
			System.out.println("Connection ended: " + e.getMessage());
		}
	}
}
