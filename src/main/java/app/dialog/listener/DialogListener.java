/*
 * Only dismisses the dialog it was clicked in, so nothing else runs and no reward or player screen
 * is started.
 */
package app.dialog.listener;

import android.content.DialogInterface;

import com.zalritra.obaflix.Main;

// Ad notice, no: the dialog closes and nothing plays.
public class DialogListener implements DialogInterface.OnClickListener {
   public DialogListener(Main main) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
