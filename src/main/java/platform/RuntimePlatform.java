package platform;

/**
 * What the app runs on. current is set when the app starts; until then it is null.
 */
public abstract class RuntimePlatform {
    public static volatile RuntimePlatform  current;
}
