package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the device id for the sid parameter: DES (ECB, PKCS5 padding) under the key folded into
 * 8 bytes by XOR, so every key byte counts. Null when the cipher fails.
 */
public class Crypto {
    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] desKey = new byte[8];
        for (int i = 0; i < key.length; i++) {
            desKey[i % 8] ^= key[i];
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
