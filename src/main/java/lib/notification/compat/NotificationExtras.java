/*
 * Flattens notification data into Bundles. toBundleArray copies each RemoteInput's key, label,
 * choices, free-form flag and extras under fixed keys. buildActionExtrasMap indexes a list of
 * per-action extras by position, keeping only the entries that are not null.
 */
package lib.notification.compat;

import android.app.RemoteInput;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class NotificationExtras {

    public static Bundle[] toBundleArray(RemoteInput[] remoteInputs) {
        // A null array gives null back rather than an empty array.
        if (remoteInputs == null) {
            return null;
        }
        Bundle[] bundles = new Bundle[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; i++) {
            RemoteInput input = remoteInputs[i];
            Bundle bundle = new Bundle();
            bundle.putString("resultKey", input.getResultKey());
            bundle.putCharSequence("label", input.getLabel());
            bundle.putCharSequenceArray("choices", input.getChoices());
            bundle.putBoolean("allowFreeFormInput", input.getAllowFreeFormInput());
            bundle.putBundle("extras", input.getExtras());
            bundles[i] = bundle;
        }
        return bundles;
    }

    /** The non-null bundles by their index, or null when there are none. */
    public static SparseArray<Bundle> buildActionExtrasMap(List<Bundle> actionExtrasList) {
        // The map is made only at the first non-null entry, so an empty or all-null list returns
        // null; [null, b, null] gives {1: b}.
        SparseArray<Bundle> actionExtrasMap = null;
        for (int i = 0; i < actionExtrasList.size(); i++) {
            Bundle actionExtras = actionExtrasList.get(i);
            if (actionExtras != null) {
                if (actionExtrasMap == null) {
                    actionExtrasMap = new SparseArray<Bundle>();
                }
                actionExtrasMap.put(i, actionExtras);
            }
        }
        return actionExtrasMap;
    }
}
