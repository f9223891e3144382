/*
 * Exposes one static key string, user_mobile, shared by other classes.
 */
package app.network2;

public class SessionKeys {

    public static String userMobileKey = "user_mobile";
}
