/**
 * Stand-in for the back end's annotations module: the nullness annotations this module uses.
 */
module com.e1c.annotations {
    exports com.e1c.annotations;
}
