/*
 * Reads and writes a zip archive that holds an XML content entry and image entries under an
 * "Images/" folder. Each random-access read (content XML, image) closes any ZipFile opened earlier
 * and reopens the archive, so only the stream obtained most recently stays readable. Writing runs
 * in order: startWriting, then writeImage and writeXMLFile once per entry, then stopWriting.
 * Sequential reading uses startReading, readNextEntry and stopReading. On write, the XML entry is
 * encrypted with a hybrid scheme keyed by an RSA private key; on read, it is checked and decrypted
 * with the matching public key.
 */
package URIFile;

import IC_Util_EncryptDecrypt.HybridEncription;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.CipherOutputStream;

/**
 * Holds methods to read from and write to a zipped URI file, which contains an XML content file and an images folder.
 */
public class URIFile {
	
	/**
	 * Shared by every random-access read; it is reopened on each call and closed by close() or by
	 * the next read.
	 */
	private ZipFile zipFile = null; 
	private File uriFile;
	/**
	 * Set by startWriting; writeImage and writeXMLFile need it non-null, so they must run between
	 * startWriting and stopWriting.
	 */
	private ZipOutputStream out = null; 
	/**
	 * Set by startReading; readNextEntry needs it set first.
	 */
	private ZipInputStream in = null; 
	private static String CONTENT_FILE_NAME = "content.xml"; 
	private static String IMAGE_FOLDER_NAME = "Images"; 

	public URIFile(File uriFile){
		this.uriFile = uriFile; 
	}
	
	public void close() throws IOException{
		if(zipFile != null){
			zipFile.close();
		}
	}
	
	public String getName(){
		return uriFile.getName(); 
	}
	
	public static String getContentFileName(){
		return CONTENT_FILE_NAME; 
	}
	
	public static String getImageFolderName(){
		return IMAGE_FOLDER_NAME ; 
	}
	
	public boolean exists(){
		return uriFile.exists(); 
	}
	
	public String getAbsolutePath(){
		return uriFile.getAbsolutePath(); 
	}
	
	public File getFile(){
		return uriFile; 
	}

	/**
	 * Only checks that the entry Images/<name> exists in the archive; the returned File is the
	 * archive path with Images/<name> appended, e.g. /data/a.uri/Images/logo.png, not an extracted
	 * copy. Null, empty or absent names give null.
	 */
	public File getImageFile(String imageFileName) throws IOException{
		File file = null; 
		if (imageFileName == null || imageFileName.isEmpty()){
			return null; 
		} else {
			//close the zip which might be open
			if ( zipFile != null){
				zipFile.close(); 
			}
			//open zip to search for image
			zipFile = new ZipFile(uriFile); 
			
			//search for image in zip
			ZipEntry entry = zipFile.getEntry(IMAGE_FOLDER_NAME + "/" + imageFileName);
			if(entry != null){
				file = new File(uriFile.getAbsolutePath() + "/" + IMAGE_FOLDER_NAME + "/" + imageFileName);
			}

			//close zip 
			zipFile.close(); 

			return file; 
		}
	}
	
	/**
	 * Gets an input stream to the XML file for which the name is returned by the getContentFileName() method. <br>
	 * If there is no file with this name, gets an input stream to the XML file named after this file (without its extension). 
	 * 
	 * @return	an input stream to the XML content, or null if neither entry exists. 
	 * @throws Exception 
	 */
	public InputStream getURIXMLInputStream() throws Exception {
		// Tries the fixed content.xml entry first, and falls back to an entry named after the
		// archive only when that entry is absent.
		InputStream ins = getURIXMLFileInputStream(CONTENT_FILE_NAME);
		if(ins == null){
			
			// Cuts the name at its first dot, so report.uri gives report.xml and a.b.uri gives
			// a.xml; a name with no dot makes substring throw StringIndexOutOfBoundsException.
			String xmlFileName = (getName().substring(0, getName().indexOf(".")).concat(".xml"));
			ins = getURIXMLFileInputStream(xmlFileName);
		}
		return ins; 
	}
	
	/**
	 * Returns null rather than throwing when the stream is not recognised as encrypted, so callers
	 * must test for null; the encryption check and the decryption both read from the same buffered
	 * wrapper.
	 */
	public InputStream decryptXMLInputStream(InputStream ins, PublicKey publicKey) throws Exception {
		BufferedInputStream bis = new BufferedInputStream(ins); 
		HybridEncription hybridEncript = new HybridEncription(publicKey, "RSA/ECB/PKCS1Padding");
			
		try {	
			if(!hybridEncript.isEncrypted(bis)){	
				return null; 
			}
			return hybridEncript.decryptStream(bis); 
		}
		catch(Exception e){ 
			throw e;
		}
	}
	
	/**
	 * The returned stream stays readable only until the next call that closes zipFile, including
	 * close(); an absent entry gives null.
	 */
	public InputStream getURIXMLFileInputStream(String fileName) throws IOException{
		//close the zip which might be open
		if ( zipFile != null){
			zipFile.close(); 
		}

		//open zip to search for the given file
		InputStream ins = null;
		// An archive that is not a valid zip is reported on standard output and thrown on.
		try {
			zipFile = new ZipFile(uriFile);
		}
		catch (ZipException e){
			System.out.println("in catch, error message: " + "\n" + e.getMessage());
			throw e;
		}
		
		//search for the given file
		ZipEntry entry = zipFile.getEntry(fileName);

		if (entry != null){
			ins = zipFile.getInputStream(entry);
		}
				
		return ins; 
	}
	
	/**
	 * Unlike getImageFile, this leaves the ZipFile open so the returned stream can be read;
	 * closing it is left to close() or to the next read.
	 */
	public InputStream getURIImageInputStream(String imageFileName) throws IOException {
		if (imageFileName == null || imageFileName.isEmpty()){
			return null; 
		} else {
			//close the zip which might be open
			if ( zipFile != null){
				zipFile.close(); 
			}
			InputStream ins = null; 

			//open zip to search for image
			zipFile = new ZipFile(uriFile); 
			
			//search for image in zip; the zip stays open while the stream is in use
			ZipEntry entry = zipFile.getEntry(IMAGE_FOLDER_NAME + "/" + imageFileName);
			if(entry != null){
				ins = zipFile.getInputStream(entry);
			}
			
			return ins; 
		}
	}
	
	/**
	 * Opening a FileOutputStream truncates the existing archive, so every entry the archive must
	 * hold has to be written again before stopWriting.
	 */
	public void startWriting() throws FileNotFoundException{
		out = new ZipOutputStream(new FileOutputStream(getFile())); 

	}
	
	public void stopWriting() throws IOException{
		if(out != null){
			out.close(); 
		}
	}
	
	public ZipOutputStream getOutputStream(){
		return out; 
	}
	
	public void startReading() throws FileNotFoundException{
		in = new ZipInputStream(new FileInputStream(getFile())); 
		
	}
	
	public void stopReading() throws IOException{
		if(in != null){
			in.closeEntry();
			in.close(); 

		}
	}
	
	public ZipInputStream getInputStream(){
		return in; 
	}
	
	/**
	 * Moves in to the next entry and returns it, or null at the end of the archive; startReading
	 * must have been called.
	 */
	public ZipEntry readNextEntry() throws IOException{
		return in.getNextEntry();
	}
	
	/**
	 * 
	 * @param entryName name of image entry
	 * @param imageInputStream inputstream to write
	 * @param writeToTempImageFile file to write image
	 * @throws IOException
	 */
	public void writeImage(String entryName, InputStream imageInputStream, File writeToTempImageFile)throws IOException{
		//create zip entry 
		out.putNextEntry(new ZipEntry(entryName));

		//create fos
		FileOutputStream fos = null; 
		// A null temp file means the image goes only into the zip entry.
		if(writeToTempImageFile != null){
			fos = new FileOutputStream(writeToTempImageFile);
		}
		//read bytes from the image stream and write to the zip (and temp file)
		byte[] bytes = new byte[1024];
		int length;
		// Copies in 1024-byte chunks into the open entry and, when given, into the temp file until
		// the end of the stream; the caller's stream is not closed here, the temp file always is.
		try {
			while((length = imageInputStream.read(bytes)) > 0){
				out.write(bytes, 0, length);
				if(fos != null){
					fos.write(bytes, 0, length);
				}
			}
		} finally {
			//close fos
			if(fos != null){
				fos.close();
			}
		}
		// Closing the entry lets the next putNextEntry start a fresh one.
		out.closeEntry(); 
	}
	
	/**
	 * Writes the content of a file to temporary image file
	 * 
	 * @param originalFile file to copy
	 * @param fileToWriteTo temporary image file
	 * @throws IOException
	 */
	public static void writeImage(File originalFile, File fileToWriteTo)throws IOException{
		
			InputStream fis = new FileInputStream(originalFile);
			// The copy is done by the stream-to-file overload.
			writeImage(fis, fileToWriteTo);
			if(fis != null){
				fis.close();
			}
	}
	
	/**
	 * 
	 * @param fis inputstream to write
	 * @param fileToWriteTo temporary image file
	 * @throws IOException
	 */
	public static void writeImage(InputStream fis, File fileToWriteTo)throws IOException{
		//create fos
		FileOutputStream fos = null; 
		// With a null target the input is still read to its end, but nothing is written.
		if(fileToWriteTo != null){
			fos = new FileOutputStream(fileToWriteTo);
		}
		
		//read bytes from the input stream and write to temp file
		byte[] bytes = new byte[1024];
		int length;
		try {
			while((length = fis.read(bytes)) > 0){
				if(fos != null){
					fos.write(bytes, 0, length);
				}
			}
		} finally {
			//close streams, also when the copy fails
			if(fis != null){
				// The caller's stream is closed as well, so it cannot be reused after this call.
				fis.close();
			}
			if(fos != null){
				fos.close();
			}
		}
	}
	
	/**
	 * @param entryName	name of XML file entry
	 * @param xmlFileInputStream inputstream to write
	 * @param privateKey key used to encrypt the XML content
	 * @throws Exception
	 */
	public void writeXMLFile(String entryName, InputStream xmlFileInputStream, PrivateKey privateKey) throws Exception  {
		// The XML is encrypted entirely into memory first and then written as one zip entry, so
		// the entry holds ciphertext and its size is bounded by the heap.
		HybridEncription hybridEncript = new HybridEncription(privateKey, "RSA/ECB/PKCS1Padding"); 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		// Encrypted bytes collect in baos; cout must be closed before baos is read so the cipher's
		// final block is flushed into it.
		CipherOutputStream cout = hybridEncript.encryptStream(baos);
		
		byte[] bytes = new byte[500];
		int length = 0; 
        // Reads 500-byte chunks until -1, and each chunk passes through the cipher.
        while ((length = xmlFileInputStream.read(bytes)) != -1) {
            cout.write(bytes, 0, length);
            cout.flush();
            bytes = new byte[500]; 
        }
		
        //close cout
		cout.close();
		
        //create zip entry
        out.putNextEntry(new ZipEntry(entryName));
        
        //write to zip
        out.write(baos.toByteArray());

        out.closeEntry(); 

	
	}
	
	/**
	 * Scans every entry in order and returns the names below the Images folder: Images/logo.png
	 * gives logo.png, while the folder entry Images/ gives an empty name and is skipped. A null
	 * file gives an empty list; read errors are printed, the archive is closed and the names
	 * collected so far are returned.
	 */
	public static ArrayList<String> getImagesFolderContent(File zipFile){
		ArrayList<String> imageNames = new ArrayList<String>(); 

		try {
			if(zipFile != null){
				try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
					ZipEntry zipEntry = zin.getNextEntry();
					while (zipEntry != null) {
						String entryName = zipEntry.getName(); 
						// Matches the entries below the Images folder, then drops that folder
						// name plus its separator from the front.
						if(entryName.startsWith(IMAGE_FOLDER_NAME + "/")){
							String imageName = entryName.substring(IMAGE_FOLDER_NAME.length() + 1); 
							//image name can be empty if the entry is the image folder itself
							if (!imageName.isEmpty()){
								imageNames.add(imageName); 
							}
						}
						zipEntry = zin.getNextEntry();
					
					}
					zin.closeEntry();
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return imageNames; 
	}
	
	/**
	 * Prints each entry's name and toString to standard output; errors are printed, not thrown.
	 */
	public static void listZipContent(File zipFile){
		try {
			System.out.println("\nZip content:");
			if(zipFile != null){
				try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
					ZipEntry zipEntry = zin.getNextEntry();
					while (zipEntry != null) {
						System.out.println("zip entry: " + zipEntry.getName() + ", toString: " + zipEntry.toString()); 
						zipEntry = zin.getNextEntry();
					
					}
					zin.closeEntry();
				}
			}
			System.out.println("end of zip content\n");
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
