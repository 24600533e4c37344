/*
 * Stand-in for the host's configuration layer API.
 */
package com.e1c.chassis.app.config.spring.api;

/**
 * How the host merges one property given by several mappers.
 */
public interface IPropertyAdditivityStrategy {
}
