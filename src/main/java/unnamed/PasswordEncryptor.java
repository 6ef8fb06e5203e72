package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts typed passwords with AES (GCM), under a key made for
 * each run of the program, so that they are never held as plain text.
 */
final class PasswordEncryptor
{
    private static final SecureRandom random = new SecureRandom();
    private static SecretKey key = null;

    private PasswordEncryptor()
    {
    }

    private static synchronized SecretKey getKey() throws GeneralSecurityException
    {
        if (key == null)
        {   final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = generator.generateKey();
        }
        return key;
    }

    /** Returns the password encrypted, as Base64 text of the IV followed by the cipher text. */
    static String encrypt(final char[] password) throws GeneralSecurityException
    {
        final byte[] iv = new byte[12];
        random.nextBytes(iv);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
        final ByteBuffer plain = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
        final ByteBuffer encrypted = ByteBuffer.allocate(iv.length+cipher.getOutputSize(plain.remaining()));
        encrypted.put(iv);
        cipher.doFinal(plain, encrypted);
        return Base64.getEncoder().encodeToString(encrypted.array());
    }
}
