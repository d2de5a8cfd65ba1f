/*
 * Shows Swing file dialogs for project files, backups, images and license exchange files, and
 * returns the chosen File or null when the dialog is not approved. Each public chooser builds its
 * extension filters and passes them, with a start location, to the single private routine
 * getFileChooser. For project, backup and license files the result then goes through addExtension,
 * which appends the default filter's first extension when the name ends with none of its
 * extensions. The project chooser and one image chooser store the parent folder of the last pick
 * in static fields, so the next dialog of that kind opens there. getURIFileNameExtension separately classifies a file name by
 * the extension text it contains.
 */
package File;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class URIFileBrowser {
	/**
	 * Base project extension, written without the dot; it is public and not final, and
	 * backupFileExtension below is computed from it once when the class loads, so assigning a new
	 * value later leaves the backup extension unchanged.
	 */
	public static String fileExtension = "isui";
	/**
	 * Evaluates to "isui_backup"; getISUiBackupFileExtensionFilter adds the numbered forms
	 * "isui_backup_0" to "isui_backup_9" from it.
	 */
	public static String backupFileExtension = fileExtension+"_backup";
	
	/**
	 * Parent folder of the last project file returned by getURIFileChooser; while it is null,
	 * getFileChooser hands null to setSelectedFile and the dialog starts in its default directory.
	 */
	private static File lastURIFileLocation = null;
	/**
	 * Same role as lastURIFileLocation, but updated only by the getImageFileChooser overload that
	 * takes no initial file.
	 */
	private static File lastImageFileLocation = null;
	
	/**
	 * Tests the dotted forms ".uribackup", ".isui_backup", ".uri" and ".isui" in that order and
	 * returns the first one found, without its dot; the search uses indexOf, so the text may
	 * appear anywhere in the name, not only at the end, and a name containing none of them gives
	 * "". Example: "cell.isui" has no backup form and no ".uri", finds ".isui" at index 4, and
	 * returns "isui".
	 */
	public static String getURIFileNameExtension(String fileName){
		String ext = "";
		int indexURI = fileName.indexOf(".uri");
		int indexExt = fileName.indexOf("."+fileExtension);
		int indexURIBackup = fileName.indexOf(".uribackup");
		int indexExtBackup = fileName.indexOf("."+backupFileExtension);
		
		if( indexURIBackup > -1 )
			ext = "uribackup";
		else if( indexExtBackup > -1 )
			ext = backupFileExtension;
		else if( indexURI>-1 )
			ext = "uri";
		else if( indexExt>-1 )
			ext = fileExtension;
		
		return ext;
	}
	
	/**
	 * Opens a project dialog starting in lastURIFileLocation and returns null if it is cancelled.
	 * With includeOldExtension the isui filter is the default and the uri filter is offered too;
	 * without it only isui is offered, and ".isui" is appended to any name not ending in it, so a
	 * typed "cell" in /work becomes /work/cell.isui.
	 */
	public static File getURIFileChooser(
			JFrame parentFrame, 
			String dialogTitle, 
			String approveButtonText,
			boolean includeOldExtension){
		File uriFile = null;
		
		if( includeOldExtension ){
			FileNameExtensionFilter iSUiFileNameExtensionFilter = getISUiFileExtensionFilter();
			FileNameExtensionFilter uriFileNameExtensionFilter = getURIFileExtensionFilter();
			FileNameExtensionFilter[] extensionFilter = {
					iSUiFileNameExtensionFilter, uriFileNameExtensionFilter };
			uriFile = getFileChooser(parentFrame, lastURIFileLocation, extensionFilter, dialogTitle, approveButtonText, JFileChooser.FILES_ONLY);
			
			// if the file name extension don't exist in the selected file 
			// name then choose the first in the list as the default extension
			if( !isFileExtensionAdded(uriFile, uriFileNameExtensionFilter) && 
				!isFileExtensionAdded(uriFile, iSUiFileNameExtensionFilter) ){
				uriFile = addExtension(uriFile, iSUiFileNameExtensionFilter);
			}
		}else{
			FileNameExtensionFilter iSUiFileNameExtensionFilter = getISUiFileExtensionFilter();
			FileNameExtensionFilter[] extensionFilter = {
					iSUiFileNameExtensionFilter };
			uriFile = getFileChooser(parentFrame, lastURIFileLocation, extensionFilter, dialogTitle, approveButtonText, JFileChooser.FILES_ONLY);
			// addExtension passes null through unchanged, so a cancelled dialog still returns null
			// here.
			uriFile = addExtension(uriFile, iSUiFileNameExtensionFilter);
		}
		
		// The folder is stored only for a non-null result, so a cancelled dialog keeps the
		// previous start folder.
		if( uriFile!=null )
			lastURIFileLocation = uriFile.getParentFile();
		return uriFile;
	}
	
	/**
	 * Follows the same flow as getURIFileChooser for backup files, but the dialog starts in the
	 * caller's backupFolder and nothing is stored afterwards, so lastURIFileLocation is left
	 * untouched. Without includeOldExtension, ".isui_backup" is appended to any name that does not
	 * already end in "isui_backup" or one of its numbered forms.
	 */
	public static File getURIBackupFileChooser(
			JFrame parentFrame, 
			File backupFolder,
			String dialogTitle, 
			String approveButtonText,
			boolean includeOldExtension){
		File uriBackupFile = null;
		if( includeOldExtension ){
			FileNameExtensionFilter iSUiBackupFileNameExtensionFilter = getISUiBackupFileExtensionFilter();
			FileNameExtensionFilter uriBackupFileNameExtensionFilter = getURIBackupFileExtensionFilter();
			FileNameExtensionFilter[] extensionFilter = {
					iSUiBackupFileNameExtensionFilter,
					uriBackupFileNameExtensionFilter };
			uriBackupFile = getFileChooser(parentFrame, backupFolder, extensionFilter, dialogTitle, approveButtonText, JFileChooser.FILES_ONLY);
			
			// if the file name extension don't exist in the selected file 
			// name then choose the first in the list as the default extension
			if( !isFileExtensionAdded(uriBackupFile, iSUiBackupFileNameExtensionFilter) && 
				!isFileExtensionAdded(uriBackupFile, uriBackupFileNameExtensionFilter) ){
				uriBackupFile = addExtension(uriBackupFile, iSUiBackupFileNameExtensionFilter);
			}
		}else{
			FileNameExtensionFilter iSUiBackupFileNameExtensionFilter = getISUiBackupFileExtensionFilter();
			FileNameExtensionFilter[] extensionFilter = {
					iSUiBackupFileNameExtensionFilter };
			uriBackupFile = getFileChooser(parentFrame, backupFolder, extensionFilter, dialogTitle, approveButtonText, JFileChooser.FILES_ONLY);
			uriBackupFile = addExtension(uriBackupFile, iSUiBackupFileNameExtensionFilter);
		}
		
		return uriBackupFile;
	}
	
	/**
	 * Image dialog with png as the default filter and jpg/jpeg as the second; no extension is
	 * appended, and on approval the file's parent becomes the start folder for the next call of
	 * this overload.
	 */
	public static File getImageFileChooser( JFrame parentFrame, String dialogTitle, String approveButtonText ){
		File selectedFile = getFileChooser(parentFrame, lastImageFileLocation, getImageFileExtensionFilters(), dialogTitle, approveButtonText, JFileChooser.FILES_ONLY);
		
		if( selectedFile != null )
			lastImageFileLocation = selectedFile.getParentFile();
		return selectedFile;
	}
	
	/**
	 * Starts from the caller's initialFile instead of the stored folder and records nothing: a
	 * directory becomes the start folder, and anything else is preselected.
	 */
	public static File getImageFileChooser( 
			JFrame parentFrame, 
			File initialFile, 
			String dialogTitle, 
			String approveButtonText ){
		
		return getFileChooser(parentFrame, 
				initialFile, 
				getImageFileExtensionFilters(), 
				dialogTitle, 
				approveButtonText, 
				JFileChooser.FILES_ONLY);
	}
	
	/**
	 * Builds the suggested name by appending ".license_request" when it is missing, then keeps
	 * only the name part, so the dialog proposes a bare file name. initialFileName must not be
	 * null, because new File(String) rejects null. Example: "robot" becomes an absolute
	 * ".../robot.license_request" and then just "robot.license_request". The returned file also
	 * gets the extension appended, or is null if the dialog is cancelled.
	 */
	public static File getLicenseRequestChooser(
			JFrame parentFrame,
			String initialFileName,
			String dialogTitle, 
			String approveButtonText){
		
		FileNameExtensionFilter licenseRequestFileNameExtensionFilter = getLicenseRequestExtensionFilter();
		File initialLicenseRequestFile = addExtension(new File(initialFileName), licenseRequestFileNameExtensionFilter);
		// getName drops the absolute folder that addExtension added through getAbsolutePath.
		initialLicenseRequestFile = new File(initialLicenseRequestFile.getName());
		
		File licenseRequestFile = getFileChooser(parentFrame, 
				initialLicenseRequestFile,
				new FileNameExtensionFilter[]{licenseRequestFileNameExtensionFilter}, 
				dialogTitle, 
				approveButtonText, 
				JFileChooser.FILES_ONLY);
		licenseRequestFile = addExtension(licenseRequestFile, licenseRequestFileNameExtensionFilter);
		
		return licenseRequestFile;
	}
	
	/**
	 * Same steps as getLicenseRequestChooser with "license" as the extension; for example,
	 * "robot.license" already ends in "license", so nothing is appended.
	 */
	public static File getLicenseChooser(
			JFrame parentFrame,
			String initialFileName,
			String dialogTitle, 
			String approveButtonText){
		
		FileNameExtensionFilter licenseFileNameExtensionFilter = getLicenseExtensionFilter();
		File initialLicenseFile = addExtension(new File(initialFileName), licenseFileNameExtensionFilter);
		initialLicenseFile = new File(initialLicenseFile.getName());
		
		File licenseFile = getFileChooser(parentFrame, 
				initialLicenseFile,
				new FileNameExtensionFilter[]{licenseFileNameExtensionFilter}, 
				dialogTitle, 
				approveButtonText, 
				JFileChooser.FILES_ONLY);
		licenseFile = addExtension(licenseFile, licenseFileNameExtensionFilter);
		
		return licenseFile;
	}
	
	/**
	 * Same steps as the other license choosers, with "deactivate_request" as the extension.
	 */
	public static File getLicenseDeactivateRequestChooser(
			JFrame parentFrame,
			String initialFileName,
			String dialogTitle, 
			String approveButtonText){
		
		FileNameExtensionFilter licenseDeactivateRequestFileNameExtensionFilter = getLicenseDeactivateRequestExtensionFilter();
		File initialLicenseDeactivateRequestFile = addExtension(new File(initialFileName), licenseDeactivateRequestFileNameExtensionFilter);
		initialLicenseDeactivateRequestFile = new File(initialLicenseDeactivateRequestFile.getName());
		
		File licenseDeactivateRequestFile = getFileChooser(parentFrame, 
				initialLicenseDeactivateRequestFile,
				new FileNameExtensionFilter[]{licenseDeactivateRequestFileNameExtensionFilter}, 
				dialogTitle, 
				approveButtonText, 
				JFileChooser.FILES_ONLY);
		licenseDeactivateRequestFile = addExtension(licenseDeactivateRequestFile, licenseDeactivateRequestFileNameExtensionFilter);
		
		return licenseDeactivateRequestFile;
	}
	
	/**
	 * Same steps as the other license choosers, with "deactivate" as the extension.
	 */
	public static File getLicenseDeactivateChooser(
			JFrame parentFrame,
			String initialFileName,
			String dialogTitle, 
			String approveButtonText){
		
		FileNameExtensionFilter licenseDeactivateFileNameExtensionFilter = getLicenseDeactivateExtensionFilter();
		File initialLicenseDeactivateFile = addExtension(new File(initialFileName), licenseDeactivateFileNameExtensionFilter);
		initialLicenseDeactivateFile = new File(initialLicenseDeactivateFile.getName());
		
		File licenseDeactivateFile = getFileChooser(parentFrame, 
				initialLicenseDeactivateFile,
				new FileNameExtensionFilter[]{licenseDeactivateFileNameExtensionFilter}, 
				dialogTitle, 
				approveButtonText, 
				JFileChooser.FILES_ONLY);
		licenseDeactivateFile = addExtension(licenseDeactivateFile, licenseDeactivateFileNameExtensionFilter);
		
		return licenseDeactivateFile;
	}
	
	/**
	 * Creates a new JFileChooser on each call, so no dialog state carries over beyond what callers
	 * keep in static fields. It returns the selected file only for APPROVE_OPTION; cancel, close
	 * or error give null. fileChooserMode goes straight to setFileSelectionMode, and every caller
	 * here passes FILES_ONLY.
	 */
	private static File getFileChooser( 
			JFrame parentFrame, 
			File initialFile, 
			FileNameExtensionFilter[] fileFilters,
			String dialogTitle, 
			String approveButtonText,
			int fileChooserMode ){
		
		JFileChooser fileChooser = new JFileChooser();
		// A directory becomes the start folder; a file or null is handed to setSelectedFile, which
		// preselects a file in the dialog.
		if( initialFile!=null && initialFile.isDirectory() )
			fileChooser.setCurrentDirectory(initialFile);
		else
			fileChooser.setSelectedFile(initialFile);
		fileChooser.setDialogTitle(dialogTitle);  
		// Single selection keeps getSelectedFile to at most one file.
		fileChooser.setMultiSelectionEnabled(false);
		
		// set file extension filters
		if( fileFilters != null ){
			for( FileNameExtensionFilter filter_i: fileFilters )
				fileChooser.addChoosableFileFilter(filter_i);
			// A non-null fileFilters must hold at least one element, otherwise index 0 throws
			// ArrayIndexOutOfBoundsException; the first filter is the one active when the dialog
			// opens.
			fileChooser.setFileFilter(fileFilters[0]); // set the first filter as the default
		}
		
		// set the file selection mode
		fileChooser.setFileSelectionMode(fileChooserMode);    

		// Blocks until the dialog closes; approveButtonText sets the label of the approve button.
		int returnVal = fileChooser.showDialog(parentFrame, approveButtonText);
		File file = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();
		}
		
		return file;
	}
	
	/**
	 * Returns true when the file is non-null and its name ends with one of the filter's
	 * extensions, and false for a null file or a name that ends with none of them.
	 */
	private static boolean isFileExtensionAdded( File file, FileNameExtensionFilter extFilter ){
		boolean bExtensionAdded = false;
		
		for( String ext_i : extFilter.getExtensions() )
			if( file != null && 
				file.getName().endsWith(ext_i) )
				bExtensionAdded = true;
		
		return bExtensionAdded;
	}
	
	/**
	 * Appends "." plus the filter's first extension when the name ends with none of the filter's
	 * extensions, building the new file from the absolute path, so a relative file comes back
	 * absolute; null is returned unchanged.
	 */
	private static File addExtension( File file, FileNameExtensionFilter extFilter ){
		String ext = extFilter.getExtensions()[0];
		if( file != null && 
			!isFileExtensionAdded(file, extFilter) )
			file = new File(file.getAbsolutePath()+"."+ext);
		
		return file;
	}
	
	private static FileNameExtensionFilter getISUiFileExtensionFilter(){
		// The description appears in the dialog's filter list; "isui" is both the extension the
		// filter matches and the one addExtension appends.
		return new FileNameExtensionFilter("iSee Ui files (*."+fileExtension+")", fileExtension);
	}
	
	private static FileNameExtensionFilter getISUiBackupFileExtensionFilter(){
		// Eleven extensions; the plain "isui_backup" must stay first, because addExtension appends
		// index 0.
		return new FileNameExtensionFilter("iSee Ui backup files (*."+backupFileExtension+")", 
				backupFileExtension,
				backupFileExtension+"_0",
				backupFileExtension+"_1",
				backupFileExtension+"_2",
				backupFileExtension+"_3",
				backupFileExtension+"_4",
				backupFileExtension+"_5",
				backupFileExtension+"_6",
				backupFileExtension+"_7",
				backupFileExtension+"_8",
				backupFileExtension+"_9");
	}
	
	private static FileNameExtensionFilter getURIFileExtensionFilter(){
		return new FileNameExtensionFilter("uri files (*.uri)", "uri");
	}
	
	private static FileNameExtensionFilter getURIBackupFileExtensionFilter(){
		// Mirrors the isui backup filter for "uribackup" names, again with the unnumbered
		// extension first.
		return new FileNameExtensionFilter("uri backup files (*.uribackup)", 
				"uribackup",
				"uribackup_0",
				"uribackup_1",
				"uribackup_2",
				"uribackup_3",
				"uribackup_4",
				"uribackup_5",
				"uribackup_6",
				"uribackup_7",
				"uribackup_8",
				"uribackup_9");
	}
	
	private static FileNameExtensionFilter[] getImageFileExtensionFilters(){
		// Order matters: index 0, png, becomes the default filter in getFileChooser.
		FileNameExtensionFilter[] filters = new FileNameExtensionFilter[2];
		// png
		filters[0] = new FileNameExtensionFilter("png (*.png)", "png");
		// jpg | jpeg
		filters[1] = new FileNameExtensionFilter("jpeg (*.jpg)", "jpg", "jpeg");
		return filters;
	}
	
	/**
	 * The single extension here is both what the dialog filters on and what
	 * getLicenseRequestChooser appends; the three license filters below work the same way.
	 */
	private static FileNameExtensionFilter getLicenseRequestExtensionFilter(){
		FileNameExtensionFilter filter = new FileNameExtensionFilter("license request files (*.license_request)", "license_request");
		return filter;
	}
	
	private static FileNameExtensionFilter getLicenseExtensionFilter(){
		FileNameExtensionFilter filter = new FileNameExtensionFilter("license files (*.license)", "license");
		return filter;
	}
	
	private static FileNameExtensionFilter getLicenseDeactivateRequestExtensionFilter(){
		FileNameExtensionFilter filter = new FileNameExtensionFilter("license deactivation request files (*.deactivate_request)", "deactivate_request");
		return filter;
	}
	
	private static FileNameExtensionFilter getLicenseDeactivateExtensionFilter(){
		FileNameExtensionFilter filter = new FileNameExtensionFilter("license deactivation files (*.deactivate)", "deactivate");
		return filter;
	}
}
