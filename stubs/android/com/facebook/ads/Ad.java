package com.facebook.ads;

/** Stand-in for Facebook Audience Network (its real network is not reachable here): an ad. */
public interface Ad {
}
