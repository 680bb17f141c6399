/*
 * Collects the fields of a version 1 consent record through chained setters and packs them in
 * build into a fresh zero-filled byte array. The fields are fixed-width,
 * most-significant-bit-first bit fields, followed by one bit per vendor up to maxVendorId. Each
 * setter only stores its argument, so the order of calls does not matter and unset fields keep
 * their defaults.
 */
package com.taltator.addapptr.consent.tool.consent.implementation.v1;

import com.taltator.addapptr.consent.tool.consent.VendorConsent;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/** Builds a version 1 consent string with a vendor bit field (encoding type 0). */
public class VendorConsentBuilder {
    private long createdMillis;
    private long lastUpdatedMillis;
    private int cmpId;
    private int cmpVersion;
    private int consentScreenId;
    private String consentLanguage = "EN";
    private int vendorListVersion;
    private Set<Integer> allowedPurposeIds = Collections.emptySet();
    private int maxVendorId;
    private int vendorEncodingType;
    private Set<Integer> bitField = Collections.emptySet();

    public VendorConsentBuilder withConsentRecordCreatedOn(long millis) {
        createdMillis = millis;
        return this;
    }

    public VendorConsentBuilder withConsentRecordLastUpdatedOn(long millis) {
        lastUpdatedMillis = millis;
        return this;
    }

    public VendorConsentBuilder withCmpID(int id) {
        cmpId = id;
        return this;
    }

    public VendorConsentBuilder withCmpVersion(int version) {
        cmpVersion = version;
        return this;
    }

    public VendorConsentBuilder withConsentScreenID(int screenId) {
        consentScreenId = screenId;
        return this;
    }

    public VendorConsentBuilder withConsentLanguage(String language) {
        consentLanguage = language;
        return this;
    }

    public VendorConsentBuilder withVendorListVersion(int version) {
        vendorListVersion = version;
        return this;
    }

    public VendorConsentBuilder withAllowedPurposeIds(Set<Integer> purposeIds) {
        allowedPurposeIds = purposeIds;
        return this;
    }

    public VendorConsentBuilder withMaxVendorId(int id) {
        maxVendorId = id;
        return this;
    }

    public VendorConsentBuilder withVendorEncodingType(int type) {
        vendorEncodingType = type;
        return this;
    }

    public VendorConsentBuilder withBitField(Set<Integer> allowedVendorIds) {
        bitField = allowedVendorIds;
        return this;
    }

    /**
     * Any encoding type other than 0 is rejected before anything is allocated, so no partial
     * record is produced.
     */
    public VendorConsent build() {
        if (vendorEncodingType != 0) {
            throw new UnsupportedOperationException("Only the bit field encoding is built");
        }
        // The header fills bits 0 to 172 and vendor n sits at bit 172 + n, so 173 + maxVendorId
        // bits are needed. For example, maxVendorId 10 gives 183 bits, and (183 + 7) / 8 = 23
        // bytes, leaving one padding bit at zero.
        int length = 173 + maxVendorId;
        byte[] bits = new byte[(length + 7) / 8];
        set(bits, 0, 6, 1);
        set(bits, 6, 36, createdMillis / 100);
        set(bits, 42, 36, lastUpdatedMillis / 100);
        set(bits, 78, 12, cmpId);
        set(bits, 90, 12, cmpVersion);
        set(bits, 102, 6, consentScreenId);
        // Letters are stored as six-bit offsets from 'A', so "en" becomes 4 and 13. A language
        // shorter than two characters makes charAt throw.
        String language = consentLanguage.toUpperCase(Locale.ROOT);
        set(bits, 108, 6, language.charAt(0) - 'A');
        set(bits, 114, 6, language.charAt(1) - 'A');
        set(bits, 120, 12, vendorListVersion);
        // Purpose n sets bit 131 + n. Ids outside 1 to 24 are skipped rather than spilling into
        // the next field.
        for (int purposeId : allowedPurposeIds) {
            if (purposeId >= 1 && purposeId <= 24) {
                set(bits, 132 + purposeId - 1, 1, 1);
            }
        }
        set(bits, 156, 16, maxVendorId);
        set(bits, 172, 1, vendorEncodingType);
        // Vendor ids below 1 or above maxVendorId are dropped, because their bits would land in
        // the header or past the array.
        for (int vendorId : bitField) {
            if (vendorId >= 1 && vendorId <= maxVendorId) {
                set(bits, 173 + vendorId - 1, 1, 1);
            }
        }
        return new VendorConsent(bits);
    }

    /** Writes value into length bits from offset, most significant bit first. */
    private static void set(byte[] bits, int offset, int length, long value) {
        // Only the low length bits of value are read, so a negative int is written as its two's
        // complement tail. Bits are ORed in, which relies on the array starting at zero. For
        // set(bits, 0, 6, 1), only i = 5 matches, giving index 5 and byte 0 |= 0x04.
        for (int i = 0; i < length; i++) {
            if (((value >>> (length - 1 - i)) & 1) != 0) {
                int index = offset + i;
                bits[index / 8] |= (byte) (0x80 >>> (index % 8));
            }
        }
    }
}
