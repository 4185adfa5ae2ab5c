/*
 * Shows a splash layout and, on each resume, runs the same first-run key setup as MyApplication,
 * then opens MainActivity in a fresh task. The setup builds the key record, RSA-encrypts it and
 * stores it with first_run cleared, but unlike MyApplication it never reads the version code or
 * the force flag. If setup throws, the error is logged and MainActivity is not started, so the
 * splash stays on screen.
 */
package com.fenvivan.searchmovielinks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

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

public class SplashScreenActivity extends AppCompatActivity {

    public static final String LOG_TAG = SplashScreenActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation; once first_run is false the call just reads
        // preferences.
        try {
            setupFirstRunKeys();
            Intent i = new Intent(this, MainActivity.class);
            // start a fresh task so the splash screen is not kept in the back stack
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } catch (Exception e) {
            Log.e(LOG_TAG, android.util.Log.getStackTraceString(e));
        }

    }

    /**
     * Mirrors MyApplication.setupFirstRunKeys except that it skips the version and force-flag
     * read. When first_run is already false, for instance after the application's setup stored it,
     * nothing is written and it returns true.
     */
    public final boolean setupFirstRunKeys() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstRun = sharedPref.getBoolean(getString(R.string.first_run), true);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (firstRun) {
            // generate keys
            String alias = getString(R.string.fenvivan);
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null opens the Android keystore; no file or password is involved.
            ks.load(null);

            // The key pair is made only when the alias is missing; the id record is written on every
            // first run.
            if (!ks.containsAlias(alias)) {
                try {
                    // Create new key if needed
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The generated certificate is valid for one year from now, with serial number
                    // 1.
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

            // With no key under the alias, getEntry gives null and the next line throws. The
            // exception reaches onResume, which logs it and skips starting MainActivity.
            KeyStore.PrivateKeyEntry privatekey = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);
            RSAPublicKey publicKey = (RSAPublicKey) privatekey.getCertificate().getPublicKey();
            SecretKeySpec key = (SecretKeySpec) CryptoUtil.deriveAesKey(getString(R.string.passwords), getString(R.string.salts));
            String stringKey = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
            Random random = new Random();
            // The time in milliseconds and a value from 0 to 999 are joined with no separator:
            // 1234 and 7 give "12347".
            String uniqueID = "" + System.currentTimeMillis() + random.nextInt(1000); // create a random id
            uniqueID = stringKey + ";" + uniqueID;

            String cx = CryptoUtil.decryptAes(getString(R.string.cx), getString(R.string.passwords), getString(R.string.salts));
            String apiKey = CryptoUtil.decryptAes(getString(R.string.key), getString(R.string.passwords), getString(R.string.salts));
            // The record grows to four semicolon-separated fields: AES key, id, apiKey and cx.
            uniqueID = uniqueID + ";" + apiKey;
            uniqueID = uniqueID + ";" + cx;

            // Only the RSA ciphertext of the full record is stored.
            uniqueID = CryptoUtil.encryptRsa(publicKey, uniqueID);

            editor.putString(getString(R.string.id), uniqueID);
            // first_run is cleared in the same apply as the id, so a throw at any earlier step
            // writes neither.
            editor.putBoolean(getString(R.string.first_run), false);
            editor.apply();
        }

        return true;
    }

}
