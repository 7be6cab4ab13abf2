/*
 * Parcel creator callbacks that rebuild GViewPager.SavedState from a parcel with the given class
 * loader and allocate arrays of it.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks
{
	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader)
	{
		return new GViewPager.SavedState(in, loader);
	}

	@Override
	public Object[] newArray(int size)
	{
		return new GViewPager.SavedState[size];
	}
}
