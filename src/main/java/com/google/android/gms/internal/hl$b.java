/*
 * Holds a Status and a list as a parcelable Result; getStatus returns the stored Status, and
 * writing to a Parcel is passed to a static helper.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements Result, SafeParcelable {
    public static final oj CREATOR = new oj();
    final int c;
    public List b;
    public Status a;

    /**
     * Fixes the version at 1 and leaves status and list null until assigned, so getStatus may
     * return null.
     */
    public hl$b() {
        this.c = 1;
    }

    hl$b(int versionCode, Status status, List list) {
        this.c = versionCode;
        this.a = status;
        this.b = list;
    }

    @Override
    public Status getStatus() {
        return this.a;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        oj.a(this, parcel, flags);
    }
}
