/*
 * Stateless click listener that ignores every click; INSTANCE and instance point to the same
 * single object, and the private constructor blocks other copies.
 */
package com.netease.ncg.hex;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
   public static final NoOpClickListener INSTANCE = new NoOpClickListener();
   public static final NoOpClickListener instance = INSTANCE;

   private NoOpClickListener() {
   }

   @Override
   public final void onClick(View it) {
   }
}
