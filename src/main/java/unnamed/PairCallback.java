package unnamed;

/**
 * Provides a callback for a pair of keys
 */
public interface PairCallback {
    /**
     * Called with the public and private key.
     *
     * @param pubKey the public key
     * @param privKey the private key
     */
    public void onPair(String pubKey, String privKey);
}
