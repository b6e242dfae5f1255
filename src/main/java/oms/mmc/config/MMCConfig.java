package oms.mmc.config;

/**
 * The application's configuration, handed to pages through MMCApplication.getMMCConfig.
 */
public class MMCConfig {
}
