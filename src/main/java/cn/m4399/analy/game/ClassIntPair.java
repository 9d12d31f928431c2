/*
 * Holds a Class and an Integer as an immutable, serializable pair, with value-based equality and
 * hashing and a "(type, code)" string form.
 */
package cn.m4399.analy.game;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class ClassIntPair implements Serializable {

  public final Class type;
  public final Integer code;

  public ClassIntPair(Class type, Integer code) {
    this.type = type;
    this.code = code;
  }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClassIntPair)) {
            return false;
        }

        ClassIntPair classIntPair = (ClassIntPair) o;

        // The type may be null, and areEqual treats two nulls as equal. The code is compared
        // through equals on this side, so it must be non-null here.
        if (!Intrinsics.areEqual(this.type, classIntPair.type)) {
            return false;
        }
        if (!this.code.equals(classIntPair.code)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null type contributes 0, so the hash is then just the code's hash: with code 5 the
        // result is 0*31+5 = 5.
        int result = this.type == null
                ? 0 : this.type.hashCode();
        result = result * 31 + this.code.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return  "("  + this.type + ", "  + this.code + ')';
    }
}
