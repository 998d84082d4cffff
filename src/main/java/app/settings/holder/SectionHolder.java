package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iwc.icare.R;

/**
 * Section row that reuses the header layout and id but hides the name, so no text shows.
 */
public class SectionHolder extends HeaderHolder {

    public SectionHolder(@NonNull View itemView) {
        super(itemView);
        nameView.setVisibility(View.GONE);
    }

    public static class SectionHolderFactory extends ViewHolderFactory<SectionHolder> {

        @Override
        public SectionHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new SectionHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_header;
        }
    }
}
