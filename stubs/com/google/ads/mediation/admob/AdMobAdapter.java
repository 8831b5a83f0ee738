package com.google.ads.mediation.admob;

/** Stand-in for the AdMob mediation adapter: only the class that keys an ad request's network extras. */
public class AdMobAdapter {
}
