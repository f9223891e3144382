package config;

/**
 * App-wide settings holder. The village list screen constructs it; it carries no values yet.
 */
public class AppConfig {

    public AppConfig() {
    }
}
