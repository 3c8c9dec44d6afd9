package unnamed;

import android.util.Patterns;

/**
 * Checks the form of an e-mail address.
 */
public final class EmailValidator {
    private EmailValidator() {
    }

    /**
     * True for a non-null address that matches Android's e-mail pattern (local@domain.tld).
     */
    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
