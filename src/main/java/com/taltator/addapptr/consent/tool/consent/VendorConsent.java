package com.taltator.addapptr.consent.tool.consent;

/**
 * An IAB consent string, version 1, as its bits: version (6), created and last updated (36 each,
 * deciseconds), CMP id (12), CMP version (12), consent screen (6), language (2 x 6, 'A' = 0), vendor
 * list version (12), purposes allowed (24, purpose 1 first, at bit 132), max vendor id (16), encoding
 * type (1) and, for a bit field, one bit per vendor from bit 173.
 */
public class VendorConsent {
    private static final int VERSION_OFFSET = 0;
    private static final int CREATED_OFFSET = 6;
    private static final int PURPOSES_OFFSET = 132;

    private final byte[] bits;

    public VendorConsent(byte[] bits) {
        this.bits = bits;
    }

    public byte[] toByteArray() {
        return bits.clone();
    }

    private boolean getBit(int index) {
        return index / 8 < bits.length && (bits[index / 8] & (0x80 >>> (index % 8))) != 0;
    }

    private long getBits(int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 1) | (getBit(offset + i) ? 1 : 0);
        }
        return value;
    }

    public int getVersion() {
        return (int) getBits(VERSION_OFFSET, 6);
    }

    /** Milliseconds since the epoch, to a tenth of a second. */
    public long getConsentRecordCreated() {
        return getBits(CREATED_OFFSET, 36) * 100;
    }

    public boolean isPurposeAllowed(int purposeId) {
        return purposeId >= 1 && purposeId <= 24 && getBit(PURPOSES_OFFSET + purposeId - 1);
    }
}
