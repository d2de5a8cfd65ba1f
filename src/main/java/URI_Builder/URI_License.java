package URI_Builder;

import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;

import Settings.Settings;

import IC_Hardware.NetworkInterface;

import MelreDex.URIBuilderLicenseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the license of this builder and the methods to request, convert, store and verify it.
 * A license is valid only when it was made for this computer and its signature checks against
 * the public key of the license issuer (resource License/issuer_public.key).
 */
public class URI_License {

	// the license in use, null when there is none
	private static FloatingLicense license = null;

	// the commuted license loaded from the application folder, null when there is none
	private static CommutedLicense commutedLicense = null;

	// the lowest match of the license data with this computer that is accepted
	private static final double MIN_MATCH = 0.75;

	public static final String LICENSE_FILE_NAME = "license.lic";
	private static final String COMMUTED_LICENSE_FILE_NAME = "commutedLicense.lic";
	private static final String ISSUER_KEY_RESOURCE = "License/issuer_public.key";

	// ***********************************************************************************
	// License request
	// ***********************************************************************************

	/**
	 * Collects the license data of this computer: computer name, network interfaces, machine id
	 * and the license type chosen in the settings.
	 */
	public static URIBuilderLicenseData makeLicenseRequest() throws IOException {
		String computerName = InetAddress.getLocalHost().getHostName();
		ArrayList<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		URIBuilderLicenseData.LicenseKeyType keyType = URIBuilderLicenseData.LicenseKeyType.valueOf(
				Settings.getProperty(Settings.SettingsFields.LicenseTypeSelected));
		return new URIBuilderLicenseData(computerName, interfaces, getMachineUUID(), keyType);
	}

	/**
	 * Reads the machine id of the operating system, or gives null when it has none to read.
	 */
	private static String getMachineUUID() {
		for (String path : new String[] { "/etc/machine-id", "/var/lib/dbus/machine-id" }) {
			File idFile = new File(path);
			try {
				if (idFile.canRead()) {
					return new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8).trim();
				}
			} catch (IOException e) {
				// try the next location
			}
		}
		return null;
	}

	// ***********************************************************************************
	// Conversions (Java serialization)
	// ***********************************************************************************

	public static byte[] convertLicenseClassToByteArray(Object licenseObject) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(licenseObject);
		}
		return bytes.toByteArray();
	}

	public static byte[] convertCommutedLicenseClassToByteArray(CommutedLicense commutedLicense) throws IOException {
		return convertLicenseClassToByteArray(commutedLicense);
	}

	public static URIBuilderLicenseData convertLicenseRequestByteArrayToClass(byte[] bytes) throws IOException, ClassNotFoundException {
		return (URIBuilderLicenseData) convertByteArrayToClass(bytes);
	}

	public static FloatingLicense convertFloatingLicenseByteArrayToClass(byte[] bytes) throws IOException, ClassNotFoundException {
		return (FloatingLicense) convertByteArrayToClass(bytes);
	}

	public static CommutedLicense convertCommutedLicenseByteArrayToClass(byte[] bytes) throws IOException, ClassNotFoundException {
		return (CommutedLicense) convertByteArrayToClass(bytes);
	}

	private static Object convertByteArrayToClass(byte[] bytes) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		}
	}

	// ***********************************************************************************
	// License in use
	// ***********************************************************************************

	public static void setLicense(FloatingLicense newLicense) {
		license = newLicense;
	}

	public static boolean isNull() {
		return license == null;
	}

	public static String getLicenseId() {
		return license == null ? null : license.licenseForClient.licenseId;
	}

	/**
	 * Loads the license file of a fixed license from the application folder.
	 */
	public static void loadFixedLicense() throws IOException, ClassNotFoundException {
		File licenseFile = getAppDataFile(LICENSE_FILE_NAME);
		license = licenseFile.exists() ? convertFloatingLicenseByteArrayToClass(Files.readAllBytes(licenseFile.toPath())) : null;
	}

	/**
	 * The license in use is valid when it was made for this computer, its signature checks
	 * against the license issuer's public key and, for a commuted license, its date has not passed.
	 */
	public static boolean verifyLicense() throws Exception {
		if (license == null || license.licenseForClient == null || license.licenseForClient.licenseData == null) {
			return false;
		}
		FloatingLicense.LicenseForClient licenseForClient = license.licenseForClient;
		if (licenseForClient.licenseData.compare(makeLicenseRequest()) < MIN_MATCH) {
			return false;
		}
		if (commutedLicense != null && commutedLicense.license == license && commutedLicense.commutedUntil.before(new Date())) {
			return false;
		}
		PublicKey issuerKey = getIssuerPublicKey();
		if (issuerKey == null || licenseForClient.signature == null) {
			return false;
		}
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(issuerKey);
		signature.update(licenseForClient.licenseId.getBytes(StandardCharsets.UTF_8));
		signature.update(convertLicenseClassToByteArray(licenseForClient.licenseData));
		return signature.verify(licenseForClient.signature);
	}

	/**
	 * The public key of the license issuer, or null when the application does not hold it.
	 */
	private static PublicKey getIssuerPublicKey() throws Exception {
		try (InputStream in = URI_License.class.getClassLoader().getResourceAsStream(ISSUER_KEY_RESOURCE)) {
			if (in == null) {
				return null;
			}
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(in.readAllBytes()));
		}
	}

	// ***********************************************************************************
	// Commuted license
	// ***********************************************************************************

	public static void storeCommutedLicense(CommutedLicense commutedLicenseBundle) throws IOException {
		File commutedFile = getAppDataFile(COMMUTED_LICENSE_FILE_NAME);
		commutedFile.getParentFile().mkdirs();
		Files.write(commutedFile.toPath(), convertCommutedLicenseClassToByteArray(commutedLicenseBundle));
	}

	/**
	 * Loads the stored commuted license and makes it the license in use.
	 */
	public static void loadCommutedLicense() throws IOException, ClassNotFoundException {
		commutedLicense = getCommutedLicense();
		license = commutedLicense == null ? null : commutedLicense.license;
	}

	/**
	 * @return the stored commuted license, or null when none is stored
	 */
	public static CommutedLicense getCommutedLicense() throws IOException {
		File commutedFile = getAppDataFile(COMMUTED_LICENSE_FILE_NAME);
		if (!commutedFile.exists()) {
			return null;
		}
		try {
			return convertCommutedLicenseByteArrayToClass(Files.readAllBytes(commutedFile.toPath()));
		} catch (ClassNotFoundException e) {
			throw new IOException("The commuted license file is damaged", e);
		}
	}

	public static void deleteCommutedLicenseFiles() {
		getAppDataFile(COMMUTED_LICENSE_FILE_NAME).delete();
		if (commutedLicense != null && commutedLicense.license == license) {
			license = null;
		}
		commutedLicense = null;
	}

	public static String getCommutedDateAsString() {
		return commutedLicense == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(commutedLicense.commutedUntil);
	}

	public static File getAppDataFile(String fileName) {
		return new File(URI_Builder_contribution.getApplicationFolderPath() + "AppData" + File.separator + fileName);
	}
}
