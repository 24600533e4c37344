/*
 * Switches off Spring Boot's automatic DataSource and JDBC transaction-manager setup by mapping
 * one property under the configuration name "dbms". map ignores the reader it is given and returns
 * the same single entry on every call. additivity names the strategy used to combine this value
 * with other values for the same key.
 */
package com.e1c.g5rt.usermanager.dbms.internal.config;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.config.spring.api.DefaultPropertyAdditivityStrategies;
import com.e1c.chassis.app.config.spring.api.IConfigurationMapper;
import com.e1c.chassis.app.config.spring.api.IConfigurationReader;
import com.e1c.chassis.app.config.spring.api.IPropertyAdditivityStrategy;
import com.e1c.chassis.app.config.spring.api.MappedConfiguration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Объявляем маппер для Metadata провиженинга конфигурации для стартера спринговых автоконфигов.
 * <p>
 * Исключаем автоконфигурацию DataSource и менеджера транзакций.
 * </p>
 */
final class DbmsConfigurationMapper implements IConfigurationMapper {
    @Nonnull
    @Override
    public List<MappedConfiguration> map(final IConfigurationReader configurationLocator) {
        // Both class names share one comma-separated value because spring.autoconfigure.exclude
        // takes its list in that form.
        final String excludedAutoconfigurations =
            "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,"
                + "org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration";
        return Collections.singletonList(
            MappedConfiguration.create("dbms", Map.of("spring.autoconfigure.exclude", excludedAutoconfigurations))
        );
    }

    @Nonnull
    @Override
    public IPropertyAdditivityStrategy additivity() {
        return DefaultPropertyAdditivityStrategies.COMMA_SEPARATED_UNIQUE_STRINGS;
    }
}
