/*
 * FastAdapter row for one item option: the identifier marks which option it is, and label is a
 * string resource shown as the row's text.
 */
package option;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.sytenia.s20launcher.R;

import java.util.List;

/** One row of the item options; its identifier (83 to 87) says which option it is. */
public class OptionItem extends AbstractItem<OptionItem, OptionItem.ViewHolder> {

    public final int label;

    public OptionItem(long identifier, int label) {
        withIdentifier(identifier);
        this.label = label;
    }

    @Override
    public int getType() {
        // This id lets FastAdapter tell this row type apart from others in the same adapter.
        return R.id.option_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_option;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(@NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        ((TextView) holder.itemView).setText(label);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
