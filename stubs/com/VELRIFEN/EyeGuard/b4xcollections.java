// Stand-in for the B4XCollections code module. The app only declares module-reference fields of this
// type and calls none of its members, so the module is empty.
package com.VELRIFEN.EyeGuard;

/**
 * None of the library module's functions, such as CreateList and CreateMap, exist in this stub.
 */
public class b4xcollections {
}
