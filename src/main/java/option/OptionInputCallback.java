/*
 * Reads the item from the DragAction in the shared holder, so the holder must contain one when the
 * dialog returns. Saving rewrites the item's current cell, and then loadItems is called on the
 * activity.
 */
package option;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.activity.HomeActivity;

import common.Holder;
import drag.DragAction;

/** "Edit Item": gives the item the typed label, stores it and shows it again. */
public class OptionInputCallback implements MaterialDialog.InputCallback {

    private final Holder holder;

    public OptionInputCallback(Holder holder) {
        this.holder = holder;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        DragAction action = (DragAction) holder.value;
        // Any input, including an empty one, becomes the label.
        action.item.label = input.toString();
        HomeActivity.launcherModel.saveItem(action.item, action.item.page, action.item.location);
        action.activity.loadItems();
    }
}
