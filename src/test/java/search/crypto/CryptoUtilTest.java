/*
 * Checks CryptoUtil against the record written at the app's first start. Before each test, the key
 * store entry under the fenvivan alias decrypts the id preference into its four fields. The tests
 * cover AES decryption with a key derived from a password and salt, an RSA round trip with the
 * entry's key pair, and loadKeys and loadTokenKeys. Both must build their values from the record
 * and return the same cached array when called again.
 */
package search.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fenvivan.searchmovielinks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.HexFormat;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * A fixed IV for the test's own AES helper; decryptAes and loadKeys are expected to use the
     * same one, since the results must match.
     */
    private static final byte[] IV = Base64.decode("S2fG+HWTx63Lh2zqSUe+gA==", Base64.NO_WRAP);
    private final Context context = RuntimeEnvironment.getApplication();
    private KeyStore.PrivateKeyEntry entry;
    /** The record that the app stored at its first run: AES key, id, api key, cx. */
    private String[] record;

    @Before
    public void readTheStoredRecord() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(context.getString(R.string.fenvivan), null);
        record = CryptoUtil.decryptRsa(entry, PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.id), null)).split(";");
    }

    /**
     * AES in CBC mode with PKCS5 padding and the fixed IV. The test encrypts with it to feed
     * decryptAes and decrypts with it to check what loadKeys produces.
     */
    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    @Test
    public void decryptAesUndoesTheSameKeyAndIvAndNotAnotherPassword() throws Exception {
        byte[] key = CryptoUtil.deriveAesKey("pass", "salt").getEncoded();
        // deriveAesKey is expected to return a 32-byte key, the size of an AES-256 key.
        assertEquals(32, key.length);
        String data = Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, "a secret".getBytes()), Base64.NO_WRAP);
        assertEquals("a secret", CryptoUtil.decryptAes(data, "pass", "salt"));
        // With a wrong password, decryption either fails its padding with BadPaddingException or
        // yields different text, and the test accepts both.
        try {
            assertNotEquals("a secret", CryptoUtil.decryptAes(data, "other", "salt"));
        } catch (BadPaddingException expected) {
        }
    }

    @Test
    public void encryptRsaAndDecryptRsaRoundTrip() throws Exception {
        String data = CryptoUtil.encryptRsa((RSAPublicKey) entry.getCertificate().getPublicKey(), "token;key");
        assertEquals("token;key", CryptoUtil.decryptRsa(entry, data));
    }

    @Test
    public void loadKeysMakesTheSessionValuesAndCachesThem() throws Exception {
        String[] keys = CryptoUtil.loadKeys(context);
        byte[] aesKey = Base64.decode(record[0], Base64.NO_WRAP);
        // Slot 0 must be the id encrypted under the record's AES key, so decrypting it with that
        // key gives record[1].
        assertEquals(record[1], new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.decode(keys[0], Base64.NO_WRAP))));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((record[1] + record[0]).getBytes());
        // Slot 1 must be the upper-case hex of SHA-256 over the id followed by the AES key string,
        // which is 64 characters.
        assertEquals(HexFormat.of().withUpperCase().formatHex(digest), keys[1]);
        assertEquals(record[2], keys[2]);
        assertEquals(record[3], keys[3]);
        // The second call returns the very same array object, so the cached values are reused
        // rather than rebuilt.
        assertSame(keys, CryptoUtil.loadKeys(context));
    }

    @Test
    public void loadTokenKeysFillsOnlySlotsTwoAndThree() throws Exception {
        String[] keys = CryptoUtil.loadTokenKeys(context);
        // Slots 0 and 1 stay null and only the api key and cx are filled; StandIns clears the
        // cache before each start, so no earlier loadKeys call leaks into this test.
        assertArrayEquals(new String[]{null, null, record[2], record[3]}, keys);
        assertSame(keys, CryptoUtil.loadTokenKeys(context));
    }
}
