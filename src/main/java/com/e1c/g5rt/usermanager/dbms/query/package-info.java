/**
 * Applies the non-null-by-default parameter annotation to the whole query package.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.usermanager.dbms.query;

import com.e1c.annotations.ParametersAreNonnullByDefault;
