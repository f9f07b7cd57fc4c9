/*
 * Base for block cipher engines: the block size is read once from the CipherSpec at construction,
 * and subclasses supply reset, init, the per-block transforms, flush and release.
 */
package unnamed;

import java.security.InvalidKeyException;

public abstract class CipherEngine {
    public final int blockSize;
    public final CipherSpec cipherSpec;
    public byte[] buffer;

    public CipherEngine(CipherSpec spec) {
        this.cipherSpec = spec;
        this.blockSize = spec.getBlockSize();
    }

    public abstract void reset();

    /**
     * encrypt and decrypt pass their arguments straight to the abstract block methods, so any
     * chunking or padding is left to subclasses.
     */
    public void encrypt(byte[] in, int off, int len, byte[] out, int outOff) {
        encryptBlock(in, off, len, out, outOff);
    }

    public abstract void encryptBlock(byte[] in, int in_off, int length, byte[] out, int out_off);

    public void decrypt(byte[] in, int off, int len, byte[] out, int outOff) {
        decryptBlock(in, off, len, out, outOff);
    }

    public abstract void decryptBlock(byte[] in, int in_off, int length, byte[] out, int out_off);

    public abstract void init(boolean isEncrypt, String algorithm, byte[] key, byte[] aad)
            throws InvalidKeyException;

    public abstract void flush();

    public abstract void release();
}
