/*
 * Comparable whose instances all compare as equal to one another.
 */
package cn.m4399.analy;

public final class NoopComparable implements Comparable {
    public NoopComparable() {
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Delegates to compareWith, so a null argument passes the cast and then throws
        // NullPointerException from getClass.
        return compareWith(obj);
    }

    /**
     * The int argument is ignored; this just runs the no-argument constructor.
     */
    public NoopComparable(int unused) {
        this();
    }

    // every instance compares as equal; the cast rejects other types
    public final int compareWith(Object obj) {
        ((NoopComparable) obj).getClass();
        return 0;
    }
}
