package unnamed;

import java.util.regex.Pattern;

/**
 * Orders versions by numeric dot-separated segments. compareTo casts its argument, so anything
 * that is not a Version throws ClassCastException.
 */
public class Version
    implements Comparable
{
    private static final String TAG = Logger6.tagFor(Version.class);

    private String version;

    @Override
    public int compareTo(Object another) {
        return compareVersions((Version) another);
    }

    /**
     * Creates a new Version object
     *
     * @param version - if it null then will be thrown Exception
     * @throws IllegalArgumentException
     */
    public Version(String version) throws IllegalArgumentException
    {
        if (version == null)
            throw new IllegalArgumentException("version can not be null");

        // Every dot-separated segment must parse as an int. "1..2" fails on its empty segment,
        // while split drops trailing empties, so "1.2." is accepted.
        String[] vals = version.split("[.]");
        for(String s : vals)
        {
            try
            {
                Integer.parseInt(s);
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("invalid format", e);
            }
        }
        this.version = version;
    }

    /**
     * returns string representations of this version
     * @return String representations of this version
     */
    public String toString()
    {
        return version;
    }

    /**
     * compare two versions
     * @param that version
     * @return 0 - if versions are equally, 1 - if this newer then that,
     * -1 old version then that
     */
    public final int compareVersions(Version that)
    {
        // A null argument counts as older, so this returns 1.
        if(that == null)
            return  1;
        // Right-aligning each segment in four characters makes string order follow numeric order,
        // because a space sorts before a digit. "1.10" becomes "   1  10" and "1.9" becomes "   1
        // 9", so 10 ranks above 9.
        String paddedVersion  = padSegments(this.version, ".");
        String paddedAnother  = padSegments(that.toString(), ".");

        if(paddedVersion.compareTo(paddedAnother) > 0 )
            return 1;
        if(paddedVersion.compareTo(paddedAnother) < 0 )
            return   -1;
        return 0;
    }

    public static Version parse(final String version)
    {
        return new Version(version);
    }

    /**
     *
     * Left-pads every segment to four characters and joins them,
     * so that versions can be compared as plain strings.
     * @param input the String that has segments delimited by a separator
     * @param regex literal separator by which input string will split
     * @return the padded segments joined without separator
     */
    private static String padSegments(String input, String regex)
    {
        String result;
        int prefixSize = 4;
        String [] pp =  Pattern.compile(regex, Pattern.LITERAL).split(input);

        StringBuilder correctVersion = new StringBuilder();
        for(String s : pp)
        {
            correctVersion.append(String.format("%" + String.valueOf(prefixSize) + "s",s));
        }

        result = correctVersion.toString();
        return  result;
    }
}
