/*
 * Stand-in for the back end's annotations module.
 */
package com.e1c.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the parameters in a package as non-null unless annotated otherwise.
 */
@Target(ElementType.PACKAGE)
public @interface ParametersAreNonnullByDefault {
}
