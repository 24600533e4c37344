/**
 * Parameters here are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.annotations.ParametersAreNonnullByDefault;
