/**
 * API:
 * <ul>
 * <li>{@link com.e1c.g5rt.usermanager.dbms.query}</li>
 * <li>{@link com.e1c.g5rt.usermanager.dbms.upgrade}</li>
 * <li>{@link com.e1c.g5rt.usermanager.dbms.jdbc}</li>
 * </ul>
 */
module com.e1c.g5rt.usermanager.dbms {
    requires com.e1c.g5rt.usermanager.instance.lifecycle;

    // API
    requires transitive com.e1c.annotations;
    // requires transitive lets any module that reads this one also read this dependency, as with
    // the line above.
    requires transitive jcip.annotations;

    requires com.e1c.chassis.app.config.spring.api;

    requires com.e1c.chassis.app.instance.api;
    requires com.e1c.chassis.app.lifecycle.api;
    requires transitive com.e1c.chassis.app.runtime.api;
    requires com.e1c.chassis.gears;
    requires transitive java.sql;

    requires spring.beans;
    requires spring.context;
    requires spring.core;
    // Modules reading this one also read Spring JDBC and Spring transactions without declaring
    // them.
    requires transitive spring.jdbc;
    requires transitive spring.tx;
    requires org.slf4j;

    requires com.h2database;

    // Only these three packages are exported, so other modules cannot compile against the internal
    // packages.
    exports com.e1c.g5rt.usermanager.dbms.jdbc;
    exports com.e1c.g5rt.usermanager.dbms.upgrade;
    exports com.e1c.g5rt.usermanager.dbms.query;


    // opens gives the three Spring modules reflective access at run time to every member of the
    // package, including package-private classes such as the configuration mapper.
    opens com.e1c.g5rt.usermanager.dbms.internal.config to
        spring.context,
        spring.beans,
        spring.core;

    opens com.e1c.g5rt.usermanager.dbms.internal.upgrade to
        spring.context,
        spring.beans,
        spring.core;

    opens com.e1c.g5rt.usermanager.dbms.internal.query to
            spring.context,
            spring.beans,
            spring.core;

    // This package is both exported and opened, so Spring can also reach its non-public members by
    // reflection.
    opens com.e1c.g5rt.usermanager.dbms.jdbc to
            spring.context,
            spring.beans,
            spring.core;
}
