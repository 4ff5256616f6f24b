/*
 * Writes each log message through java.util.logging only after AES-encrypting it and
 * Base64-encoding the result, so the log holds ciphertext that decrypt turns back into text. Both
 * directions build the same 192-bit AES key from a fixed constant: DESedeKeySpec keeps its first
 * 24 bytes. Each call looks up a logger by the caller class's simple name, and the given level
 * picks which logger method runs.
 */
package za.co.dorvilor.d1sc0.logging;

import java.security.DrbgParameters;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import za.co.dorvilor.sars.easyfile.interfaces.logging.LoggingInt;

public class LoggingImp implements LoggingInt {
    /**
     * The constant must be at least 24 bytes long, or DESedeKeySpec throws InvalidKeyException;
     * bytes after the 24th are ignored.
     */
    private static final String encryptionKey = "abcdefghijklmnopqrstuvwxyz";

    @Override
    public void log(Level level, Class classRef, String message) {
        // Classes with the same simple name in different packages share one logger.
        final Logger log = Logger.getLogger(classRef.getSimpleName());

        try {
            message = encrypt(message);
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException e) {
            // When encryption fails, the stack trace is printed and the unencrypted message is
            // logged as is.
            e.printStackTrace();
        }

        // FINE, FINER, FINEST and any other level reach the final branch and are logged at INFO.
        if (level.equals(Level.INFO))
            log.info(message);
        else if (level.equals(Level.WARNING))
            log.warning(message);
        else if (level.equals(Level.SEVERE))
            log.severe(message);
        else if (level.equals(Level.CONFIG)) {
            // This changes the named logger itself, so the CONFIG threshold stays for later calls
            // that use this class name; the message is still written at INFO.
            log.setLevel(Level.CONFIG);
            log.info(message);
        } else
            log.info(message);

    }


    /**
     * With the default provider, "AES" means padded blocks of 16 bytes, so a 5-byte message
     * becomes 16 bytes of ciphertext and 24 Base64 characters.
     */
    private static String encrypt(String msg)
            throws IllegalBlockSizeException, BadPaddingException,
            NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException {
        // Create Cipher Instance
        Cipher cipher = Cipher.getInstance("AES");

        // Initialize the Cipher; DESedeKeySpec keeps the first 24 key bytes, used as an AES-192 key
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(new DESedeKeySpec(encryptionKey.getBytes()).getKey(), "AES"),
                SecureRandom.getInstance("DRBG",
                        DrbgParameters.instantiation(128,
                                DrbgParameters.Capability.RESEED_ONLY, null)));

        // Encrypt the message
        byte[] cipherText = cipher.doFinal(msg.getBytes());

        // Returns the encrypted message
        return Base64.getEncoder().encodeToString(cipherText);
    }

    /**
     * It must derive the key exactly as encrypt does. The MIME decoder skips line breaks and other
     * characters outside the Base64 alphabet in the input.
     */
    public static String decrypt(String cipherText)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        // Create Cipher Instance
        Cipher cipher = Cipher.getInstance("AES");

        // Initialize the Cipher
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(new DESedeKeySpec(encryptionKey.getBytes()).getKey(), "AES"),
                SecureRandom.getInstance("DRBG",
                        DrbgParameters.instantiation(128,
                                DrbgParameters.Capability.RESEED_ONLY, null)));

        // Decrypt the Base64-decoded message
        byte[] plainText = cipher.doFinal(
                Base64.getMimeDecoder().decode(cipherText));

        // Both this constructor and getBytes in encrypt use the platform default charset, so
        // non-ASCII text round-trips only under the same default.
        return new String(plainText);

    }


}
