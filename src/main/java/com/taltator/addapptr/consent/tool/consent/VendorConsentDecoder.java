/*
 * Turns a consent string into a VendorConsent by decoding it as URL-safe base64, rejecting any
 * result whose 6-bit version field is not 1.
 */
package com.taltator.addapptr.consent.tool.consent;

import java.util.Base64;

/** Reads a consent string written as web-safe base64. */
public class VendorConsentDecoder {
    public static VendorConsent fromBase64String(String consentString) {
        // getUrlDecoder rejects '+' and '/' with IllegalArgumentException, so a string in standard
        // base64 fails here.
        VendorConsent vendorConsent = new VendorConsent(Base64.getUrlDecoder().decode(consentString));
        // The check reads the first 6 bits; an empty array reads as version 0 and is rejected.
        if (vendorConsent.getVersion() != 1) {
            throw new IllegalArgumentException("Unsupported consent string version " + vendorConsent.getVersion());
        }
        return vendorConsent;
    }
}
