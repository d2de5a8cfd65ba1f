/*
 * Keeps application settings in a static Properties table that is persisted as XML at
 * AppData\properties.xml under the application folder. loadProperties must run before getProperty
 * or setProperty, because appProp is only created there. setProperty changes memory only, until
 * storeProperties writes the whole table back.
 */
package Settings;

import MelreDex.URIBuilderLicenseData;

import URI_Builder.URI_Builder_contribution;
import URI_Builder.URI_Builder_view;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class Settings {

	//store property values 
	private static Properties appProp; 
	
	//name of .xml file used to store properties 
	private static String propertiesFileName = "properties.xml"; 

	
	/**
	 * Each constant pairs the key stored in the XML, which can differ from the constant name, with
	 * the value returned when that key is missing.
	 */
	public enum SettingsFields {
		
		LicenseTypeSelected("LicenseTypeSelected", URIBuilderLicenseData.LicenseKeyType.Fixed.name()),
		LicenseSeverIPAddress("LicenseServerIPAddress licenses", ""),
		licenseServerPort("LicenseServerPort", ""),
		SettingObjectAllowedOutOfBounds("ObjectOutOfBounds", "true")
		//add fields here before constructor
		;

		private final String label;
		private final String defaultValue;
		
		private SettingsFields(String label,String defaultValue){
			this.label = label;
			this.defaultValue = defaultValue;
		}  
	};
	
	
	/**
	 * Always replaces appProp with a fresh table; a missing or zero-length file leaves it empty,
	 * so every getProperty returns its default.
	 */
	public static void loadProperties() throws IOException{
		appProp = new Properties();
		
		File propertiesFile = new File(getStoredPropertiesPath());
		
		if(propertiesFile != null && propertiesFile.exists()){
			FileInputStream in = null;
			try {
				in = new FileInputStream(propertiesFile);
				if(in.available()>0){
					appProp.loadFromXML(in);
				}		
			} catch (InvalidPropertiesFormatException e) {
				throw e;
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e){
				throw e;
			}
		}
	}
	

	/**
	 * Stores the properties in a properties.xml file inside the application folder location (see getStoredPropertiesPath())
	 * 
	 * @throws IOException
	 */
	public static void storeProperties() throws IOException{
		File propertiesFile = new File(getStoredPropertiesPath());
		
		//create the development AppData folder when the properties file is stored there and the folder is missing
		String devAppDataFolderPath = "C:\\Users\\Gebruiker\\OneDrive - Example Corp\\Documenten\\Projects\\Eigen Programma's\\Java Eclipse\\URI_Builder\\target\\AppData";  
		File devAppDataFolder = new File(devAppDataFolderPath);
		// Only this one fixed folder is created when missing; for any other parent, createNewFile
		// needs the folder to exist already.
		if(propertiesFile.getParentFile().equals(devAppDataFolder) && !devAppDataFolder.exists()){
			devAppDataFolder.mkdir(); 
		}
		
		if(!propertiesFile.exists()){
			propertiesFile.createNewFile();
		}
		try {
			// Rewrites the whole file with every key in appProp, under a header comment.
			appProp.storeToXML(new FileOutputStream(propertiesFile), "Do not adjust these settings!");
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			// Shows the path to the user before rethrowing.
			URI_Builder_view.showMessage("error. propertiesFile abs path: " + propertiesFile.getAbsolutePath());
			throw e;
		}
	}
	

	/**
	 * Sets the setting to the given value.
	 * <p>
	 * Note that changes to the settings are not stored after restarting the application when you don't store the properties using storeProperties.
	 * </p>
	 * @param field
	 * @param newValue
	 */
	public static void setProperty(SettingsFields field,String newValue){
		appProp.setProperty(field.label, newValue);
	}

	public static String getProperty(SettingsFields field){
		// Falls back to the field's default when the key is absent, e.g. ObjectOutOfBounds gives
		// "true" until it is set.
		return appProp.getProperty(field.label,field.defaultValue);

	}

	
	private static String getStoredPropertiesPath(){
		// Joins the application folder path directly to AppData\, so that path must end with a
		// separator.
		String storedPropsFilePath = URI_Builder_contribution.getApplicationFolderPath() + "AppData\\" + propertiesFileName; 
		return storedPropsFilePath;  
	}

}
