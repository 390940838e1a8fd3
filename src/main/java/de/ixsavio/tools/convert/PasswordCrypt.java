/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns Base64, and decrypt reverses
 * both steps. Both build the key through key() from the same fixed text, so a value encrypted in
 * one run decrypts in any other.
 */
package de.ixsavio.tools.convert;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of a password stored in a properties file (AES, Base64 text).
 * Empty, null or unreadable text decrypts to "".
 */
public class PasswordCrypt
{
  private static final String KEY_TEXT = "de.ixsavio.tools.convert.PasswordCrypt";

  public static String encrypt( String text )
  {
    if ( text == null || text.length() == 0 )
    {
      return "";
    }
    try
    {
      Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
      cipher.init( Cipher.ENCRYPT_MODE, key() );
      // UTF-8 is used both here and in decrypt, so non-ASCII characters survive the round trip.
      return Base64.getEncoder().encodeToString( cipher.doFinal( text.getBytes( StandardCharsets.UTF_8 ) ) );
    }
    catch ( Exception ex )
    {
      throw new IllegalStateException( ex );
    }
  }

  public static String decrypt( String text )
  {
    if ( text == null || text.length() == 0 )
    {
      return "";
    }
    try
    {
      Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
      cipher.init( Cipher.DECRYPT_MODE, key() );
      return new String( cipher.doFinal( Base64.getDecoder().decode( text ) ), StandardCharsets.UTF_8 );
    }
    catch ( Exception ex )
    {
      // Any failure, such as bad Base64, wrong padding or a different key, yields "" rather than
      // an exception, unlike encrypt.
      return "";
    }
  }

  private static SecretKeySpec key() throws Exception
  {
    byte[] hash = MessageDigest.getInstance( "SHA-256" ).digest( KEY_TEXT.getBytes( StandardCharsets.UTF_8 ) );
    // The first 16 bytes of the 32-byte digest give a 128-bit AES key.
    return new SecretKeySpec( Arrays.copyOf( hash, 16 ), "AES" );
  }
}
