// Stand-in: AppsFlyer's classes name this interface, which no registry serves; the JVM's
// verifier needs it to exist.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
