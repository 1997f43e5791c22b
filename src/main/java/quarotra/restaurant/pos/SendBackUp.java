/*
 * Runs SendCloud with a backup code in place of the active code and an empty third argument,
 * setting uploadOnly so that only the table upload loop runs.
 */
package quarotra.restaurant.pos;

import android.content.Context;

/**
 * Backup to a backup code (Restore screens): only SendCloud's table upload loop, with the backup
 * code as ACTIVECODE. The device registration, the DEVISE_APP and PERIOD_CLOUD writes, the removal
 * of the sample products and the follow-up restore of SendCloud are skipped (uploadOnly).
 */
public class SendBackUp extends SendCloud {

    public SendBackUp(Context context, String backup_code) {
        super(context, backup_code, "");
        uploadOnly = true;
    }
}
