/*
 * Fixes all five part flags of GetBackUpSyn to true, so a restore by code always brings every part
 * back.
 */
package quarotra.restaurant.pos;

import android.content.Context;

/**
 * Restore from a backup code (Restore screens): the download-only restore of GetBackUpSyn with
 * every part selected (products, modifiers, floors and tables, users, printers), keyed by the
 * entered code. No period, device or screen change.
 */
public class GetBackUp extends GetBackUpSyn {

    public GetBackUp(Context context, String backup_code) {
        super(context, backup_code, true, true, true, true, true);
    }
}
