import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the "hash" values of src/main/assets/trs.json: each of the project's own stand-in
 * translation URLs encrypted with the scheme the app decrypts with (NamazUtils.decryptBlowfish:
 * Blowfish with the key bytes, then Base64 without line breaks). The key is the project's own
 * R.string.hijri_events_ in res/values/quran-text.xml.
 * Usage: java tools/TrsHash.java KEY URL...
 */
public class TrsHash {
    public static void main(String[] args) throws Exception {
        // Bare "Blowfish" means ECB with PKCS5 padding in the JDK provider, so equal URLs always
        // give equal hashes.
        Cipher cipher = Cipher.getInstance("Blowfish");
        // Blowfish keys must be 4 to 56 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(args[0].getBytes(StandardCharsets.UTF_8), "Blowfish"));
        for (int i = 1; i < args.length; i++) {
            // doFinal resets the cipher, so each URL is encrypted on its own.
            byte[] encrypted = cipher.doFinal(args[i].getBytes(StandardCharsets.UTF_8));
            System.out.println(Base64.getEncoder().encodeToString(encrypted));
        }
    }
}
