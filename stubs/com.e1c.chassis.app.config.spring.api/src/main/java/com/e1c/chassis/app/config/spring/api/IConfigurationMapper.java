/*
 * Stand-in for the host's configuration layer API.
 */
package com.e1c.chassis.app.config.spring.api;

import java.util.List;

/**
 * Gives the host's configuration layer named sets of properties.
 */
public interface IConfigurationMapper {
    List<MappedConfiguration> map(IConfigurationReader configurationReader);

    IPropertyAdditivityStrategy additivity();
}
