package IC_File;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class containing general file methods
 *
 */
public class IC_File {

	/**
	 * Opens a resource of the application (e.g. "Icons/bold.png") with the given class loader.
	 *
	 * @throws IOException when the resource does not exist
	 */
	public static InputStream getResourceInputStream(ClassLoader classLoader, String resourceName) throws IOException {
		InputStream in = classLoader.getResourceAsStream(resourceName);
		if (in == null) {
			throw new FileNotFoundException("Resource not found: " + resourceName);
		}
		return in;
	}
}
