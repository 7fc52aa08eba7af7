package app.billing

import android.util.Base64
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase was signed by Google Play: the purchase's original JSON must carry a
 * valid SHA1withRSA signature for the app's Play licensing public key.
 */
object PurchaseSignatureVerifier {
    /**
     * The app's Base64 encoded Play public key. This project holds none, so no key can be built
     * from it and every purchase is refused.
     */
    private const val BASE_64_ENCODED_PUBLIC_KEY = ""
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /** Returns normally only when [signature] is valid for [signedData]. */
    @Throws(IOException::class)
    fun verify(signedData: String, signature: String) {
        // Every failure surfaces as IOException, so callers handle a refused purchase through one
        // exception type.
        val verified = try {
            val decodedKey = Base64.decode(BASE_64_ENCODED_PUBLIC_KEY, Base64.DEFAULT)
            val publicKey = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                .generatePublic(X509EncodedKeySpec(decodedKey))
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(publicKey)
            verifier.update(signedData.toByteArray())
            // Checked against the UTF-8 bytes of signedData, so it must be the purchase JSON
            // exactly as received.
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: GeneralSecurityException) {
            throw IOException("Purchase signature cannot be verified: $e")
        } catch (e: IllegalArgumentException) {
            // Base64.decode throws IllegalArgumentException on malformed input, for the key or the
            // signature.
            throw IOException("Purchase signature is not Base64: $e")
        }
        // A well-formed signature over other data arrives here as false, not as an exception.
        if (!verified) throw IOException("Purchase signature does not match")
    }
}
