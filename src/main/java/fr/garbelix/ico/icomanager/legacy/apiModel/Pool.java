/*
 * Models a pool or spa as exchanged with the API and edited in the app: location, type, volume,
 * disinfection chemistry, equipment flags, device and configuration. Identity rests only on id, so
 * equals, hashCode and update all treat instances with the same id, null included, as one pool.
 * clone builds on update by presetting the id and then copying the equipment flags that update
 * leaves out.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.iwc.icare.R;

import app.core.GlideApp;

import fr.garbelix.ico.icomanager.IcoApplication;
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration;

import java.util.Objects;

public class Pool {

	private Integer id;
	private String role;
	private boolean userIsOwner;
	private Device device;
	private String status;

	private String name;
	/**
	 * Defaults keep a fresh Pool usable: a non-spa type, empty address strings rather than null,
	 * chlorine disinfection and a volume of zero, which isMinimumValid rejects.
	 */
	private PoolType type = PoolType.outdoor_inground_pool;
	private String street = "", zipcode = "", city = "", country = "";
	private float latitude, longitude;
	private boolean ozonator, uvSanitizer, filtrationCartridge;
	/**
	 * Stored as the int code of DisinfectionType, so isBromine, isChlorine and isSalt compare
	 * codes rather than enum constants.
	 */
	private int disinfectionType = DisinfectionType.chlorine.value();
	private double volume = 0;

	private boolean current;
	private Configuration configuration;
	private String imageId;

	public Pool() {
	}

	/**
	 * Gives a new pool the localized default name and the initial pool or spa type, reading the
	 * string through the application context so the caller needs no context.
	 */
	public Pool(boolean isSpa) {
		name = IcoApplication.getAppContext().getString(R.string.dashboard_myPool);
		type = PoolType.getInitialType(isSpa);
	}

	/**
	 * Null-safe: a null pool or a null type counts as not a spa.
	 */
	public static boolean isSpa(Pool pool) {
		boolean isSpa = pool != null && pool.type != null && pool.type.isSPa();
		return isSpa;
	}

	public static Bundle buildPoolBundle(int poolId) {
		Bundle result = new Bundle();
		result.putInt("poolId", poolId);
		return result;
	}

	/**
	 * Hands this Pool itself to Glide as the model to load into the view, with the request scoped
	 * to the view's context.
	 */
	public void assignPictureTo(ImageView view) {
		GlideApp.with(view.getContext())
				.load(this)
				.into(view);
	}

	/**
	 * Only the id is compared, so pools with different names but the same id are equal, and two
	 * pools whose ids are both null are equal too.
	 */
	@Override
	public boolean equals(@Nullable Object o) {
		if (o instanceof Pool) {
			return Objects.equals(this.getId(), ((Pool) o).getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getId());
	}

	public String getCity() {
		return city;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public String getCountry() {
		return country;
	}

	public Device getDevice() {
		return device;
	}

	public int getDisinfectionType() {
		return disinfectionType;
	}

	public Integer getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	/**
	 * Falls back to the same default name the spa/pool constructor sets when name is null or
	 * empty.
	 */
	public String getNameOrPlaceholder(Context context) {
		return !TextUtils.isEmpty(name) ? name : context.getString(R.string.dashboard_myPool);
	}

	public String getRole() {
		return role;
	}

	/**
	 * Builds up to three lines and skips an empty street or zipcode. Example: street "1 Main St",
	 * zipcode "75001", city "Paris" and country "France" give "1 Main St", then "75001 Paris",
	 * then "France", joined by newlines.
	 */
	public String getShowAddress() {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(street)) {
			builder.append(street).append('\n');
		}
		if (!TextUtils.isEmpty(zipcode)) {
			builder.append(zipcode).append(' ');
		}
		builder.append(city).append('\n').append(country);
		return builder.toString();
	}

	public String getStatus() {
		return status;
	}

	public String getStreet() {
		return street;
	}

	public PoolType getType() {
		return type;
	}

	public boolean getUserIsOwner() {
		return userIsOwner;
	}

	public double getVolume() {
		return volume;
	}

	public String getZipcode() {
		return zipcode;
	}

	public boolean hasDevice() {
		return device != null;
	}

	public boolean hasFiltrationCartridge() {
		return filtrationCartridge;
	}

	public boolean hasOzonator() {
		return ozonator;
	}

	public boolean hasUvSanitizer() {
		return uvSanitizer;
	}

	public boolean isBromine() {
		return disinfectionType == DisinfectionType.bromine.value();
	}

	public boolean isChlorine() {
		return disinfectionType == DisinfectionType.chlorine.value();
	}

	/**
	 * Checks what a user must fill in: every text field non-empty and a volume above zero, so the
	 * default volume of 0 fails.
	 */
	public boolean isMinimumValid() {
		return !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(street)
				&& !TextUtils.isEmpty(zipcode)
				&& !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(country)
				&& volume > 0;
	}

	/**
	 * A missing device is accepted, but a present one must pass its own check; status must be
	 * non-empty, and type and configuration must be non-null.
	 */
	public boolean isModelValid() {
		boolean deviceOk = device == null || device.isModelValid();
		boolean statusOk = !TextUtils.isEmpty(status);
		boolean typeOk = type != null;
		boolean configOk = configuration != null;
		return deviceOk &&
				statusOk &&
				typeOk &&
				configOk;
	}

	public boolean isSalt() {
		return disinfectionType == DisinfectionType.salt.value();
	}

	public boolean isSleeping() {
		return TextUtils.equals(status, "sleeping");
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setDisinfectionType(int disinfectionType) {
		this.disinfectionType = disinfectionType;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setType(PoolType type) {
		this.type = type;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * Each toggle flips its flag and returns the new value.
	 */
	public boolean toggleFiltrationCartridge() {
		filtrationCartridge = !filtrationCartridge;
		return filtrationCartridge;
	}

	public boolean toggleOzonator() {
		ozonator = !ozonator;
		return ozonator;
	}

	public boolean toggleUvSanitizer() {
		uvSanitizer = !uvSanitizer;
		return uvSanitizer;
	}

	/**
	 * Copies the values of the given pool into this one. Takes pool id as pool reference.
	 *
	 * @param pool a new pool instance used to update this pool instance
	 */
	public void update(Pool pool) {
		// Nothing is copied when the ids differ, with no error. The argument must be non-null
		// because its id is read directly. The ozonator, UV sanitizer and filtration cartridge
		// flags are not copied, and device and configuration become shared by reference.
		if (Objects.equals(this.id, pool.id)) {
			role = pool.role;
			userIsOwner = pool.userIsOwner;
			device = pool.device;
			status = pool.status;
			name = pool.name;
			type = pool.type;
			volume = pool.volume;
			street = pool.street;
			zipcode = pool.zipcode;
			city = pool.city;
			country = pool.country;
			latitude = pool.latitude;
			longitude = pool.longitude;
			disinfectionType = pool.disinfectionType;
			configuration = pool.configuration;
			current = pool.current;
			imageId = pool.imageId;
		}
	}

	@Override
	public Pool clone() {
		// The id has to be set before update, because update does nothing unless the ids match.
		// The equipment flags are then copied by hand because update skips them. The copy is
		// shallow, so device and configuration stay shared.
		Pool result = new Pool();
		result.id = this.id;
		result.update(this);
		result.ozonator = this.ozonator;
		result.uvSanitizer = this.uvSanitizer;
		result.filtrationCartridge = this.filtrationCartridge;
		return result;
	}
}
