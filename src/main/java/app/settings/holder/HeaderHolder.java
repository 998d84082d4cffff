/*
 * Holder for header rows built from the header layout; it adds nothing to the base bind, so only
 * the common views the layout contains get filled.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iwc.icare.R;

public class HeaderHolder extends SettingsHolder<View> {

    public HeaderHolder(@NonNull View itemView) {
        super(itemView);
        // Every header row's root gets this same fixed id, and so does each SectionHolder, since
        // it calls this constructor.
        itemView.setId(R.id.itemHeader);
    }

    public static class HeaderHolderFactory extends ViewHolderFactory<HeaderHolder> {

        @Override
        public HeaderHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new HeaderHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_header;
        }
    }
}
