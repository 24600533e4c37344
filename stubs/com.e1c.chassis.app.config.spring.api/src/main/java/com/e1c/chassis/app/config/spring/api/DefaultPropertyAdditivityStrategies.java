/*
 * Stand-in for the host's configuration layer API.
 */
package com.e1c.chassis.app.config.spring.api;

/**
 * The merge strategies the host offers.
 */
public enum DefaultPropertyAdditivityStrategies implements IPropertyAdditivityStrategy {
    /** Values are joined into one comma-separated list without repeats. */
    COMMA_SEPARATED_UNIQUE_STRINGS
}
