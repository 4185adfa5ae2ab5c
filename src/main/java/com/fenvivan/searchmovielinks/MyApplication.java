/*
 * Sets up first-run secrets when the process starts and exposes two static update flags that
 * MainActivity reads. On the first run it makes an RSA key pair in the Android keystore if the
 * alias is absent. It then builds a four-part record from a Base64 AES key, a generated id, and
 * the API key and cx decrypted from resources, encrypts the record with the public key and stores
 * it with the first-run flag cleared. Later runs skip that and load the stored version code and
 * force flag instead. Any exception from setup is printed and startup continues.
 */
package com.fenvivan.searchmovielinks;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import search.crypto.CryptoUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class MyApplication extends MultiDexApplication {
    public static final String LOG_TAG = MyApplication.class.getSimpleName();
    /**
     * Stays 0 until a run that is not the first reads the VERSION_CODE preference.
     */
    public static int savedVersionCode = 0;
    public static boolean forceUpdate = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            setupFirstRunKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Returns true whenever it returns; every failure surfaces as an exception.
     */
    public final boolean setupFirstRunKeys() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as a first run, so a fresh install takes the setup branch.
        boolean firstRun = sharedPref.getBoolean(getString(R.string.first_run), true);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (firstRun) {
            // generate keys
            String alias = getString(R.string.fenvivan);
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null opens the Android keystore, which takes no file or password.
            ks.load(null);

            // The key pair is made only when the alias is missing; the id record is written on every
            // first run.
            if (!ks.containsAlias(alias)) {
                try {
                    // Create new key if needed
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The self-signed certificate is valid from now for one year, with serial
                    // number 1.
                    end.add(Calendar.YEAR, 1);
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(this)
                            .setAlias(alias)
                            .setSubject(new X500Principal("CN=Sample Developer, O=Search Movie Links"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
                    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    kpg.initialize(spec);
                    kpg.generateKeyPair();
                } catch (Exception e) {
                    Log.e(LOG_TAG, android.util.Log.getStackTraceString(e));
                }
            }

            // getEntry returns null when no key exists for the alias, for instance after a logged
            // generation error, and the next line then throws. first_run then stays true, so setup
            // runs again on the next start.
            KeyStore.PrivateKeyEntry privatekey = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);
            RSAPublicKey publicKey = (RSAPublicKey) privatekey.getCertificate().getPublicKey();
            SecretKeySpec key = (SecretKeySpec) CryptoUtil.deriveAesKey(getString(R.string.passwords), getString(R.string.salts));
            String stringKey = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
            Random random = new Random();
            // The millisecond time is followed directly by a value from 0 to 999 with no
            // separator: time 1234 with 56 gives "123456", and with 5 gives "12345".
            String uniqueID = "" + System.currentTimeMillis() + random.nextInt(1000); // create a random id
            uniqueID = stringKey + ";" + uniqueID;

            String cx = CryptoUtil.decryptAes(getString(R.string.cx), getString(R.string.passwords), getString(R.string.salts));
            String apiKey = CryptoUtil.decryptAes(getString(R.string.key), getString(R.string.passwords), getString(R.string.salts));
            // After the next line the record reads "<Base64 AES key>;<id>;<apiKey>;<cx>", four
            // fields split by semicolons.
            uniqueID = uniqueID + ";" + apiKey;
            uniqueID = uniqueID + ";" + cx;

            // The whole record is replaced by its RSA encryption under the keystore public key, so
            // reading it back needs the matching private key.
            uniqueID = CryptoUtil.encryptRsa(publicKey, uniqueID);

            editor.putString(getString(R.string.id), uniqueID);
            // The id and the cleared flag go in the same apply, so a failure at any earlier step
            // leaves both unwritten.
            editor.putBoolean(getString(R.string.first_run), false);
            editor.apply();
            // This return comes before the version read, so on a first run savedVersionCode and
            // forceUpdate keep 0 and false.
            return true;
        }

        try {
            // read the stored version code and force-update flag
            MyApplication.savedVersionCode = sharedPref.getInt(getString(R.string.VERSION_CODE), 0);
            MyApplication.forceUpdate = sharedPref.getBoolean(getString(R.string.FORCE), false);
        } catch (Exception e) {
            Log.e(LOG_TAG, android.util.Log.getStackTraceString(e));
        }
        return true;
    }
}
