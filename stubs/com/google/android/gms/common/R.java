// A stand-in for the R class that the Android build generates for play-services-basement; not the
// real thing. This build links only the app's resources, so the one resource Google Play services
// code finds its resource package by is kept among them, at the id pinned in res/values/public.xml.
package com.google.android.gms.common;

public final class R {
    public static final class string {
        public static int common_google_play_services_unknown_issue = 0x7f0c0100;
    }
}
