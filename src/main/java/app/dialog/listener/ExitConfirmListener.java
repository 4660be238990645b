/*
 * Finishes the Main it was built with; MainTest's Back test expects Main to be finishing after the
 * Yes button.
 */
package app.dialog.listener;

import android.content.DialogInterface;

import com.zalritra.obaflix.Main;

// Exit, yes: the app closes.
public class ExitConfirmListener implements DialogInterface.OnClickListener {
   public final Main main;

   public ExitConfirmListener(Main main) {
      this.main = main;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      main.finish();
   }
}
