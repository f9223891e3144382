// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.security.UserCredential).
package com.esri.arcgisruntime.security;

/** A user name and password for a portal sign-in (the stand-in portal checks neither). */
public final class UserCredential {
    private final String username;
    private final String password;

    public UserCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
