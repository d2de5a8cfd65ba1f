package DalraVan;

import MelreDex.URIBuilderLicenseData;

import java.io.Serializable;

/**
 * A license as the license issuer hands it to a client (by a license file or by the license server).
 */
public class FloatingLicense implements Serializable {

	private static final long serialVersionUID = 1L;

	public LicenseForClient licenseForClient;

	public FloatingLicense(LicenseForClient licenseForClient) {
		this.licenseForClient = licenseForClient;
	}

	/**
	 * The licensed client with the issuer's signature over the license id and the client data.
	 */
	public static class LicenseForClient implements Serializable {

		private static final long serialVersionUID = 1L;

		public String licenseId;
		public URIBuilderLicenseData licenseData;
		public byte[] signature;
	}
}
