package DalraVan;

import java.io.Serializable;
import java.util.Date;

/**
 * A floating license taken from the license server to use without connection until a date.
 */
public class CommutedLicense implements Serializable {

	private static final long serialVersionUID = 1L;

	public FloatingLicense license;
	public Date commutedUntil;

	public CommutedLicense(FloatingLicense license, Date commutedUntil) {
		this.license = license;
		this.commutedUntil = commutedUntil;
	}
}
