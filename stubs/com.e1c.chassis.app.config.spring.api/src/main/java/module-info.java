/**
 * Stand-in for the host's configuration layer API: the types a configuration mapper uses.
 */
module com.e1c.chassis.app.config.spring.api {
    exports com.e1c.chassis.app.config.spring.api;
}
