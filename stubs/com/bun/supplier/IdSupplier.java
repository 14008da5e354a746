// Stands for the device-identifier (OAID) SDK's id holder.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOaid();
}
