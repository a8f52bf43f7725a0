/*
 * FastAdapter item for one minibar entry in the editor list. It carries the entry and a mutable
 * enabled flag, flips that flag on a tap and rebinds its row. The entry id is its identifier, so
 * rows stay distinct as they move, and a view id serves as its type key.
 */
package app.filebrowser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.sytenia.s20launcher.R;

import java.util.List;

import E1.ShortcutHandler;

/** A row of the minibar editor: the entry's icon and label, checked when it shows in the minibar. */
public class MinibarEditItem extends AbstractItem<MinibarEditItem, MinibarEditItem.ViewHolder> {

    public final ShortcutHandler.MinibarItem minibarItem;
    public boolean enabled;

    public MinibarEditItem(ShortcutHandler.MinibarItem minibarItem, boolean enabled) {
        this.minibarItem = minibarItem;
        this.enabled = enabled;
        // withIdentifier takes a long; the Integer id unboxes and widens to it, so ids must differ
        // between rows.
        withIdentifier(minibarItem.id);
        // A tap on the row toggles the entry.
        withOnItemClickListener((view, adapter, item, position) -> {
            // Only the flag changes here; the checkbox follows when notifyAdapterItemChanged
            // rebinds the row at that position.
            item.enabled = !item.enabled;
            adapter.getFastAdapter().notifyAdapterItemChanged(position);
            // Returning true marks the click as handled.
            return true;
        });
    }

    @Override
    public int getType() {
        // A resource id is used as the type key because it is unique among ids.
        return R.id.minibar_edit_label;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_minibar_edit;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        // The base setup runs first, and then every view is set, because a recycled holder still
        // shows its previous entry.
        super.bindView(holder, payloads);
        holder.icon.setImageResource(minibarItem.icon);
        holder.label.setText(minibarItem.label);
        holder.check.setChecked(enabled);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final CheckBox check;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.minibar_edit_icon);
            label = view.findViewById(R.id.minibar_edit_label);
            check = view.findViewById(R.id.minibar_edit_check);
        }
    }
}
