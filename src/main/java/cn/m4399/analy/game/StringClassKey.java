/*
 * Describes a key type fixed to String. getKeyClass returns String.class, hashCode is
 * String.class's hash, and toString appends a note that Kotlin reflection is unavailable.
 */
package cn.m4399.analy.game;

public final class StringClassKey implements ClassKeyType {

    @Override
    public final Class getKeyClass() {
        return String.class;
    }

    @Override
    public final boolean equals(Object other) {
        // Every instance describes String, so any two instances are equal.
        if (other instanceof StringClassKey) {
            if (String.class.equals(String.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() { return String.class.hashCode(); }

    @Override
    public final String toString() { return String.class.toString() + " (Kotlin reflection is not available)"; }
}
