/*
 * Extends StatusInfo with a name getter.
 */
package com.netease.ncg.hex;

public interface NamedItem extends StatusInfo {
  java.lang.String getName();
}
