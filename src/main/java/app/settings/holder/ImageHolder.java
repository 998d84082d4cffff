/*
 * Row holder pairing the common name, subtitle and icon views with an ImageView. Bind first runs
 * the base logic, which installs any row click listener through the overridden setClickListener.
 * The item's view binder then draws the image.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class ImageHolder extends SettingsHolder<ImageView> {

    public final ImageView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void setClickListener(SettingsItem.ClickListener clickListener) {
        // The whole row stays the click target, but the listener receives the image view instead
        // of the name view the base passes.
        itemView.setOnClickListener(view -> handleClick(clickListener, view));
    }

    private void handleClick(SettingsItem.ClickListener clickListener, View view) {
        clickListener.onClick(imageView);
    }

    @Override
    public void bind(SettingsItem<ImageView> item) {
        super.bind(item);

        SettingsItem.ViewBinder<ImageView> binder = item.getViewBinder();
        if (binder != null) {
            binder.bind(imageView);
        } else {
            // Without a binder the image is cleared, so a recycled row shows no stale picture.
            imageView.setImageDrawable(null);
        }
    }

    public static class ImageHolderFactory extends ViewHolderFactory<ImageHolder> {

        @Override
        public ImageHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ImageHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_image;
        }
    }
}
