/*
 * Holds fourteen UUID constants that the static initializer fills once, when the class loads. It
 * derives a 64-bit value through KeyDerivation and turns it into a DES key, then decrypts
 * length-prefixed chunks from two strings into a fourteen-slot array. Each chunk is turned into
 * text by decodeModifiedUtf8 and then parsed into the UUID field with the same index. Any failure
 * is rethrown through sneakyThrow and stops class initialization.
 */
package com.jetbrains.ids;

import com.app.keys.KeyDerivation;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProductIds {
  public static UUID uuid4;
  public static UUID uuid8;
  public static UUID uuid6;
  public static UUID uuid13;
  public static UUID uuid3;
  public static UUID uuid9;
  public static UUID uuid1;
  public static UUID uuid11;
  public static UUID uuid5;
  public static UUID uuid7;
  public static UUID uuid0;
  public static UUID uuid12;
  public static UUID uuid10;
  public static UUID uuid2;

  private static String[] decodedStrings;

  static {
    try {
      long key = KeyDerivation.create(5372703356558084072L, 7606063094296347526L, null).derive(193156424581402L) ^ 0x130dd649453bL;
      if (getDecodedStrings() == null) {
        setDecodedStrings(new String[3]);
      }

      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // Splits the long into eight big-endian bytes: shifting left by 8k and then unsigned-right
      // by 56 isolates byte k, so key << 8 >>> 56 gives the second-highest byte.
      SecretKey key1 = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte)(key >>> 56), (byte)(key << 8 >>> 56), (byte)(key << 16 >>> 56), (byte)(key << 24 >>> 56), (byte)(key << 32 >>> 56), (byte)(key << 40 >>> 56), (byte)(key << 48 >>> 56), (byte)(key << 56 >>> 56)}));
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
      cipher.init(Cipher.DECRYPT_MODE, key1, ivSpec);
      // There is one slot per UUID field, so both loops together must yield exactly fourteen
      // chunks, or count runs past the array.
      String[] s = new String[14];
      int count = 0;

      // Each encrypted chunk is preceded by a char holding its length; the first chunk is 40 chars long.
      String data = "";
      int length = data.length();
      char chunkLength = '(';
      // Starting at -1 lets the pre-increment land on 0; afterwards it steps over each length
      // char, so a 40-char first chunk spans 0 to 39, its successor's length sits at 40, and its
      // data begins at 41.
      int pos = -1;
      while (true) {
        pos++;
        // ISO-8859-1 maps each char 0 to 255 to one byte, so the ciphertext passes through the
        // String unchanged. doFinal resets the cipher, so every chunk decrypts from the same IV.
        byte[] bytes = cipher.doFinal(data.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"));
        String b = decodeModifiedUtf8(bytes).intern();
        s[count++] = b;
        if ((pos += chunkLength) >= length) {
          break;
        }
        chunkLength = data.charAt(pos);
      }

      // Follows the same chunk format and keeps filling s from the current count.
      String data2 = "";
      int length2 = data2.length();
      char chunkLength2 = '(';
      int pos2 = -1;
      while (true) {
        pos2++;
        byte[] bytes = cipher.doFinal(data2.substring(pos2, pos2 + chunkLength2).getBytes("ISO-8859-1"));
        String b = decodeModifiedUtf8(bytes).intern();
        s[count++] = b;
        if ((pos2 += chunkLength2) >= length2) {
          break;
        }
        chunkLength2 = data2.charAt(pos2);
      }

      uuid4 = UUID.fromString(s[4]);
      uuid8 = UUID.fromString(s[8]);
      uuid6 = UUID.fromString(s[6]);
      uuid13 = UUID.fromString(s[13]);
      uuid3 = UUID.fromString(s[3]);
      uuid9 = UUID.fromString(s[9]);
      uuid1 = UUID.fromString(s[1]);
      uuid11 = UUID.fromString(s[11]);
      uuid5 = UUID.fromString(s[5]);
      uuid7 = UUID.fromString(s[7]);
      uuid0 = UUID.fromString(s[0]);
      uuid12 = UUID.fromString(s[12]);
      uuid10 = UUID.fromString(s[10]);
      uuid2 = UUID.fromString(s[2]);
    } catch (Throwable thrown) {
      // Lets checked exceptions escape the initializer undeclared.
      throw sneakyThrow(thrown);
    }
  }

  public static void setDecodedStrings(String[] strings) {
    decodedStrings = strings;
  }

  public static String[] getDecodedStrings() {
    return decodedStrings;
  }

  /**
   * Reads one-, two- or three-byte sequences. For example, 0xC3 0xA9 gives (3 << 6) | 41 = 233,
   * which is 'é'. A three-byte lead without two following bytes is dropped.
   */
  private static String decodeModifiedUtf8(byte[] strBytes) {
    int index = 0;
    char[] result = new char[strBytes.length];

    int b;
    for(int i = 0; i < strBytes.length; ++i) {
      b = strBytes[i] & 255;
      if (b < 192) {
        result[index++] = (char)b;
      } else if (b < 224) {
        i += 1;
        result[index++] = (char)(((b & 31) << 6) | (strBytes[i] & 63));
      } else if (i < strBytes.length - 2) {
        i += 1;
        char high = (char)(((b & 15) << 12) | (strBytes[i] & 63) << 6);
        i += 1;
        result[index++] = (char)(high | (strBytes[i] & 63));
      }
    }

    return new String(result, 0, index);
  }

  /**
   * T is inferred as RuntimeException at the call site. The cast is erased, so the original
   * throwable propagates.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
    throw (T) ex;
  }
}
