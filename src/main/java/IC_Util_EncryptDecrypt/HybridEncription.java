/*
 * Hybrid encryption of a stream: a random AES key encrypts the data, and the RSA key given to the
 * constructor wraps that AES key. The encrypted stream starts with a magic header, the length of
 * the wrapped key, the wrapped key and the AES initialization vector.
 */
package IC_Util_EncryptDecrypt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts streams with an AES key that is wrapped by an RSA key.
 */
public class HybridEncription {

	private static final byte[] MAGIC = {'U', 'R', 'I', 'H', 'E', '1'};
	private static final String DATA_TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private Key rsaKey;
	private String keyTransformation;

	/**
	 * @param rsaKey the RSA key that wraps (private or public) or unwraps the AES key
	 * @param keyTransformation the RSA transformation, e.g. "RSA/ECB/PKCS1Padding"
	 */
	public HybridEncription(Key rsaKey, String keyTransformation) {
		this.rsaKey = rsaKey;
		this.keyTransformation = keyTransformation;
	}

	/**
	 * Tells whether the stream starts with the header of an encrypted stream; the stream must
	 * support mark and is reset to where it was.
	 */
	public boolean isEncrypted(InputStream ins) throws IOException {
		ins.mark(MAGIC.length);
		byte[] header = ins.readNBytes(MAGIC.length);
		ins.reset();
		return Arrays.equals(header, MAGIC);
	}

	/**
	 * Reads the header of an encrypted stream and returns the stream of its decrypted data.
	 */
	public InputStream decryptStream(InputStream ins) throws IOException, GeneralSecurityException {
		DataInputStream din = new DataInputStream(ins);
		byte[] header = din.readNBytes(MAGIC.length);
		if (!Arrays.equals(header, MAGIC)) {
			throw new IOException("The stream is not encrypted.");
		}
		byte[] wrappedKey = new byte[din.readUnsignedShort()];
		din.readFully(wrappedKey);
		byte[] iv = new byte[16];
		din.readFully(iv);

		Cipher keyCipher = Cipher.getInstance(keyTransformation);
		keyCipher.init(Cipher.DECRYPT_MODE, rsaKey);
		SecretKey aesKey = new SecretKeySpec(keyCipher.doFinal(wrappedKey), "AES");

		Cipher dataCipher = Cipher.getInstance(DATA_TRANSFORMATION);
		dataCipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
		return new CipherInputStream(din, dataCipher);
	}

	/**
	 * Writes the header to the stream and returns the stream that encrypts what is written to it;
	 * it must be closed to write the last block.
	 */
	public CipherOutputStream encryptStream(OutputStream out) throws IOException, GeneralSecurityException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);
		SecretKey aesKey = keyGenerator.generateKey();
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);

		Cipher keyCipher = Cipher.getInstance(keyTransformation);
		keyCipher.init(Cipher.ENCRYPT_MODE, rsaKey);
		byte[] wrappedKey = keyCipher.doFinal(aesKey.getEncoded());

		DataOutputStream dout = new DataOutputStream(out);
		dout.write(MAGIC);
		dout.writeShort(wrappedKey.length);
		dout.write(wrappedKey);
		dout.write(iv);
		dout.flush();

		Cipher dataCipher = Cipher.getInstance(DATA_TRANSFORMATION);
		dataCipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
		return new CipherOutputStream(out, dataCipher);
	}
}
