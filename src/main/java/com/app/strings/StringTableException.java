/*
 * Checked exception type that declares no members of its own.
 */
package com.app.strings;

public class StringTableException extends Exception {}
