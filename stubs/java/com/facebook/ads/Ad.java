/*
 * Stand-in for an Audience Network ad (see AudienceNetworkAds).
 */
package com.facebook.ads;

public interface Ad {
}
