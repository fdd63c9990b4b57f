package app.collections;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];

    public static final long[] EMPTY_LONGS = new long[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    // Returns the index of value, or the bitwise complement of its insertion point when absent.
    public static final int binarySearchInt(int[] intArray, int n, int value) {
        // Only the first n elements are searched, and they must be sorted ascending. With
        // duplicates, any matching index may come back. A negative result r means insert at ~r.
        Intrinsics.checkNotNullParameter(intArray, "array");
        int low = 0;
        n--;
        while (low <= n) {
            // Addition binds before >>>, so this is (n + low) >>> 1. The unsigned shift keeps mid
            // correct even if the sum overflows int.
            int mid = n + low >>> 1;
            int midValue = intArray[mid];
            if (midValue < value)
                low = mid + 1;
            else {
                if (midValue <= value)
                    return mid;
                n = mid - 1;
            }
        }
        return ~low;
    }

    // Returns the index of value, or the bitwise complement of its insertion point when absent.
    public static final int binarySearchLong(long[] longArray, int n, long value) {
        Intrinsics.checkNotNullParameter(longArray, "array");
        int low = 0;
        n--;
        while (low <= n) {
            int mid = n + low >>> 1;
            long midValue = longArray[mid];
            if (midValue < value)
                low = mid + 1;
            else {
                if (midValue <= value)
                    return mid;
                n = mid - 1;
            }
        }
        return ~low;
    }

 public static final boolean equal(Object obj, Object obj2) {
        return Intrinsics.areEqual(obj, obj2);
    }

    // Smallest (2^shift - 12) with shift in [4, 32) that is at least n; otherwise n itself.
    public static final int roundUpAllocSize(int n) {
        int result, shift = 4;
        while (true) {
            if (shift >= 32) {
                result = n;
                break;
            }
            result = (1 << shift) - 12;
            if (n <= result)
                break;
            shift++;
        }
        return result;
    }

    public static final int idealIntArraySize(int n) {
        // Sizes are in bytes, 4 per int. For example, 10 ints is 40 bytes, which rounds up to 52
        // (2^6 - 12), giving 13.
        return ArrayUtils.roundUpAllocSize(n * 4) / 4;
    }

    public static final int idealLongArraySize(int n) {
        return ArrayUtils.roundUpAllocSize(n * 8) / 8;
    }
}
