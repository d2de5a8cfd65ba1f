/*
 * Extends the base license data with a computer name, network interfaces and a key type, and
 * scores how closely another record matches it as a fraction from 0.0 to 1.0.
 */
package MelreDex;

import IC_Hardware.NetworkInterface;

import java.util.ArrayList;

public class URIBuilderLicenseData extends MelreDexData{
	public enum LicenseKeyType{
		Fixed,Floating;
	}

	public String computerName;
	public byte[] creationDate;
	public byte[] licenseData;
	public String deactivationCode;
	public LicenseKeyType licenseKeyType;


	public ArrayList<NetworkInterface> networkInterfaces;

	public URIBuilderLicenseData(String computerName,ArrayList<NetworkInterface> networkInterfaces,String machineUUID, LicenseKeyType licenseKeyType)
	{
		super(machineUUID);
		productName = "iSee Ui Builder";
		this.computerName = computerName;
		this.networkInterfaces = networkInterfaces;
		this.licenseKeyType = licenseKeyType;
	}

	/**
	 * The interface list is copied into a new list, but the byte arrays and the list elements stay
	 * shared with urd.
	 */
	public URIBuilderLicenseData(URIBuilderLicenseData urd)
	{
		super(urd);

		this.computerName = urd.computerName;
		this.creationDate = urd.creationDate;
		this.licenseData = urd.licenseData;
		this.deactivationCode = urd.deactivationCode;
		this.licenseKeyType = urd.licenseKeyType;
		this.networkInterfaces = new ArrayList<NetworkInterface>(urd.networkInterfaces);
	}

	/**
	 * The base compare supplies [matches, compared], and a differing key type gives 0.0 at once.
	 * Example: base gives [2,3], equal computer names give 3/4, and one interface with the same
	 * display name and MAC gives 4/5 = 0.8.
	 */
	public double compare(URIBuilderLicenseData urd) {

		double result = 0.0;
		int[] results = super.compare(urd);

		int compared = results[1];
		int score = results[0];

		if(licenseKeyType != urd.licenseKeyType)
		{
			return 0.0;
		}
		
		if(computerName != null && urd.computerName != null)
		{
			if(computerName.equals(urd.computerName))
			{
				score++;
			}
			compared++;
		}
		
		int interfaceScore = 0;
		int interfaceCompared = 0;
		
		if(networkInterfaces != null)
		{
			//compare the MAC address of each interface with the first interface of the same display name
			for (NetworkInterface networkInterface : networkInterfaces)
			{
				// Only the first interface in urd with the same display name is compared;
				// interfaces without a counterpart are not counted.
				for (NetworkInterface refNetworkInterface : urd.networkInterfaces)
				{
					if(refNetworkInterface.getDisplayName().equals(networkInterface.getDisplayName()))
					{
						if(refNetworkInterface.getMacAddress().equals(networkInterface.getMacAddress()))
						{
							interfaceScore++;
						}

						interfaceCompared++;
						
						break;
					}
				}
			}

		}

		score += interfaceScore;
		compared += interfaceCompared;
		
		// When nothing was compared the result stays 0.0 instead of dividing by zero.
		if(compared > 0)
		{
			result += ((double)score/(double)compared);
		}

		return result;
	}

}
