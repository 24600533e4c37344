/*
 * Stand-in for the host's configuration layer API.
 */
package com.e1c.chassis.app.config.spring.api;

/**
 * What a mapper may read of the host's configuration; the mappers here read nothing.
 */
public interface IConfigurationReader {
}
