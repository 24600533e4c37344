/**
 * An example caller of the dbms module, as another module of the back end would use it.
 */
module example {
    requires com.e1c.g5rt.usermanager.dbms;
    requires com.e1c.chassis.app.config.spring.api;
    requires spring.context;

    // The loader reads the SQL files of this package; Spring reaches it by reflection.
    opens example to
        com.e1c.g5rt.usermanager.dbms,
        spring.core,
        spring.beans,
        spring.context;
}
