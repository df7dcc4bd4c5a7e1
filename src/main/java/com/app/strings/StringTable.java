/*
 * Decrypts string constants lazily, using a cache of ten slots. Class loading decrypts two packed
 * segments into the ciphertext table, using a DES key made from the class key. getString checks
 * the id, mixes the caller's key with the class key and a per-id mask, and then hands a constant
 * entry id to decryptEntry. decryptEntry computes the slot and decrypts it on first use with
 * per-thread cipher objects. The slot's text is then cached for every later call.
 */
package com.app.strings;

import com.app.keys.KeyDerivation;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Lazily decrypts and caches encrypted string constants. */
public class StringTable {

  /**
   * Class key built once from KeyDerivation and XORed into every caller key and into the
   * initializer key.
   */
  private static final long key = KeyDerivation.create(1764331982773416025L, -5595779251632444889L, null).derive(29595562168721L);

  /**
   * Ciphertext table with ten slots, written once during class initialization.
   */
  private static final String encrypted[] = new String[10];

  /**
   * Plaintext cache parallel to the ciphertext table; a null slot means not yet decrypted.
   */
  private static final String cache[] = new String[10];

  /**
   * Thread id mapped to an Object[3] of Cipher, SecretKeyFactory and zero IV, in that order.
   */
  @SuppressWarnings("unchecked")
  private static final Map threadCiphers = new HashMap(13);

  static {
    try {
      long sessionKey = StringTable.key ^ 0x5e50a7ceae7fL;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte keyBytes[] = new byte[8];
      // Big-endian key bytes: byte i is (key << i*8) >>> 56, so byte 7 holds the lowest 8 bits.
      keyBytes[0] = (byte) (sessionKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (sessionKey << i * 8 >>> 56);
      }
      // One CBC cipher with a zero IV serves every chunk, because doFinal restores it to this
      // initialized state after each use.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String initStrings[] = new String[10];
      // both segments fill one shared array, so the index carries over
      int index = 0;
      {
        String data = "";
        int length = data.length();
        int chunkLength = 32;
        // The leading chunk has a fixed length of 32, and each later chunk has a one-char length
        // prefix. With pos at -1 the first increment yields 0; after the chunk, pos lands on the
        // prefix and the next increment skips it.
        int pos = -1;
        while (true) {
          pos++;
          // Chars map one-to-one onto ciphertext bytes through ISO-8859-1; the result is decoded
          // and interned.
          String value = decodeUtf8(cipher.doFinal(data.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
          initStrings[index++] = value;

          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            continue;
          }
          break;
        }
      }
      {
        String data = "";
        int length = data.length();
        // This segment's leading chunk is 16 chars rather than 32.
        int chunkLength = 16;
        int pos = -1;
        while (true) {
          pos++;
          String value = decodeUtf8(cipher.doFinal(data.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
          initStrings[index++] = value;

          // If data remains past pos, the char there sets the next chunk length; otherwise the
          // segment is done.
          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            continue;
          }
          break;
        }
      }
      // Installs the decoded strings as the table decryptEntry reads.
      System.arraycopy(initStrings, 0, StringTable.encrypted, 0, initStrings.length);
    } catch (Throwable t) {
      // Checked failures leave the initializer without wrapping.
      throw rethrow(t);
    }
  }

  /**
   * Unlike ExtraStringTable, the id comes first here. Ids 1 and 4 to 11 are handled, each with its
   * own entry id and key mask. Any other id, 2 and 3 included, throws IllegalArgumentException
   * whose message is a decrypted entry followed by the id.
   */
  public static String getString(int id, long sessionKey) {
    sessionKey = StringTable.key ^ sessionKey;
    try {
      switch (id) {
        case 4:
          return decryptEntry(23319, 0x5f261e0c1150adc1L ^ sessionKey);

        case 11:
          return decryptEntry(2279, 0x65b17c2182d0fe39L ^ sessionKey);

        case 8:
          return decryptEntry(11938, 0x784288cac5bd5876L ^ sessionKey);

        case 9:
          return decryptEntry(31449, 0x38d804c7dbf40c09L ^ sessionKey);

        case 5:
          return decryptEntry(17237, 0x6ba4c0b9be38b584L ^ sessionKey);

        case 10:
          return decryptEntry(25848, 0x36952fa62aef922bL ^ sessionKey);

        case 6:
          return decryptEntry(18818, 0x53710d74fecfbf50L ^ sessionKey);

        case 7:
          return decryptEntry(22896, 0x15caf148c2112fafL ^ sessionKey);

        case 1:
          return decryptEntry(27147, 0x53238ed5f8f69cdcL ^ sessionKey);
      }
    } catch (IllegalArgumentException e) {
      // An IllegalArgumentException from decryption is thrown on as is.
      throw passThrough(e);
    }
    throw new IllegalArgumentException(decryptEntry(32004, 0x6f4f08d446b08bd1L ^ sessionKey) + id);
  }

  /**
   * UTF-8 style decoder. Bytes below 0xC0 become chars directly, 0xC0-0xDF start a two-byte
   * sequence and higher bytes start a three-byte one. Example: 0xE2 0x82 0xAC gives
   * (0x2<<12)|(0x02<<6)|0x2C = 0x20AC.
   */
  private static String decodeUtf8(byte[] arr) {
    char[] cbuf = new char[arr.length];
    int cp;
    int i = 0;
    int charArrCount = 0;

    for (int count = arr.length; i < count; i++) {
      cp = arr[i] & 0xff;

      if (cp < 0xc0) {
        cbuf[charArrCount++] = (char) cp;
      } else if (cp < 0xe0) {
        cbuf[charArrCount++] = (char) (((cp & 0x1f) << 6) | (arr[++i] & 0x3f));
      } else if (i < count - 2) {
        cbuf[charArrCount++] = (char) (((cp & 0x0f) << 12) | ((arr[++i] & 0x3f) << 6) | (arr[++i] & 0x3f));
      }
    }

    // Only the filled part of cbuf becomes the string.
    return new String(cbuf, 0, charArrCount);
  }

  /**
   * Slot = id XOR (entry key & 0x7fff) XOR 0x21cc. The whole 64-bit entry key, in big-endian byte
   * order, becomes the DES key used to decrypt that slot once.
   */
  private static String decryptEntry(int id, long sessionKey) {
    try {
      int index = id ^ (int) (sessionKey & 0x7fff) ^ 0x21cc;
      // A cached slot skips all cipher setup and decryption.
      if (cache[index] == null) {
        Object cipherParams[];
        try {
          Long threadId = Long.valueOf(Thread.currentThread().getId());
          // Per-thread reuse, because a Cipher holds state between init and doFinal.
          cipherParams = (Object[]) threadCiphers.get(threadId);
          if (cipherParams == null) {
            cipherParams = new Object[3];
            cipherParams[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherParams[1] = SecretKeyFactory.getInstance("DES");
            cipherParams[2] = new IvParameterSpec(new byte[8]);
            threadCiphers.put(threadId, cipherParams);
          }
        } catch (Exception e) {
          throw new RuntimeException("", e);
        }
        byte keyBytes[] = new byte[8];
        keyBytes[0] = (byte) (sessionKey >>> 56);
        for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte) (sessionKey << i * 8 >>> 56);
        }

        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey key = ((SecretKeyFactory) cipherParams[1]).generateSecret(spec);
        ((Cipher) cipherParams[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) cipherParams[2]);
        // ISO-8859-1 recovers one ciphertext byte per char.
        byte bytes[] = encrypted[index].getBytes("ISO-8859-1");
        cache[index] = decodeUtf8(((Cipher) cipherParams[0]).doFinal(bytes));
      }
      return cache[index];
    } catch (Throwable t) {
      // Throws any failure unchanged, checked exceptions included.
      throw rethrow(t);
    }
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException t) {
    return t;
  }

  /**
   * Generic sneaky throw: with T inferred as RuntimeException, a checked Throwable escapes without
   * a throws clause, and callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
