/*
 * Immutable value holding the OAID, VAID and AAID returned by the MDID supplier. It has field-wise
 * equality, hashing and a "Mdid(...)" string form. OaidFetcher.onSupplier replaces null ids with
 * "" before building one, so the fields are non-null on that path.
 */
package cn.m4399.analy.game;

import kotlin.jvm.internal.Intrinsics;

public final class MdidIds {

    /** OAID. */
    public final String oaid;

    /** VAID. */
    public final String vaid;

    /** AAID. */
    public final String aaid;

    public MdidIds(String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MdidIds)) {
            return false;
        }

        MdidIds mdidIds = (MdidIds) o;

        // areEqual tolerates null fields, so equals works even for values built with nulls.
        if (!Intrinsics.areEqual(this.oaid, mdidIds.oaid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vaid, mdidIds.vaid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.aaid, mdidIds.aaid)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // hashCode calls hashCode on each field directly, so unlike equals it needs all three
        // fields to be non-null.
        int result = this.oaid.hashCode();
        result = result * 31 + this.vaid.hashCode();
        result = result * 31 + this.aaid.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Mdid(oaid=" + this.oaid + ", vaid=" + this.vaid + ", aaid=" + this.aaid + ')';
    }
}
