/*
 * Checks the caching query loader, fetched from a scanned Spring context by its bean name. It must
 * read a query file from the caller's package, keep one cache entry however often that query is
 * read, and refuse unknown names, empty names and a null caller.
 */
package com.e1c.g5rt.usermanager.dbms.internal.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;
import com.e1c.g5rt.usermanager.dbms.query.QueryLoadException;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class CachingQueryLoaderTest {
    @Test
    void loadsQueryOfCallersPackageOnce() {
        try (AnnotationConfigApplicationContext context =
                 new AnnotationConfigApplicationContext("com.e1c.g5rt.usermanager.dbms")) {
            final IQueryLoader loader = context.getBean("UserManager.Dbms.CachingQueryLoader", IQueryLoader.class);

            assertEquals("select 1\n", loader.load(getClass(), "Select1"));
            assertEquals("select 1\n", loader.load(getClass(), "Select1"));
            // Two loads of the same query must leave exactly one entry.
            assertEquals(1, ((CachingQueryLoader) loader).cacheSize());

            // A missing file gives QueryLoadException, while the bad arguments below give
            // IllegalArgumentException instead.
            assertThrows(QueryLoadException.class, () -> loader.load(getClass(), "Unknown"));
            assertThrows(IllegalArgumentException.class, () -> loader.load(getClass(), ""));
            assertThrows(IllegalArgumentException.class, () -> loader.load(null, "Select1"));
        }
    }
}
