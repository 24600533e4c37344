/*
 * Loads SQL text from classpath files named after a query and placed next to the calling class,
 * keeping each text in a thread-safe map so a file is read once per package and name. load checks
 * its arguments, builds the key from the caller's package path and the file name, and reads the
 * resource only on a miss. A missing or unreadable file surfaces as QueryLoadException.
 */
package com.e1c.g5rt.usermanager.dbms.internal.query;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;
import com.e1c.g5rt.usermanager.dbms.query.QueryLoadException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Component;

/**
 * Загрузчик запросов с кешированием.
 */
@Component("UserManager.Dbms.CachingQueryLoader")
public class CachingQueryLoader implements IQueryLoader {
    /** Кеш запросов для ключа package/queryName.sql. */
    private final ConcurrentMap<String, String> cache = new ConcurrentHashMap<>();

    @Override
    @Nonnull
    public String load(final Class<?> caller, final String queryName) {
        if (caller == null) {
            throw new IllegalArgumentException("caller must not be null");
        }
        if (queryName == null || queryName.isEmpty()) {
            throw new IllegalArgumentException("queryName must not be null or empty");
        }

        final String cacheKey = cacheKey(caller, queryName);
        final String queryFile = queryFile(queryName);
        // computeIfAbsent stores nothing when readQuery throws, so a missing or unreadable file is
        // tried again on the next call instead of being cached.
        return cache.computeIfAbsent(cacheKey, queryKey -> readQuery(caller, queryFile));
    }

    @Nonnull
    private String cacheKey(final Class<?> caller, final String queryName) {
        // Example: a caller in package a.b with queryName GetCurrentVersion gives key
        // a/b/GetCurrentVersion.sql, so classes in the same package share entries.
        return caller.getPackageName().replace('.', '/') + '/' + queryFile(queryName);
    }

    @Nonnull
    private String queryFile(final String queryName) {
        return queryName + ".sql";
    }

    @Nonnull
    private String readQuery(final Class<?> caller, final String queryPath) {
        try {
            // A relative name is resolved against the caller's package by
            // Class.getResourceAsStream, which matches the package part of the cache key.
            final InputStream stream = caller.getResourceAsStream(queryPath);
            if (stream == null) {
                throw new QueryLoadException("Cannot find query " + queryPath);
            }
            // Если выбросится IOException, то будет вызван close() c вложенным исключением (поэтому QueryLoadException)
            try (stream) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        catch (final IOException io) {
            throw new QueryLoadException("Cannot load query " + queryPath, io);
        }
    }

    int cacheSize() {
        return cache.size();
    }
}
