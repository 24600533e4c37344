/*
 * Checks that exactly one configuration mapper is registered through Spring's factories mechanism.
 * Its single configuration, named dbms, must tell the host to exclude Spring Boot's data source
 * and transaction manager auto-configuration, and the host must merge the value as comma-separated
 * unique strings.
 */
package com.e1c.g5rt.usermanager.dbms.internal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e1c.chassis.app.config.spring.api.DefaultPropertyAdditivityStrategies;
import com.e1c.chassis.app.config.spring.api.IConfigurationMapper;
import com.e1c.chassis.app.config.spring.api.IConfigurationReader;
import com.e1c.chassis.app.config.spring.api.MappedConfiguration;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.support.SpringFactoriesLoader;

class DbmsConfigurationMapperTest {
    @Test
    void hostFindsDbmsConfiguration() {
        // The test's class loader is passed so the spring.factories files on the test class path
        // are the ones read.
        final List<IConfigurationMapper> mappers =
            SpringFactoriesLoader.loadFactories(IConfigurationMapper.class, getClass().getClassLoader());
        assertEquals(1, mappers.size());
        final List<MappedConfiguration> configurations = mappers.get(0).map(new IConfigurationReader() { });

        assertEquals(1, configurations.size());
        assertEquals("dbms", configurations.get(0).getName());
        // The two class names are joined by a bare comma. That is the list form the merge strategy
        // checked below joins without repeats.
        assertEquals(Map.of("spring.autoconfigure.exclude",
            "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,"
                + "org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration"),
            configurations.get(0).getProperties());
        assertEquals(DefaultPropertyAdditivityStrategies.COMMA_SEPARATED_UNIQUE_STRINGS, mappers.get(0).additivity());
    }
}
