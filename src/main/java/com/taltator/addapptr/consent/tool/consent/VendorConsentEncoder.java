package com.taltator.addapptr.consent.tool.consent;

import java.util.Base64;

/** Writes a consent string as web-safe base64 without padding. */
public class VendorConsentEncoder {
    public static String toBase64String(VendorConsent vendorConsent) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(vendorConsent.toByteArray());
    }
}
