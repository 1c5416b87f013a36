/*
 * Outcomes that handlePermissionResult maps to a grant, a denial or the not-found check.
 */
package com.rallarix.rs10.runtimepermissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
