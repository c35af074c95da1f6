/*
 * Encrypts with AES in CBC mode with PKCS5 padding, under a key passed in as hex; generateHexKey
 * draws such a key from SecureRandom. encrypt draws a fresh IV on every call and puts it in front
 * of the cipher text, so the same text and key give different output each time; decrypt splits the
 * IV back off. The caller keeps the key and the encrypted text. decrypt turns bad input into null,
 * while encrypt turns a cipher failure, such as a key of the wrong length, into
 * IllegalStateException and lets a malformed hex key throw IllegalArgumentException.
 */
package de.fenvonia.flinkster.api;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts (the saved password) with a random 128-bit key kept as a hex
 * string. The encrypted form is Base64 of the random IV followed by the cipher text.
 */
public class Crypter {

  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  /**
   * 16 bytes is 128 bits, which toHex writes as 32 hex digits.
   */
  private static final int KEY_LENGTH = 16;
  /**
   * One AES block; CBC needs an IV of exactly this size.
   */
  private static final int IV_LENGTH = 16;
  private static final Charset UTF8 = Charset.forName("UTF-8");
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  private final SecureRandom random = new SecureRandom();

  public String generateHexKey() {
    byte[] key = new byte[KEY_LENGTH];
    random.nextBytes(key);
    return toHex(key);
  }

  public String encrypt(String clear, String hexKey) {
    try {
      byte[] iv = new byte[IV_LENGTH];
      random.nextBytes(iv);

      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fromHex(hexKey), "AES"),
          new IvParameterSpec(iv));
      // PKCS5 padding always adds 1 to 16 bytes: a 5-byte text becomes 16 bytes of cipher text, so
      // with the IV, 32 bytes are Base64-encoded.
      byte[] encrypted = cipher.doFinal(clear.getBytes(UTF8));

      byte[] result = new byte[iv.length + encrypted.length];
      System.arraycopy(iv, 0, result, 0, iv.length);
      System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
      return Base64.encodeToString(result, Base64.NO_WRAP);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("AES encryption failed", e);
    }
  }

  /**
   * Null if the text cannot be decrypted with this key (wrong key, damaged or missing text).
   */
  public String decrypt(String encrypted, String hexKey) {
    if (encrypted == null || hexKey == null) {
      return null;
    }
    try {
      byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
      // A valid text holds the 16-byte IV plus at least one cipher block, so 16 bytes or fewer
      // cannot be decrypted.
      if (data.length <= IV_LENGTH) {
        return null;
      }
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fromHex(hexKey), "AES"),
          new IvParameterSpec(data, 0, IV_LENGTH));
      byte[] clear = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
      return new String(clear, UTF8);
    } catch (GeneralSecurityException e) {
      return null;
    } catch (IllegalArgumentException e) {
      // bad Base64 or hex
      return null;
    }
  }

  private static String toHex(byte[] bytes) {
    char[] chars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      // Example: byte 0xA3 is -93; shifting right keeps the sign bits, and the mask leaves 0x0a,
      // giving 'a'; the low nibble 3 gives '3'.
      chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
      chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
    }
    return new String(chars);
  }

  private static byte[] fromHex(String hex) {
    // Two hex digits make one byte, so an odd count cannot be a whole key.
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd length hex key");
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int high = Character.digit(hex.charAt(i * 2), 16);
      int low = Character.digit(hex.charAt(i * 2 + 1), 16);
      // Character.digit gives -1 for a character that is not a hex digit.
      if (high < 0 || low < 0) {
        throw new IllegalArgumentException("Not a hex key");
      }
      // Example: "a3" gives 10 << 4 | 3 = 163, which the cast stores as -93.
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }
}
