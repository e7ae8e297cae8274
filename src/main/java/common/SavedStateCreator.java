package common;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.SuperSavedState;

/**
 * CREATOR of SuperSavedState: reads back the empty state, whose parcel holds a null parent state,
 * as EMPTY_STATE.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<SuperSavedState> {
	
	@Override
	public final SuperSavedState createFromParcel(Parcel source, ClassLoader loader) {
		if (source.readParcelable(loader) != null) {
			throw new IllegalStateException("superState must be null");
		}
		return SuperSavedState.EMPTY_STATE;
	}

	@Override
	public final SuperSavedState createFromParcel(Parcel source) {
		return createFromParcel(source, null);
	}

	@Override
	public final SuperSavedState[] newArray(int size) {
		return new SuperSavedState[size];
	}
	
}
