/*
 * A single static helper, with no state, that ends the app from any caller.
 */
package com.zalritra.obaflix;

import android.os.Process;

public class ExitHandler {

   // Ends the app's process; Android brings back the screen below the player.
   public static void exit() {
      Process.killProcess(Process.myPid());
   }
}
