/*
 * Computes AES-CMAC tags. The constructor checks the key size, encrypts an all-zero block and
 * doubles the result to get subkey k1, then doubles k1 to get k2. compute chains every full block
 * except the last through AES, combines the last block with k1 (complete) or with k2 after padding
 * (partial or empty), encrypts that once more and truncates the tag to outputLength.
 */
package talnolor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CmacGenerator implements MacFunction {
    public final SecretKeySpec key;
    public byte[] k1;
    public byte[] k2;

    public CmacGenerator(byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyValidators.validateAesKeySize(key.length);
        this.key = new SecretKeySpec(key, "AES");
        Cipher blockCipher = CipherFactory.INSTANCE.create("AES/ECB/NoPadding");
        blockCipher.init(Cipher.ENCRYPT_MODE, this.key);
        // derive the two subkeys from the encrypted zero block
        this.k1 = BlockMath.doubleBlock(blockCipher.doFinal(new byte[16]));
        // k2 is derived from k1, so k1 must already be set here.
        this.k2 = BlockMath.doubleBlock(this.k1);
    }

    @Override
    public final byte[] compute(int outputLength, byte[] x) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A tag cannot be longer than one 16-byte block; a negative length would instead make
        // Arrays.copyOf throw.
        if (outputLength > 16) {
            throw new InvalidAlgorithmParameterException("outputLength too large, max is 16 bytes");

        }

        // A new cipher is created and initialised on each call instead of using a field.
        Cipher blockCipher = CipherFactory.INSTANCE.create("AES/ECB/NoPadding");
        blockCipher.init(Cipher.ENCRYPT_MODE, this.key);

        // last block MAC
        int requiredBlockCount = Math.max(1, (int) Math.ceil((((double) x.length) / ((double) 16))));
        byte[] value;
        // The block count is the number of 16-byte blocks, rounded up, with at least one. 32 bytes
        // gives 2 blocks, which is exactly 32 bytes, so bytes 16 to 31 are XORed with k1. Empty
        // input gives 1 block, and 16 does not equal 0, so it takes the padded branch.
        if ((requiredBlockCount * 16) == x.length) {
            value = ByteArrays.xorRange(x, ((requiredBlockCount - 1) * 16), k1, 0, 16);
        } else {
            // For 20 bytes the count is 2, so the partial block is bytes 16 to 19. These 4 bytes
            // get 0x80 at index 4, followed by zeros, and are then XORed with k2.
            byte[] partialBlock = Arrays.copyOfRange(x, (requiredBlockCount - 1) * 16, x.length);

            if (partialBlock.length >= 16) {
                throw new IllegalArgumentException("x must be smaller than a block.");
            }
            byte[] data = Arrays.copyOf(partialBlock, 16);
            data[partialBlock.length] = ((byte) 0x80);
            value = ByteArrays.xor(data, k2);
        }

        // first blocks MAC
        byte[] mk = new byte[16];
        // CBC-style chaining over every block but the last: mk starts at zero, and each block is
        // XORed into mk and encrypted. For a single block the loop does not run.
        for (int i = 0; i < requiredBlockCount - 1; i++) {
            mk = blockCipher.doFinal(ByteArrays.xorRange(mk, 0, x, i * 16, 16));
        }

        byte[] xor = ByteArrays.xor(value, mk);
        // The prepared last block is XORed with the chain value and encrypted once more; copyOf
        // then keeps the first outputLength bytes.
        byte[] macResult = blockCipher.doFinal(xor);
        return Arrays.copyOf(macResult, outputLength);
    }
}
