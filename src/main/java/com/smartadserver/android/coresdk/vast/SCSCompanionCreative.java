/*
 * Declares a package-private class that has no fields or methods.
 */
package com.smartadserver.android.coresdk.vast;

class SCSCompanionCreative {
}
