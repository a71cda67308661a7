package util;

/**
 * Which headers carry secrets, so that their values are never printed.
 */
public final class HeaderRules {
    public static boolean isSensitiveHeader(String name) {
        return name.equalsIgnoreCase("Authorization")
                || name.equalsIgnoreCase("Cookie")
                || name.equalsIgnoreCase("Proxy-Authorization")
                || name.equalsIgnoreCase("Set-Cookie");
    }
}
