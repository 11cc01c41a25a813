/*
 * Holds a long a, a string b and a Bundle c, and writes them into a Parcel as fields 1 to 3 of a
 * single object.
 */
package com.google.android.gms.games.playergameevent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.games.internal.zzg;

import unnamed.IndexedParcelCreator;
import unnamed.ParcelWriter;

public final class PlayerGameEvent extends zzg {

    @NonNull
    public static final Parcelable.Creator<PlayerGameEvent> CREATOR = new IndexedParcelCreator(5);
    public final long a;
    public final String b;
    public final Bundle c;

    public PlayerGameEvent(String b, long a, Bundle bundle) {
        this.a = a;
        this.b = b;
        // A null bundle is replaced by an empty one, so c is never null when it is written.
        this.c = bundle == null ? new Bundle() : bundle;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(20293, parcel);
        // The long is written by hand after a header for field 1 with size 8, matching the eight
        // bytes that writeLong appends.
        ParcelWriter.writeHeader(parcel, 1, 8);
        parcel.writeLong(this.a);
        ParcelWriter.writeString(parcel, 2, this.b);
        ParcelWriter.writeBundle(parcel, 3, this.c);
        ParcelWriter.finishObject(header, parcel);
    }
}
