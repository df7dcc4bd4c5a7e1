// Stand-in: the key derivation behind the encrypted tables of StringTable, ExtraStringTable and
// ProductIds. Those strings stay hidden, so derive refuses and loading those classes fails.
package com.app.keys;

public class KeyDerivation {

  public static KeyDerivation create(long seed, long salt, Object context) {
    return new KeyDerivation();
  }

  public long derive(long input) {
    throw new UnsupportedOperationException("The hidden strings are not decoded here");
  }
}
