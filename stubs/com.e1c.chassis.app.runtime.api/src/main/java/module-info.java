/**
 * Stand-in for a module of the larger back end that nothing in this module uses: empty.
 */
module com.e1c.chassis.app.runtime.api {
}
