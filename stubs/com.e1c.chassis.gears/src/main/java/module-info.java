/**
 * Stand-in for the back end's gears module: the stop watch this module uses.
 */
module com.e1c.chassis.gears {
    exports com.e1c.chassis.gears.time;
}
