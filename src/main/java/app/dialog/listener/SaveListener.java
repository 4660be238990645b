/*
 * Passes the click to Main.openRewardVideo; MainTest expects that to start VideoPremiado, and
 * playback follows only a RESULT_OK result.
 */
package app.dialog.listener;

import android.content.DialogInterface;

import com.zalritra.obaflix.Main;

// Ad notice, yes: the rewarded video opens.
public class SaveListener implements DialogInterface.OnClickListener {
   public final Main main;

   public SaveListener(Main main) {
      this.main = main;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      main.openRewardVideo();
   }
}
