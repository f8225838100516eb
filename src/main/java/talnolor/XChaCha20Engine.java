/*
 * Derives a per-nonce subkey from the key and the first four nonce words, then builds the block
 * state from that subkey, the block counter and the last two nonce words.
 */
package talnolor;

import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * The ChaCha stream cipher with a nonce of 192 bits.
 */
public final class XChaCha20Engine extends ChaChaCipherBase {
    public XChaCha20Engine(int nrRounds, byte[] key256bit) throws InvalidKeyException {
        super(nrRounds, key256bit);
    }

    /*
     * 192-bit nonces
     */
    @Override
    public final int getNonceSize() {
        return 24;
    }

    @Override
    public final int[] createInitialState(int[] in, int blockCntr) {
        // Nonces arrive as 32-bit words, so six words make 192 bits; three words, for example, are
        // reported as a 96-bit nonce.
        if (in.length != 6) {
            throw new IllegalArgumentException(
                    String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce",
                            in.length * 32));
        }
        final int[] x = new int[16];

        // The full HChaCha state array
        final int[] y = new int[16];

        // Subkey
        final int[] subKey;
        System.arraycopy(CONSTANTS, 0, y, 0, CONSTANTS.length);
        System.arraycopy(key, 0, y, CONSTANTS.length, 8);
        y[12] = in[0];
        y[13] = in[1];
        y[14] = in[2];
        y[15] = in[3];

        shuffleState(y);

        // After shuffleState, words 0 to 3 and 12 to 15 form the subkey; moving 12 to 15 into
        // slots 4 to 7 lets copyOf(y, 8) take all eight words at once.
        y[4] = y[12];
        y[5] = y[13];
        y[6] = y[14];
        y[7] = y[15];

        subKey = Arrays.copyOf(y, 8);

        System.arraycopy(CONSTANTS, 0, x, 0, CONSTANTS.length);
        System.arraycopy(subKey, 0, x, CONSTANTS.length, 8);
        x[12] = blockCntr;
        x[13] = 0;
        x[14] = in[4];
        x[15] = in[5];

        return x;
    }
}
