/*
 * Exercises the licence checks: a local server process that refuses every request, the floating
 * check against a port with nothing listening, the check under the loaded settings with no licence
 * present, the byte round trip of a licence request, a forged signature, and the score for another
 * machine's data. Settings are loaded once before all tests. The floating test reloads them in a
 * finally block so that its changed properties do not reach later tests.
 */
package URI_Builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DalraVan.FloatingLicense;

import Settings.Settings;

import MelreDex.URIBuilderLicenseData;

import Socket.LicenseServerClientSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class LicenseTest {

	@org.junit.jupiter.api.BeforeAll
	static void loadSettings() throws Exception {
		Settings.loadProperties();
	}

	@Test
	void licenseServerStandInRefusesTheLicense() throws Exception {
		int port;
		// Binding to port 0 lets the system pick a free port. The socket is closed at once so the
		// number can be used afterwards.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Runs the source file with the java launcher of the running JDK, with the built classes
		// on the class path and the chosen port as its argument.
		Process standIn = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/classes",
				"stubs/LicenseServerStandIn.java", Integer.toString(port)).redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its first line, which it does after binding, so the
			// connect below finds a listening socket.
			new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			LicenseServerClientSocket.connect("127.0.0.1", port);
			LicenseServerClientSocket.requestLicense();
			// The server answers licence requests with NoLicenseAvailable, so no licence may be
			// stored.
			assertTrue(URI_License.isNull());
			LicenseServerClientSocket.close();
		} finally {
			// The server's accept loop never ends by itself, so the process is destroyed even when
			// an assertion fails.
			standIn.destroy();
		}
	}

	@Test
	void floatingCheckWithoutServerGivesMessage() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Settings.loadProperties();
		Settings.setProperty(Settings.SettingsFields.LicenseTypeSelected, URIBuilderLicenseData.LicenseKeyType.Floating.name());
		Settings.setProperty(Settings.SettingsFields.LicenseSeverIPAddress, "127.0.0.1");
		Settings.setProperty(Settings.SettingsFields.licenseServerPort, Integer.toString(port));
		try {
			// Nothing listens on the freed port, so the floating check must report the server as
			// unreachable.
			assertTrue(URI_Builder_view.checkLicense().contains("cannot be reached"));
		} finally {
			Settings.loadProperties();
		}
	}

	@Test
	void fixedCheckWithoutLicenseRefuses() {
		assertEquals("No licence is present on this computer.", URI_Builder_view.checkLicense());
	}

	@Test
	void licenseRequestRoundTripMatchesThisMachine() throws Exception {
		byte[] request = URI_License.convertLicenseClassToByteArray(URI_License.makeLicenseRequest());
		URIBuilderLicenseData readBack = URI_License.convertLicenseRequestByteArrayToClass(request);
		// The data read back from the bytes must score 1.0 against a fresh request for this
		// machine.
		assertEquals(1.0, readBack.compare(URI_License.makeLicenseRequest()), 0.0001);
	}

	@Test
	void forgedLicenseForThisMachineIsRefused() throws Exception {
		FloatingLicense.LicenseForClient forged = new FloatingLicense.LicenseForClient();
		forged.licenseId = "forged";
		forged.licenseData = URI_License.makeLicenseRequest();
		// The machine data is genuine but the signature bytes come from no signing, so
		// verification must fail.
		forged.signature = new byte[256];
		URI_License.setLicense(new FloatingLicense(forged));
		try {
			assertFalse(URI_License.verifyLicense());
		} finally {
			// Clearing the stored licence keeps later tests, such as the one expecting no licence,
			// independent of this one.
			URI_License.setLicense(null);
		}
	}

	@Test
	void licenseDataOfAnotherMachineScoresLow() throws Exception {
		URIBuilderLicenseData here = URI_License.makeLicenseRequest();
		// The key type matches, but the host, the empty list and the id differ, so the score must
		// stay under 0.75.
		URIBuilderLicenseData other = new URIBuilderLicenseData("other-host", new java.util.ArrayList<>(), "other-uuid", here.licenseKeyType);
		assertTrue(here.compare(other) < 0.75);
	}
}
