/*
 * Decrypts string constants on demand and caches each result in a static array. The static
 * initializer decrypts packed segments with a DES key built from the class key and stores them as
 * the encrypted table. getString turns a caller id and session key into a slot number and a
 * per-entry DES key. decryptEntry decrypts that slot once, then serves it from the cache. Each
 * thread reuses its own cipher objects, stored in a map keyed by thread id, and checked failures
 * leave unchecked through rethrow.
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
public class ExtraStringTable {

  /**
   * Class-wide key computed once at class load and XORed into every session key and into the
   * initializer key.
   */
  private static final long key = KeyDerivation.create(597548153745101041L, 4887249564114876177L, null).derive(222807302493513L);

  /**
   * Second-stage ciphertext per slot, filled by the static initializer and read only by
   * decryptEntry.
   */
  private static final String encrypted[] = new String[9];

  /**
   * Plaintext per slot; it stays null until decryptEntry first resolves that slot.
   */
  private static final String cache[] = new String[9];

  /**
   * Maps a thread id to an Object[3] holding a Cipher, a SecretKeyFactory and a zero
   * IvParameterSpec, in that order.
   */
  @SuppressWarnings("unchecked")
  private static final Map threadCiphers = new HashMap(13);

  static {
    try {
      long sessionKey = ExtraStringTable.key ^ 0x4adaef920090L;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte keyBytes[] = new byte[8];
      // Key bytes are the long in big-endian order: byte 0 is bits 63..56, and byte i shifts left
      // by i*8 and keeps the top 8 bits, so i=1 takes bits 55..48.
      keyBytes[0] = (byte) (sessionKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (sessionKey << i * 8 >>> 56);
      }
      // CBC with PKCS5 padding and an all-zero IV; each doFinal returns the cipher to this
      // initialized state, so one instance decrypts every chunk.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String initStrings[] = new String[9];
      // both segments fill one shared array, so the index carries over
      int index = 0;
      {
        String data = "";
        int length = data.length();
        int chunkLength = 32;
        // The first chunk is 32 chars at the start; each later chunk is preceded by one char
        // giving its length. pos starts at -1 so the increment lands on 0 first and later skips
        // that length char: chunk 1 is [0,32), the length is read at 32, and chunk 2 starts at 33.
        int pos = -1;
        while (true) {
          pos++;
          // ISO-8859-1 turns each char 0-255 back into exactly one byte, restoring the raw
          // ciphertext before decryption; the decoded text is interned.
          String value = decodeUtf8(cipher.doFinal(data.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
          initStrings[index++] = value;

          // Stops once the chunk ends at or past the data length; otherwise the char at pos gives
          // the next chunk length.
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
        int chunkLength = 32;
        int pos = -1;
        while (true) {
          pos++;
          String value = decodeUtf8(cipher.doFinal(data.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
          initStrings[index++] = value;

          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            continue;
          }
          break;
        }
      }
      // Publishes the decoded segment strings as the table decryptEntry reads.
      System.arraycopy(initStrings, 0, ExtraStringTable.encrypted, 0, initStrings.length);
    } catch (Throwable t) {
      // Lets checked exceptions leave the initializer unwrapped.
      throw rethrow(t);
    }
  }

  /**
   * The caller's key is XORed with the class key, and then each id picks its own entry id and key
   * mask for decryptEntry. Ids 0 to 7 are handled; any other id throws IllegalArgumentException
   * whose message is a decrypted entry followed by the id.
   */
  public static String getString(long sessionKey, int id) {
    sessionKey = ExtraStringTable.key ^ sessionKey;
    try {
      switch (id) {
        case 4:
          return decryptEntry(20720, 0x1beb0d707719ea4L ^ sessionKey);

        case 0:
          return decryptEntry(31392, 0x5dfaa0963d1ab4f5L ^ sessionKey);

        case 6:
          return decryptEntry(8010, 0x1d0f351be55dd11dL ^ sessionKey);

        case 7:
          return decryptEntry(912, 0x1f22a03128db4dc6L ^ sessionKey);

        case 5:
          return decryptEntry(4064, 0x5820dc0fbd68c1b3L ^ sessionKey);

        case 1:
          return decryptEntry(12123, 0x5def77cfa99ae109L ^ sessionKey);

        case 3:
          return decryptEntry(21050, 0x3c69235d7ac91c6bL ^ sessionKey);

        case 2:
          return decryptEntry(15127, 0x7cbbc60a37dff547L ^ sessionKey);
      }
    } catch (IllegalArgumentException e) {
      // An IllegalArgumentException raised while decrypting is thrown on unchanged.
      throw passThrough(e);
    }
    throw new IllegalArgumentException(decryptEntry(19940, 0x2aa4603706ef83beL ^ sessionKey) + id);
  }

  /**
   * Decodes bytes as UTF-8 style sequences. Bytes below 0xC0 map straight to chars, 0xC0-0xDF
   * begin a two-byte char, and higher bytes begin a three-byte char. Example: 0xC3 0xA9 gives
   * (0x03<<6)|0x29 = 0xE9. The buffer is never too small because each byte yields at most one
   * char.
   */
  private static String decodeUtf8(byte arr[]) {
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

    return new String(cbuf, 0, charArrCount);
  }

  /**
   * The slot index is id XOR the low 15 bits of the entry key XOR a fixed constant. The full
   * 64-bit entry key then becomes the DES key for that slot's ciphertext.
   */
  private static String decryptEntry(int id, long sessionKey) {
    try {
      int index = id ^ (int) (sessionKey & 0x7fff) ^ 32214;
      // Cipher work happens only on a cache miss; later calls return the stored string.
      if (cache[index] == null) {
        Object cipherParams[];
        try {
          Long threadId = Long.valueOf(Thread.currentThread().getId());
          // Reuses this thread's cipher objects, because a Cipher carries state between init and
          // doFinal.
          cipherParams = (Object[]) threadCiphers.get(threadId);
          if (cipherParams == null) {
            cipherParams = new Object[3];
            cipherParams[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherParams[1] = SecretKeyFactory.getInstance("DES");
            cipherParams[2] = new IvParameterSpec(new byte[8]);
            threadCiphers.put(threadId, cipherParams);
          }
        } catch (Exception e) {
          // Provider lookup failures are wrapped in an unchecked exception.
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
        // Each table char becomes one raw ciphertext byte.
        byte bytes[] = encrypted[index].getBytes("ISO-8859-1");
        cache[index] = decodeUtf8(((Cipher) cipherParams[0]).doFinal(bytes));
      }
      return cache[index];
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns its argument so the caller can write throw passThrough(e).
   */
  private static IllegalArgumentException passThrough(IllegalArgumentException t) {
    return t;
  }

  /**
   * T is inferred as RuntimeException at each call site, so any Throwable, checked ones included,
   * is thrown without being declared; the return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
