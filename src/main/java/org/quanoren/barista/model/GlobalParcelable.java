/*
 * Rebuilds data-model objects from an Android Parcel by reflection. CREATOR reads a class name,
 * creates an instance through its no-argument constructor, then hands it to readFields. readFields
 * collects fields with getAllFields and sorts them with MemberComparator. It then reads one parcel
 * value per non-static field, and the field's declared type chooses the read call. The values in
 * the parcel must therefore appear in that same name-sorted order, or every later field receives
 * the wrong bytes.
 */
package org.quanoren.barista.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Logger;

/**
 * Data Models
 * ============
 * 
 * ##  Define data
 * ---
 * -   Class must _extend_ `GlobalParcelable`.
 * -   The following shows how to define data class.
 * 
 * ```java
 * public class Example extends GlobalParcelable{
 * 	// define your own fields
 * }
 * ```
 * 
 * ##  Parcelable
 * ---
 * -   `GlobalParcelable` is base class of data models.
 * -   You should never use `GlobalParcelable` class directly.
 * 
 * ##  Serialization
 * ---
 * -   Fields are read by reflection, sorted by name; private fields are made accessible and
 *     static fields (constants such as a log tag) are not read.
 * 
 * ```java
 * field.setAccessible(true);
 * ```
 * 
 * ### Primitive type.
 * 1.  `int`
 * 2.  `double`
 * 3.  `float`
 * 4.  `long`
 * 5.  `String`
 * 6.  `JSONObject` (serialized with String type)
 * 7.  `boolean`
 * 8.  `Date`
 * 
 * ### Reference type.
 * 1.  `Map<String, ?>`
 * 2.  `GlobalParcelable` instance
 */
public abstract class GlobalParcelable implements Parcelable {
	private static final String	logTag	= Logger.tagFor( GlobalParcelable.class );

	public static final Parcelable.Creator<GlobalParcelable> CREATOR = new Creator<GlobalParcelable>() {
		public GlobalParcelable createFromParcel( Parcel source ) {
			return instantiateParcelable( source );
		}

		public GlobalParcelable[] newArray( int size ) {
			return new GlobalParcelable[ size ];
		}

		// The parcel starts with the concrete class name, followed by the field values.
		private GlobalParcelable instantiateParcelable( Parcel source ) {
			try {
				// Initialization is set to false, so the named class's static initializers do not
				// run here. asSubclass throws ClassCastException for a name outside the
				// GlobalParcelable hierarchy, and no catch below handles it.
				Class<? extends GlobalParcelable> type = Class.forName( source.readString(), false, GlobalParcelable.class.getClassLoader() ).asSubclass( GlobalParcelable.class );
				// A class with no accessible no-argument constructor, or an abstract class, ends
				// in one of the caught exceptions, so the method returns null.
				GlobalParcelable instance = type.newInstance();
				readFields( instance, source );
				return instance;
			} catch( ClassNotFoundException e ) {
				Logger.logVerbose( "error=%s", e.getMessage() );
			} catch( InstantiationException e ) {
				Logger.logVerbose( "error=%s", e.getMessage() );
			} catch( IllegalAccessException e ) {
				Logger.logVerbose( "error=%s", e.getMessage() );
			}
			// Every caught failure ends here, so callers of createFromParcel must be ready for
			// null.
			return null;
		}
	};

	/**
	 * For C extends B extends GlobalParcelable, the list holds C's declared fields, then B's. The
	 * recursion stops before GlobalParcelable, so its own CREATOR and logTag are never included.
	 */
	private static List<Field> getAllFields( Class<?> type ) {
		List<Field> fields = new ArrayList<Field>();
		fields.addAll( Arrays.asList( type.getDeclaredFields() ) );
		Class<?> superclass = type.getSuperclass();
		if( superclass != null && superclass != Object.class && superclass != GlobalParcelable.class ) {
			fields.addAll( getAllFields( superclass ) );
		}
		return fields;
	}

	/**
	 * A Field is neither Method nor Constructor, so fields are compared by name alone. Only a's
	 * kind is checked, and b is cast to that same kind.
	 */
	static final class MemberComparator implements Comparator {
		public int compare( Object a, Object b ) {
			String aStr = ( (Member) a ).getName();
			String bStr = ( (Member) b ).getName();

			if( a instanceof Method ) {
				StringBuffer buf = new StringBuffer();
				buf.append( "(" );
				Class[] params = ( (Method) a ).getParameterTypes();
				for( int i = 0; i < params.length; i++ ) {
					buf.append( getTypeDescriptor( params[ i ] ) );
				}
				buf.append( ")" );
				buf.append( getTypeDescriptor( ( (Method) a ).getReturnType() ) );
				// For int foo(String), the key becomes "foo(Ljava/lang/String;)I", so overloads
				// with the same name are ordered by signature.
				aStr += buf.toString();

				buf = new StringBuffer();
				buf.append( "(" );
				params = ( (Method) b ).getParameterTypes();
				for( int i = 0; i < params.length; i++ ) {
					buf.append( getTypeDescriptor( params[ i ] ) );
				}
				buf.append( ")" );
				buf.append( getTypeDescriptor( ( (Method) b ).getReturnType() ) );
				bStr += buf.toString();
			} else if( a instanceof Constructor ) {
				StringBuffer buf = new StringBuffer();
				buf.append( "(" );
				Class[] params = ( (Constructor) a ).getParameterTypes();
				for( int i = 0; i < params.length; i++ ) {
					buf.append( getTypeDescriptor( params[ i ] ) );
				}
				buf.append( ")V" );
				aStr += buf.toString();

				buf = new StringBuffer();
				buf.append( "(" );
				params = ( (Constructor) b ).getParameterTypes();
				for( int i = 0; i < params.length; i++ ) {
					buf.append( getTypeDescriptor( params[ i ] ) );
				}
				buf.append( ")V" );
				bStr += buf.toString();
			}

			return aStr.compareTo( bStr );
		}
	}

	private static Comparator<Field> fieldComparator = new MemberComparator();

	protected static void readFields( GlobalParcelable instance, Parcel source ) throws IllegalArgumentException, IllegalAccessException {
		List<Field> fieldList = getAllFields( instance.getClass() );

		Field[] fields = new Field[ fieldList.size() ];
		for( int i = 0; i < fieldList.size(); i++ ) {
			fields[ i ] = fieldList.get( i );
		}

		// getDeclaredFields gives no fixed order, so sorting by name is what makes the read order
		// repeatable. Object sorts are stable, so two fields with the same name in a subclass and
		// a superclass keep the subclass one first.
		Arrays.sort( fields, fieldComparator );

		for( Field field : fields ) {
			if( Modifier.isStatic( field.getModifiers() ) ) {
				continue;
			}
			// Without this, private fields would throw IllegalAccessException on set.
			field.setAccessible( true );
			if( field.getType().equals( int.class ) ) {
				field.set( instance, source.readInt() );
			} else if( field.getType().equals( double.class ) ) {
				field.set( instance, source.readDouble() );
			} else if( field.getType().equals( float.class ) ) {
				field.set( instance, source.readFloat() );
			} else if( field.getType().equals( long.class ) ) {
				field.set( instance, source.readLong() );
			} else if( field.getType().equals( String.class ) ) {
				field.set( instance, source.readString() );
			} else if( field.getType().equals( JSONObject.class ) ) {
				try {
					String data = source.readString();
					// A null string leaves the field null. If parsing fails, the exception is
					// logged and the field keeps its default value. The string has already been
					// consumed, so later fields stay aligned.
					field.set( instance, data != null ? new JSONObject( data ) : null );
				} catch( Exception e ) {
					Logger.logVerbose( "error=%s", e.getMessage() );
				}
			} else if( field.getType().equals( boolean.class ) ) {
				// Booleans travel as a byte, and only the value 1 reads as true.
				field.set( instance, source.readByte() == 1 );
			} else if( field.getType().equals( Date.class ) ) {
				// A Date field always gets a Date built from the stored millisecond count, because
				// there is no null marker.
				field.set( instance, new Date( source.readLong() ) );
			} else // object type
			if( Map.class.isAssignableFrom( field.getType() ) ) {
				// Any Map field receives a new HashMap, whatever Map type the field declares.
				Map<String, Object> map = new HashMap<String, Object>();
				source.readMap( map, null );
				field.set( instance, map );
			} else if( GlobalParcelable.class.isAssignableFrom( field.getType() ) ) {
				// The nested object is read with the class loader of the field's declared type.
				field.set( instance, source.readParcelable( field.getType().getClassLoader() ) );
			}
		}
	}

	/**
	 * Builds JVM type descriptors, such as "[[I" for int[][] and "Ljava/lang/String;" for String.
	 * Array dimensions are counted first and the element type is then described recursively.
	 */
	private static String getTypeDescriptor( Class type ) {
		String typeStr;
		if( type.isArray() ) {
			int dim = 0, i;
			while( type.isArray() ) {
				dim++;
				type = type.getComponentType();
			}
			StringBuffer buf = new StringBuffer();
			for( i = 0; i < dim; i++ ) {
				buf.append( "[" );
			}
			buf.append( getTypeDescriptor( type ) );
			typeStr = buf.toString();
		} else if( type.isPrimitive() ) {
			if( type == int.class ) {
				typeStr = "I";
			} else if( type == byte.class ) {
				typeStr = "B";
			} else if( type == long.class ) {
				typeStr = "J";
			} else if( type == float.class ) {
				typeStr = "F";
			} else if( type == double.class ) {
				typeStr = "D";
			} else if( type == short.class ) {
				typeStr = "S";
			} else if( type == char.class ) {
				typeStr = "C";
			} else if( type == boolean.class ) {
				typeStr = "Z";
			} else if( type == void.class ) {
				typeStr = "V";
			} else {
				typeStr = null;
			}
		} else {
			typeStr = "L" + type.getName().replace( '.', '/' ) + ";";
		}
		return typeStr;
	}
}
