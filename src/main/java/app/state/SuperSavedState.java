/*
 * Base Parcelable state that wraps a parent state, with EMPTY_STATE standing for none. Reading a
 * null parent from a parcel yields EMPTY_STATE; the Parcelable constructor rejects null and turns
 * EMPTY_STATE back into null, which writeToParcel then writes.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import common.SavedStateCreator;

public abstract class SuperSavedState implements Parcelable {
	
	public static final EmptySuperState EMPTY_STATE = new EmptySuperState();
	
	public static final Creator<SuperSavedState> CREATOR = new SavedStateCreator();

	public final Parcelable superState;

	/**
	 * Leaves superState null, as passing EMPTY_STATE does.
	 */
	public SuperSavedState() {
		superState = null;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(superState, flags);
	}

	public SuperSavedState(Parcel source, ClassLoader loader) {
		Parcelable superState = source.readParcelable(loader);
		this.superState = superState == null ? EMPTY_STATE : superState;
	}

	public SuperSavedState(Parcelable superState) {
		if (superState == null) {
			throw new IllegalArgumentException("superState must not be null");
		}
		this.superState = superState != EMPTY_STATE ? superState : null;
	}
	
}
