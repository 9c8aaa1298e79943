/** Stand-in for MoPub's error codes; only named as a type. */
package com.mopub.mobileads;

public enum MoPubErrorCode {}
