/*
 * Append helpers for arrays used as growable lists with a separate used-slot count. Callers pass
 * the array and that count, and must keep the returned array, which may be a new, larger copy.
 */
package unnamed;

import java.lang.reflect.Array;

final class ArrayUtils
{
	private static final boolean assertionsOff = true;

	private ArrayUtils()
	{}

	public static int[] appendInt(int array[], int currentSize, int element)
	{
		if ( !assertionsOff && currentSize > array.length )
			throw new AssertionError();
		if ( currentSize + 1 > array.length )
		{
			int newArray[] = new int[ growSize( currentSize ) ];
			System.arraycopy( array, 0, newArray, 0, currentSize );
			array = newArray;
		}
		array[ currentSize ] = element;
		return array;
	}

	private static int growSize(int currentSize)
	{
		// Example: a size of 3 grows to 8 and a size of 8 grows to 16, so small arrays jump to
		// eight slots and larger ones double.
		return currentSize > 4 ? currentSize * 2 : 8;
	}

	public static <T> T[] append(T array[], int currentSize, T element)
	{
		if ( !assertionsOff && currentSize > array.length )
			throw new AssertionError();
		if ( currentSize + 1 > array.length )
		{
			@SuppressWarnings("unchecked")
			T newArray[] = (T[])Array.newInstance( array.getClass().getComponentType(), growSize( currentSize ) );
			System.arraycopy( array, 0, newArray, 0, currentSize );
			array = newArray;
		}
		array[ currentSize ] = element;
		return array;
	}
}
