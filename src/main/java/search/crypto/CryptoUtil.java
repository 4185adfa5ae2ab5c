/*
 * Crypto helpers built around a keys bundle kept in default SharedPreferences. loadKeys and
 * loadTokenKeys read the bundle, decrypt it with an RSA private key from the Android Keystore, and
 * split it into semicolon-separated fields. Their results go into the static cachedKeys array,
 * which both methods fill. decryptAes uses a PBKDF2-derived key with a constant IV, and encryptRsa
 * produces the form that decryptRsa reads.
 */
package search.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fenvivan.searchmovielinks.R;

import com.google.android.gms.common.util.Hex;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import text.util.TextUtil;

public class CryptoUtil {
    /**
     * Slots 0 and 1 hold the derived values that loadKeys writes; slots 2 and 3 hold the third and
     * fourth bundle fields, written by either loader.
     */
    public static String[] cachedKeys = new String[4];

    public static String decryptAes(final String data, final String password,
                                    final String salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Key derivation runs 65536 PBKDF2 iterations, so each call costs noticeable CPU time.
        final SecretKey secretKey = deriveAesKey(password, salt);

        // The IV is a constant, so the encrypting side must use this same value for decryption to
        // succeed.
        final IvParameterSpec ivParameterSpec =
                new IvParameterSpec(Base64.decode("S2fG+HWTx63Lh2zqSUe+gA==",
                        Base64.NO_WRAP));
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        // The input is Base64 without line breaks; the plaintext bytes become a String in the
        // platform default charset.
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)));
    }

    public static String[] loadKeys(final Context context)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException,
            CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Only slots 0 and 1 are checked, so if loadTokenKeys has filled only slots 2 and 3, this
        // method still reads and decrypts the bundle.
        if (cachedKeys[0] != null && cachedKeys[1] != null) {
            return cachedKeys;
        }
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key and the Keystore alias both come from string resources, so they must
        // match the names used when the bundle was stored.
        final String keysBundle = prefs.getString(context.getString(R.string.id), "");
        final String keyAlias = context.getString(R.string.fenvivan);

        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An Android Keystore must be loaded with a null parameter before any entry can be read.
        keyStore.load(null);
        // getEntry returns null for a missing alias, and decryptRsa then fails with a
        // NullPointerException.
        final KeyStore.PrivateKeyEntry privateKeyEntry =
                (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);

        // split drops trailing empty strings: "a;b;c;d" gives four fields, but "a;b;c;" gives
        // three, and the read of keys[3] then throws ArrayIndexOutOfBoundsException.
        final String[] keys = decryptRsa(privateKeyEntry, keysBundle).split(";");

        final String aesKey = keys[0];
        final String oauthToken = keys[1];
        final String scoreOauthToken = keys[2];
        final String oauthSecret = keys[3];

        // The first field is Base64 text of the raw AES key bytes; its decoded length, 16, 24 or
        // 32, sets the AES key size.
        final byte[] keyBytes = Base64.decode(aesKey, Base64.NO_WRAP);
        final SecretKeySpec secretKeySpec =
                new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");

        // A fresh array is filled and then swapped in by one assignment, so slot values that
        // loadTokenKeys wrote into the old array are replaced.
        String[] keyArray = new String[4];

        final IvParameterSpec ivParameterSpec =
                new IvParameterSpec(Base64.decode("S2fG+HWTx63Lh2zqSUe+gA==",
                        Base64.NO_WRAP));
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);


        // Slot 0 is the second field encrypted with that AES key and the constant IV, then
        // Base64-encoded without line breaks.
        keyArray[0] = Base64.encodeToString(cipher.doFinal(oauthToken.getBytes()),
                Base64.NO_WRAP);

        // Slot 1 is the uppercase hex SHA-256 of the second field followed directly by the first
        // field's text, always 64 characters long.
        final String signature = TextUtil.concat(oauthToken, aesKey);

        keyArray[1] = Hex.bytesToStringUppercase(MessageDigest.getInstance("SHA-256").digest
                (signature.getBytes()));
        keyArray[2] = scoreOauthToken;
        keyArray[3] = oauthSecret;

        return cachedKeys = keyArray;
    }

    public static String decryptRsa(final KeyStore.PrivateKeyEntry privateKeyEntry,
                                    final String data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The padding must match whatever encrypted the bundle for this key pair.
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)));
    }

    public static String encryptRsa(final RSAPublicKey publicKey,
                             final String data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Output is Base64 without line breaks, the form decryptRsa expects, so this result
        // decrypts there under the matching private key.
        return Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
    }

    public static String[] loadTokenKeys(final Context context)
            throws IOException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException,
            CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Returns the cache only when slots 2 and 3 are filled, which happens after either loader
        // succeeds.
        if (cachedKeys[2] != null && cachedKeys[3] != null) {
            return cachedKeys;
        }
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final String keysBundle = prefs.getString(context.getString(R.string.id), "");
        final String keyAlias = context.getString(R.string.fenvivan);

        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        final KeyStore.PrivateKeyEntry privateKeyEntry =
                (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);

        final String[] keys = decryptRsa(privateKeyEntry, keysBundle).split(";");

        // Only the third and fourth fields are used, but the bundle still needs four fields after
        // the split.
        final String scoreOauthToken = keys[2];
        final String oauthSecret = keys[3];

        // Writes into the existing array instead of replacing it, so any slots 0 and 1 from
        // loadKeys are kept.
        cachedKeys[2] = scoreOauthToken;
        cachedKeys[3] = oauthSecret;

        return cachedKeys;
    }

    public static SecretKey deriveAesKey(final String password,
                                     final String salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        final SecretKeyFactory secretKeyFactory =
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // PBKDF2 with HMAC-SHA1, 65536 iterations and 256-bit output; the salt is the string's
        // bytes in the default charset, and the same password and salt always give the same key.
        final PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt.getBytes(),
                65536, 256);
        final SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
        // Re-wrapped so that Cipher sees the algorithm as AES instead of the factory's PBKDF2
        // name.
        return new SecretKeySpec(secretKey.getEncoded(), "AES");
    }
}
