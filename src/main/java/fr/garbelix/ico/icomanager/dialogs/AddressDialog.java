/*
 * Bottom sheet for editing the street, zip code, city and country of a Pool. showFor stores the
 * callback, the pool and a context, then shows the sheet; onCreateDialog needs that context to
 * build it with BottomBuilder. When the item view is inflated, bindViews finds the four input
 * layouts, wires the enter and back keys, and fills them from the pool. On save the fields are
 * validated and copied into the pool, which is passed to the callback. The optional "use my
 * location" button fills the fields from the last known location, including after a permission
 * prompt.
 */
package fr.garbelix.ico.icomanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.iwc.icare.R;

import app.region.FormInputUtils;
import app.region.FragmentUtils;
import app.region.LocationHelper;

import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder;
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.widget.BackEditText;

public class AddressDialog extends CommonBottomSheetDialogFragment {
    public static final String TAG = AddressDialog.class.getName();

    public Context context;
    public TextInputLayout streetLayout;
    public TextInputLayout zipCodeLayout;
    public TextInputLayout cityLayout;
    public TextInputLayout countryLayout;
    public BottomBuilder.ValueConsumer<Pool> resultCallback;
    public Pool pool;

    /**
     * The sheet is dismissed even when saveAddress returns false.
     */
    private void saveAndDismiss(BottomSheetDialog dialog) {
        saveAddress();
        dialog.dismiss();
    }

    /**
     * Runs as the item initializer for the dialog_address layout, so the layouts looked up here
     * exist only once the dialog view is built.
     */
    private boolean bindViews(BottomSheetDialog dialog, View view) {
        streetLayout = view.findViewById(R.id.inputLayoutStreet);
        zipCodeLayout = view.findViewById(R.id.inputLayoutZipCode);
        cityLayout = view.findViewById(R.id.inputLayoutCity);
        countryLayout = view.findViewById(R.id.inputLayoutCountry);
        // Pressing enter in the last field, country, saves and closes the sheet.
        FormInputUtils.setOnEnterAction(countryLayout, () -> saveAndDismiss(dialog));

        ((BackEditText) streetLayout.getEditText()).setListener(dialog::dismiss);
        ((BackEditText) zipCodeLayout.getEditText()).setListener(() -> dialog.dismiss());
        ((BackEditText) cityLayout.getEditText()).setListener(() -> dialog.dismiss());
        ((BackEditText) countryLayout.getEditText()).setListener(() -> dialog.dismiss());

        fillFields();
        return false;
    }

    private boolean onSaveClicked(View button) {
        return saveAddress();
    }

    private void onUseLocationClicked(View button) {
        LocationHelper.findLastLocation(this, this::fillFromAddress);
    }

    /**
     * Joins house number and street name with a single space, skipping empty parts. For example
     * "12" and "Rue Haute" give "12 Rue Haute", only "Rue Haute" gives "Rue Haute", and neither
     * gives an empty string.
     */
    public final String formatStreet(Address address) {
        StringBuilder builder = new StringBuilder();
        String v = address.getSubThoroughfare();
        if (!TextUtils.isEmpty(v))
            builder.append(v);
        v = address.getThoroughfare();
        if (!TextUtils.isEmpty(v)) {
            if (builder.length() != 0)
                builder.append(" ");
            builder.append(v);
        }
        return builder.toString();
    }

    public final BottomBuilder.ItemInitializer createViewCallback() {
        return (dialog, view) -> bindViews(dialog, view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomBuilder bottomBuilder = new BottomBuilder()
            .setTitleRes(R.string.poolSettings_sectionGeneral_address)
            .addItem(R.layout.dialog_address, createViewCallback())
            .setPositiveButton(R.string.commonInteractions_save, this::onSaveClicked);

        // The location button is added only when a Geocoder backend exists, since the address is
        // looked up from the location.
        if (Geocoder.isPresent())
            bottomBuilder.setCustomButton(R.string.poolSetup_useMyLocation, this::onUseLocationClicked);

        // Uses the context captured in showFor, so showFor must run before the dialog is created.
        return bottomBuilder.buildDialog(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // LocationHelper handles its own permission request and then fills the fields; all other
        // requests go to the default handling.
        if (!LocationHelper.onLocationPermissionResult(this, requestCode, grantResults, this::fillFromAddress))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final boolean saveAddress() {
        // Returns false, without changing the pool or calling the callback, when validation fails
        // or no pool was set.
        if (validateFields()) {
            final Pool pool1 = pool;

            if (pool1 != null) {
                pool1.setStreet(FormInputUtils.getTextOrNull(streetLayout));
                pool1.setZipcode(FormInputUtils.getTextOrNull(zipCodeLayout));
                pool1.setCity(FormInputUtils.getTextOrNull(cityLayout));
                pool1.setCountry(FormInputUtils.getTextOrNull(countryLayout));
                resultCallback.accept(pool1);
                return true;
            }
        }
        return false;
    }

    /**
     * Called from bindViews once the layouts are found; when the pool is null the fields stay
     * empty.
     */
    public final void fillFields() {
        if (pool != null) {
            FormInputUtils.setTextSafe(streetLayout, pool.getStreet());
            FormInputUtils.setTextSafe(zipCodeLayout, pool.getZipcode());
            FormInputUtils.setTextSafe(cityLayout, pool.getCity());
            FormInputUtils.setTextSafe(countryLayout, pool.getCountry());
        }
    }

    /**
     * Replaces all four fields, so values typed earlier are lost; a null address leaves them
     * untouched.
     */
    public void fillFromAddress(Address address) {
        if (address == null)
            return;
        FormInputUtils.setTextSafe(streetLayout, formatStreet(address));
        FormInputUtils.setTextSafe(zipCodeLayout, address.getPostalCode());
        FormInputUtils.setTextSafe(cityLayout, address.getLocality());
        FormInputUtils.setTextSafe(countryLayout, address.getCountryName());
    }

    public void showFor(FragmentManager fragmentManager, BottomBuilder.ValueConsumer<Pool> result, Pool p) {
        resultCallback = result;
        pool = p;
        context = FragmentUtils.getLastFragmentContext(fragmentManager);
        show(fragmentManager, TAG);
    }

    /**
     * City and country are required, while street and zip code may be blank. The && stops at the
     * first failure, so an empty city means the country is not checked.
     */
    public boolean validateFields() {
        return FormInputUtils.validateNotBlank(getContext(), R.string.poolSetup_emptyCity, cityLayout)
            && FormInputUtils.validateNotBlank(getContext(), R.string.poolSetup_emptyCountry, countryLayout);
    }
}
