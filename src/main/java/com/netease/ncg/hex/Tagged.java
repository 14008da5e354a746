/*
 * Empty interface with no methods, constants or supertypes.
 */
package com.netease.ncg.hex;

public interface Tagged {

}
