package com.MileDor.BlockPuzzleJewel;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks SHA1withRSA signatures over strings against a base64-encoded X.509 RSA public key.
 */
public class SignatureVerifier {

    public SignatureVerifier() {
    }

    /**
     * Decodes a base64 X.509 RSA key. Bad base64 or bad key bytes throw IllegalArgumentException,
     * and a missing RSA provider throws RuntimeException.
     */
    public static PublicKey decodePublicKey(String public_key)
    {
          try {
          byte[] decodedKey;
          decodedKey = Base64Decoder.decode(public_key);
          KeyFactory keyFactory = KeyFactory.getInstance("RSA");
          return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
          } catch (NoSuchAlgorithmException e) {
          throw new RuntimeException(e);
          } catch (InvalidKeySpecException e) {
          throw new IllegalArgumentException(e);
          }
    catch(VerificationException e)
    {
        throw new IllegalArgumentException(e);
      }
    }

    public static boolean verifySignature(String playData,
    String signature)
        {
            // Verifies against the embedded key. Empty or null data or signature gives false.
            return verifySignatureWithKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlv7+RuodbtynpRWyOf3DOsRPuRHg6k8t0krQmriJqWl8PYmaJFzfq0zE3pd1yX/LsuuGO6oxlyxzrIe1SFrNpMn+rRHP6x0PwrqCDCFlOqCMQr7IMfXHCJ5FAFYlXKOEbxmoPbdjJSIkGLJ1dPXk5JRBthTlDSZqc3gJZHXM8J3Ie/MCEIJVrGlg6YBnoMZdQkJXPv5ql9DUg9NjiaJlCMvGi6hbja5v49PNx9C44h3yTxpDrzXV1HsRrUKzGfb4hT1os2uWzW7qSoum9HL4Ty0ka5kev/6RupXZWjGxVHfcaxan1LamC9Vi0HRESLERGk7hNBw/vM4B2D2HNR0iKQIDAQAB",
            playData, signature);
        }

        /**
         * Verifies that the signature matches the computed
         * signature on the data.  Returns true if the data is correctly signed.
         *
         * @param publicKey base64-encoded public key
         * @param signedData signed data
         * @param signature base64-encoded signature
         * @return true if the data and signature match
         */
        public static boolean verifySignatureWithKey(String publicKey, String signedData, String signature) {

            // Null or empty inputs return false before any decoding. A non-empty but malformed key
            // still throws from decodePublicKey.
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
                    || TextUtils.isEmpty(signature)) {
                return false;
            }

            PublicKey key = decodePublicKey(publicKey);

            return verifySignedData(key, signedData, signature);
        }

        /**
         * Verifies that the data was signed with the given signature.
         * @param key the public key
         * @param signedData the signed string
         * @param signature the base64-encoded signature for the data
         * @return true if the data is signed correctly
         */
        public static boolean verifySignedData(PublicKey key,  String signedData, String signature) {

            // Stays false on every caught failure, including a signature that is not valid base64,
            // so callers only ever see true or false.
            boolean verified = false;
            try {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(key);
                // getBytes uses the default charset, so the data must have been signed over the
                // same bytes.
                sig.update(signedData.getBytes());
                if (sig.verify(Base64Decoder.decode(signature))) {
                    verified = true;
                }
            } catch (NoSuchAlgorithmException e) {
            } catch (InvalidKeyException e) {
            } catch (SignatureException e) {
            } catch (VerificationException e) {
            }
            return verified;
        }

}
