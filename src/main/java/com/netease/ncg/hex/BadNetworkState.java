/*
 * Immutable value that pairs a latency flag with a bit rate; equality and hashing use both fields,
 * so two states with the same pair act as one key in sets and maps.
 */
package com.netease.ncg.hex;

public final class BadNetworkState {
   public final boolean latencyDetected;
   public final long bitsPerSecond;

   public BadNetworkState(boolean latencyDetected, long bitsPerSecond) {
      super();
      this.latencyDetected = latencyDetected;
      this.bitsPerSecond = bitsPerSecond;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         if (other instanceof BadNetworkState) {
            BadNetworkState state = (BadNetworkState) other;
            if (this.latencyDetected == state.latencyDetected && this.bitsPerSecond == state.bitsPerSecond) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      int latency = this.latencyDetected ? 1 : 0;
      // The flag counts as 0 or 1 and is scaled by 31 before the bit-rate hash is added; for
      // example, true with 1000 bps gives 31 + 1000 = 1031.
      return latency * 31 + Long.hashCode(this.bitsPerSecond);
   }

   @Override
   public String toString() {
      return "BadNetwork(latencyDetected=" + this.latencyDetected + ", bps=" + this.bitsPerSecond + ")";
   }
}
