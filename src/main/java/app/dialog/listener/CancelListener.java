/*
 * Resets main.backPressedOnce before dismissing, so Main treats the next Back as a first press
 * rather than as a confirmed second one.
 */
package app.dialog.listener;

import android.content.DialogInterface;

import com.zalritra.obaflix.Main;

// Exit, no: the dialog closes and the next Back goes to the page again.
public class CancelListener implements DialogInterface.OnClickListener {
   public final Main main;

   public CancelListener(Main main) {
      this.main = main;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      main.backPressedOnce = false;
      dialog.dismiss();
   }
}
