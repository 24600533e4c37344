/**
 * Applies the non-null-by-default parameter annotation to the whole upgrade package.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.ParametersAreNonnullByDefault;
