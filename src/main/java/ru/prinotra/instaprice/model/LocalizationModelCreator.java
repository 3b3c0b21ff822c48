/*
 * Parcelable creator for LocalizationModel: rebuilds one model from a Parcel through the
 * package-private constructor, or allocates a typed array of the requested size.
 */
package ru.prinotra.instaprice.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalizationModelCreator implements Parcelable.Creator {
	LocalizationModelCreator() { }
	
	@Override
	public final Object createFromParcel(Parcel in) {
		return new LocalizationModel(in);
	}
	
	@Override
	public final Object[] newArray(int size) {
		return new LocalizationModel[size];
	}
}
