package oracle.spatial.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Keeps passwords stored in metadata (theme definitions, preference files) out of plain sight.
 * encAsc gives a text of hexadecimal digits, always 32 or more long (readers take shorter
 * values as plain text); decAsc reverses it. This is an obfuscation, not a protection against
 * anyone who has this class.
 */
public class ChecksumHelper
{
  private static final int SALT_LENGTH = 16;
  private static final SecureRandom random = new SecureRandom();

  public static String encAsc(String text)
  {
    if (text == null)
      return null;
    byte[] salt = new byte[SALT_LENGTH];
    random.nextBytes(salt);
    byte[] data = text.getBytes(StandardCharsets.UTF_8);
    xor(data, salt);
    StringBuilder sb = new StringBuilder(2 * (salt.length + data.length));
    appendHex(sb, salt);
    appendHex(sb, data);
    return sb.toString();
  }

  /** The text encAsc was given; a value that encAsc cannot have made is returned as it is. */
  public static String decAsc(String encoded)
  {
    if (encoded == null)
      return null;
    String s = encoded.trim();
    if (s.length() < 2 * SALT_LENGTH || s.length() % 2 != 0)
      return encoded;
    byte[] all = new byte[s.length() / 2];
    for (int i = 0; i < all.length; i++)
    {
      int hi = Character.digit(s.charAt(2 * i), 16);
      int lo = Character.digit(s.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0)
        return encoded;
      all[i] = (byte) (hi << 4 | lo);
    }
    byte[] salt = new byte[SALT_LENGTH];
    System.arraycopy(all, 0, salt, 0, SALT_LENGTH);
    byte[] data = new byte[all.length - SALT_LENGTH];
    System.arraycopy(all, SALT_LENGTH, data, 0, data.length);
    xor(data, salt);
    return new String(data, StandardCharsets.UTF_8);
  }

  // XORs the data with a key stream made from SHA-256 digests of the salt and a block counter.
  private static void xor(byte[] data, byte[] salt)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      byte[] block = null;
      for (int i = 0; i < data.length; i++)
      {
        if (i % 32 == 0)
        {
          md.reset();
          md.update(salt);
          md.update((byte) (i / 32));
          block = md.digest();
        }
        data[i] ^= block[i % 32];
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static void appendHex(StringBuilder sb, byte[] b)
  {
    for (int i = 0; i < b.length; i++)
    {
      sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
      sb.append(Character.forDigit(b[i] & 0xf, 16));
    }
  }
}
