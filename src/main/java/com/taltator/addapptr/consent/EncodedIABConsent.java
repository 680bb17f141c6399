/*
 * Builds an IAB version-1 vendor consent record from the user's purpose and vendor choices and
 * keeps three results: the base64 consent string and two bit strings read back from the encoded
 * bytes. The constructor collects enabled IAB purpose ids and enabled vendor ids. It passes them,
 * with timestamps, screen id, language and vendor list version, to the builder and serialises the
 * result. All values are fixed at construction.
 */
package com.taltator.addapptr.consent;

import android.util.Log;

import com.taltator.addapptr.consent.tool.consent.VendorConsent;
import com.taltator.addapptr.consent.tool.consent.VendorConsentEncoder;
import com.taltator.addapptr.consent.tool.consent.implementation.v1.VendorConsentBuilder;
import com.taltator.addapptr.module.Logger;

import java.util.HashSet;
import java.util.Set;

public class EncodedIABConsent {

    /**
     * Written unchanged into the record's CMP id and CMP version fields.
     */
    private static final int CMP_ID = 127;
    private static final int CMP_VERSION = 12;

    /**
     * One '0' or '1' character per purpose bit, 24 characters in all.
     */
    private final String parsedPurposes;
    /**
     * One '0' or '1' character per vendor id, from 1 up to the max vendor id.
     */
    private final String parsedVendors;
    private final String encodedConsentString;

    public String getParsedPurposes() {
        return parsedPurposes;
    }

    public String getParsedVendors() {
        return parsedVendors;
    }

    public String getEncodedConsentString() {
        return encodedConsentString;
    }

    public EncodedIABConsent(int screenId, IABVendorlistProvider.IABConsentData iabConsentData) {
        long now = System.currentTimeMillis();
        // A stored creation time of zero or less means none was recorded, so the record counts as
        // created now and both timestamps match.
        long created = iabConsentData.getConsentCreatedOn() > 0 ? iabConsentData.getConsentCreatedOn() : now;

        Set<Integer> allowedPurposeIds = new HashSet<>();
        for (Purpose purpose : iabConsentData.getPurposes()) {
            // Purposes that are not IAB never enter the record, even when enabled.
            if (purpose.isIAB() && purpose.isEnabled()) {
                allowedPurposeIds.add(purpose.getId());
            }
        }
        Set<Integer> enabledVendorIds = new HashSet<>();
        for (IABVendor vendor : iabConsentData.getVendors()) {
            if (vendor.isEnabled()) {
                enabledVendorIds.add(vendor.getId());
            }
        }

        // Encoding type 0 selects the bit field form, which matches the withBitField call that
        // supplies the vendor ids.
        VendorConsent vendorConsent = new VendorConsentBuilder()
                .withConsentRecordCreatedOn(created)
                .withConsentRecordLastUpdatedOn(now)
                .withCmpID(CMP_ID)
                .withCmpVersion(CMP_VERSION)
                .withConsentScreenID(screenId)
                .withConsentLanguage(iabConsentData.getConsentLanguage())
                .withVendorListVersion(iabConsentData.getVendorListVersion())
                .withAllowedPurposeIds(allowedPurposeIds)
                .withMaxVendorId(iabConsentData.getMaxVendorId())
                .withVendorEncodingType(0)
                .withBitField(enabledVendorIds)
                .build();

        StringBuilder binaryString = convertByteArrayToBinary(vendorConsent.toByteArray());
        // bit offsets of the purposes field and of the vendor bit field in the v1 consent string
        parsedPurposes = binaryString.substring(132, 156);
        // The length equals the max vendor id; with 5 it reads bits 173 to 177, the flags for
        // vendors 1 to 5.
        parsedVendors = binaryString.substring(173, 173 + iabConsentData.getMaxVendorId());
        encodedConsentString = VendorConsentEncoder.toBase64String(vendorConsent);
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Prepared consent string: \n" + encodedConsentString);
        }
    }

    /**
     * Each byte becomes eight characters, most significant bit first. 0x05 gives "00000101", and
     * -1 gives "11111111" because the mask only tests the low eight bits after sign extension.
     */
    private StringBuilder convertByteArrayToBinary(byte[] bytes) {
        StringBuilder binary = new StringBuilder();
        for (int i : bytes) {
            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                int bit = ((i << bitIndex) & 0x80) == 0 ? 0 : 1;
                binary.append(bit);
            }
        }
        return binary;
    }
}
