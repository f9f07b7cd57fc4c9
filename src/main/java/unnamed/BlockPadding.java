package unnamed;

import javax.crypto.ShortBufferException;

/**
 * <p>
 * The padding scheme used inside most of the block ciphers
 * </p>
 */
public final class BlockPadding implements PaddingScheme {

    /**
     * The block size for which this padding scheme will round up to.
     */
    public int blockSize;

    /**
     * Creates a new padding scheme used for block ciphers.
     *
     * @param blockSize The block size for which this scheme will round up to.
     */
    public BlockPadding(final int blockSize) {
        this.blockSize = blockSize;
    }

    /**
     * Returns the number of bytes required to pad the data out to make the data the correct size
     * of a multiple of the block size.
     *
     * @param length the length of the data to pad
     */
    @Override
    public int paddingLength(final int length) {
        // The result is always in 1..blockSize and never 0. With a block size of 16, length 13
        // gives 3 and length 16 gives a whole extra block of 16.
        return this.blockSize - (length % this.blockSize);
    }

    /**
     * Adds the padding bytes to the data to the nearest multiple of the blockSize.
     *
     * @param data   The data that will get the block padding and will be overwritten with the
     *               padding values.
     * @param offset The offset into the data where the padding will start to get set.
     * @param count  The size of the padding.
     * @throws ShortBufferException If the size of the buffer is not large enough to fit the requested padding
     */
    @Override
    public void pad(final byte[] data, final int offset, final int count)
            throws ShortBufferException {
        // Null data is ignored without an exception.
        if (data == null) {
            return;
        }
        else if (offset + count > data.length) {
            throw new ShortBufferException("Buffer too small to hold padding");
        }

        // Every pad byte holds the pad count, so 3 gives 03 03 03. Counts above 255 keep only
        // their low byte.
        final byte pad = (byte) (count & 0xff);
        for (int index = 0; index < count; ++index) {
            data[index + offset] = pad;
        }
    }

    /**
     * Returns the position where the padding starts
     *
     * @param unpaddedData The data that contains the padding on the end.
     * @param offset       The offset into the unpaddedData to start the padding check.
     * @param count        The size of the data starting at offset.
     * @return the index where the padding starts, 0 if there is no data, or -1 if the padding is invalid
     */
    @Override
    public int unpad(final byte[] unpaddedData, final int offset, final int count) {
        // An empty or null input returns 0, the same value as valid padding that starts at index
        // 0.
        if (unpaddedData == null || count == 0) {
            return 0;
        }

        // check the last byte instead of checking the first leading up to the block
        // size. The last byte tells the padding size.
        final byte last = unpaddedData[offset + count - 1];
        // Masked so that pad bytes of 0x80 and above read as 128..255, not as negatives.
        final int padSize = last & 0xff;

        // A pad size of 0, or one larger than the block, is rejected.
        if (padSize < 1 || padSize > this.blockSize) {
            return -1;
        }

        // For example, offset 0, count 16 and a last byte of 4 give 12, and bytes 12..15 must all
        // equal 4.
        final int length = offset + count - padSize;
        // Rejects padding that claims more bytes than count holds.
        if (length < offset) {
            return -1;
        }
        for (int index = 0; index < padSize; ++index) {
            if (unpaddedData[length + index] != last) {
                return -1;
            }
        }
        // The result is an absolute array index that includes offset, not a length.
        return length;
    }

} // BlockPadding
