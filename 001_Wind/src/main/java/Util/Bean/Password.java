package Util.Bean;

import Util.Base64;
import Util.Logging.Loggeur;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password kept encrypted in memory and in storage.
 **/
public class Password implements CvtCloneable {

	/**
	 * Algorithm used for encryption.
	 */
	private static final String __ENCRYPT_ALGO = "AES/GCM/NoPadding";
	private static final int __TAG_LENGTH_BYTE = 16;
	private static final int __IV_LENGTH_BYTE = 16;
	private static final int __SALT_LENGTH_BYTE = 16;
	private static final int __AES_KEY_BYTE = 32;
	private static Cipher __CYPHER = null;

	private static final String __AES_KEY = "<AES_KEY_PLACEHOLDER>";

	private byte[] _encryptePassword = null;

	private Password() {
		super();
	}

	/**
	 * Converts with the platform default charset; getPassword decodes with the same one.
	 */
	public static Password fromPlain(char[] password) {
		return fromPlain(new String(password));
	}

	public static Password fromPlain(String password) {
		if (password == null) {
			password = "";
		}
		return fromPlain(password.getBytes(Charset.defaultCharset()));
	}

	public static Password fromPlain(byte[] password) {
		Password p = new Password();
		p.setPassword(password);
		return p;
	}

	/**
	 * From encrypted password read from file
	 * 
	 * @param passwordFromStorage
	 * @return
	 */
	@Deprecated(forRemoval = true)
	public static Password fromStorage(String passwordFromStorage) {
		if (passwordFromStorage == null) {
			passwordFromStorage = "";
		}
		byte[] b64;
		try {
			// This decoder pairs only with getPasswordForStorage; fromStorage2 and
			// getPasswordForStorage2 use java.util.Base64 instead. On a decode failure the error
			// is logged and the value becomes empty, which decrypts to an empty password.
			b64 = Base64.decode(passwordFromStorage);
		} catch (Exception e) {
			Loggeur.log(e);
			b64 = new byte[0];
		}
		return fromStorage(b64);
	}

	/**
	 * From encrypted password read from file
	 * 
	 * @param passwordFromStorage
	 * @return
	 */
	public static Password fromStorage2(String passwordFromStorage) {
		if (passwordFromStorage == null) {
			passwordFromStorage = "";
		}
		byte[] b64;
		try {
			b64 = java.util.Base64.getDecoder().decode(passwordFromStorage);
		} catch (Exception e) {
			Loggeur.log(e);
			b64 = new byte[0];
		}
		return fromStorage(b64);
	}

	/**
	 * From encrypted password read from file
	 * 
	 * @param passwordFromStorage
	 * @return
	 */
	public static Password fromStorage(byte[] passwordFromStorage) {
		Password p = new Password();
		p.setPasswordFromStrorage(passwordFromStorage);
		return p;
	}

	@Override
	public Object clone() {
		Password newPwd = new Password();
		// Both instances hold the same encrypted byte array; it is not re-encrypted.
		newPwd.setPasswordFromStrorage(this._encryptePassword);
		return newPwd;
	}

	/**
	 * Get password encrypted with stored mean (to store in file)
	 * 
	 * @return
	 */
	@Deprecated(forRemoval = true)
	public String getPasswordForStorage() {
		if (_encryptePassword == null) {
			return "";
		}
		return Base64.encode(getEncryptedPassword());
	}

	/**
	 * Get password encrypted with stored mean (to store in file)
	 * 
	 * @return
	 */
	public String getPasswordForStorage2() {
		if (_encryptePassword == null) {
			return "";
		}
		return java.util.Base64.getEncoder().encodeToString(getEncryptedPassword());
	}

	public byte[] getEncryptedPassword() {
		return _encryptePassword;
	}

	/**
	 * Password en plain
	 * 
	 * @return
	 */
	public String getPassword() {
		return new String(getDecryptedPassword(), Charset.defaultCharset());
	}

	/**
	 * Password en plain
	 * 
	 * @return
	 */
	public byte[] getDecryptedPassword() {
		try {
			// A failed decryption, such as a GCM tag mismatch, yields an empty array, the same
			// result as an empty password.
			return decrypt(_encryptePassword);
		} catch (GeneralSecurityException e) {
			Loggeur.log(e);
			return new byte[0];
		}
	}

	/**
	 * Initialise at constructor with a plain password
	 * 
	 * @param password
	 */
	private void setPassword(byte[] password) {
		try {
			this._encryptePassword = encrypt(password);
		} catch (GeneralSecurityException e) {
			Loggeur.log(e);
			// A null value is stored as "" by the storage getters and decrypts to empty.
			this._encryptePassword = null;
		}
	}

	/**
	 * Initialise at constructor with a password read from storage (already
	 * encrypted)
	 * 
	 * @param passwordFromStorage
	 */
	private void setPasswordFromStrorage(byte[] passwordFromStorage) {
		_encryptePassword = passwordFromStorage;
	}

	/**
	 * Output layout is iv(16) + salt(16) + ciphertext, and the ciphertext carries the 16-byte GCM
	 * tag. A 5-byte password gives 16 + 16 + 5 + 16 = 53 bytes.
	 */
	private static byte[] encrypt(byte[] password) throws GeneralSecurityException {
		// A null or empty password never reaches the cipher, and decrypt maps empty back to empty.
		if ((password == null) || (password.length <= 0)) {
			return new byte[0];
		}
		// Random iv and salt for next step
		byte[] iv = generateRandom(__IV_LENGTH_BYTE);
		// A fresh salt is used for each call, so the AES key and the output differ every time,
		// even for the same password.
		byte[] salt = generateRandom(__SALT_LENGTH_BYTE);
		// secret key from password
		getCipher().init(Cipher.ENCRYPT_MODE, getAESKey(salt), getAlgoParam(iv));
		byte[] cipherText = getCipher().doFinal(password);
		// concatenate iv + salt + ciphertext
		return ByteBuffer.allocate(iv.length + salt.length + cipherText.length).put(iv).put(salt)
				.put(cipherText)
				.array();
	}

	private static byte[] decrypt(byte[] encryptedPassword) throws GeneralSecurityException {
		if ((encryptedPassword == null) || (encryptedPassword.length <= 0)) {
			return new byte[0];
		}
		ByteBuffer bb = ByteBuffer.wrap(encryptedPassword);
		// get back the iv and salt from the cipher text
		byte[] iv = new byte[__IV_LENGTH_BYTE];
		bb.get(iv);

		byte[] salt = new byte[__SALT_LENGTH_BYTE];
		bb.get(salt);

		byte[] cipherText = new byte[bb.remaining()];
		bb.get(cipherText);

		// get back the aes key from the same password and salt
		getCipher().init(Cipher.DECRYPT_MODE, getAESKey(salt), getAlgoParam(iv));
		return getCipher().doFinal(cipherText);
	}

	private static SecretKey getAESKey(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// PBKDF2 with 65536 iterations and 32 * 8 = 256 bits of output gives an AES-256 key.
		KeySpec spec = new PBEKeySpec(__AES_KEY.toCharArray(), salt, 65536, __AES_KEY_BYTE * 8);
		return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
	}

	private static Cipher getCipher() throws GeneralSecurityException {
		// The cipher is created once and reused. Each encrypt or decrypt re-initialises it.
		if (__CYPHER == null) {
			__CYPHER = Cipher.getInstance(__ENCRYPT_ALGO);
		}
		return __CYPHER;
	}

	private static AlgorithmParameterSpec getAlgoParam(byte[] iv) {
		// 16 * 8 = 128-bit GCM tag.
		int tagLength2 = __TAG_LENGTH_BYTE * 8;
		return new GCMParameterSpec(tagLength2, iv);
	}

	private static byte[] generateRandom(int length) {
		byte[] random = new byte[length];
		new SecureRandom().nextBytes(random);
		return random;
	}

}
