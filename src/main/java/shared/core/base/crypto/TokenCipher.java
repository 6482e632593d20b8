package shared.core.base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the session token for the event page's "tk" parameter: the URL-safe Base64 of its UTF-8
 * bytes, without padding or line breaks, which the page's server decodes back to the token.
 */
public class TokenCipher {

    private static int flags;

    public static void init() {
        flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    }

    /**
     * A null token gives "".
     */
    public static String encrypt(String token) {
        if (token == null) {
            return "";
        }
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), flags);
    }
}
