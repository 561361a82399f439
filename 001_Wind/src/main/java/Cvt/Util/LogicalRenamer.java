package Cvt.Util;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives a new name to a copy of a logical: its own name, a free name made from it (automatic), or
 * its name changed by a regular expression.
 */
public class LogicalRenamer {

    /** Ways of renaming. */
    public enum RenamerType {
        /** the name is kept */
        NONE,
        /** the name ends with the first number that makes it free */
        AUTO,
        /** the regular expression is replaced in the name */
        REGEXPR
    }

    public static final LogicalRenamer NO_RENAME = new LogicalRenamer(RenamerType.NONE);
    public static final LogicalRenamer AUTO_RENAME = new LogicalRenamer(RenamerType.AUTO);

    private static final Pattern END_NUMBER = Pattern.compile("^(.*?)(\\d+)$");

    private final RenamerType _type;
    private final String _find;
    private final String _replace;
    private boolean _autoRenameIfNoMatch = false;

    public LogicalRenamer(RenamerType type) {
        this(type, null, null);
    }

    public LogicalRenamer(RenamerType type, String find, String replace) {
        _type = type;
        _find = find;
        _replace = replace;
    }

    public LogicalRenamer(LogicalRenamer src) {
        this(src._type, src._find, src._replace);
        _autoRenameIfNoMatch = src._autoRenameIfNoMatch;
    }

    /** With REGEXPR, a name that does not match is renamed automatically. */
    public void setAutoRenameIfNoMatch(boolean autoRenameIfNoMatch) {
        _autoRenameIfNoMatch = autoRenameIfNoMatch;
    }

    /**
     * @param forbiddenNames names already given (not yet in the manager), may be null
     * @return the name of the copy of {@code log}
     */
    public String getNewName(DataManager mng, Logical log, Collection<String> forbiddenNames) {
        String name = log.getExport();
        switch (_type) {
            case AUTO:
                return autoName(mng, log.getDataType(), name, forbiddenNames);
            case REGEXPR:
                Matcher m = Pattern.compile(_find).matcher(name);
                if (m.find()) {
                    return m.replaceAll(_replace);
                }
                return _autoRenameIfNoMatch ? autoName(mng, log.getDataType(), name, forbiddenNames) : name;
            default:
                return name;
        }
    }

    /** The text with the regular expression replaced (REGEXPR); other kinds keep it. */
    public String rename(String txt) {
        return _type == RenamerType.REGEXPR && txt != null ? Pattern.compile(_find).matcher(txt).replaceAll(_replace) : txt;
    }

    private static String autoName(DataManager mng, int dataType, String name, Collection<String> forbiddenNames) {
        Matcher m = END_NUMBER.matcher(name);
        String base = m.matches() ? m.group(1) : name + "_";
        long i = m.matches() ? Long.parseLong(m.group(2)) + 1 : 1;
        String newName = base + i;
        while ((forbiddenNames != null && forbiddenNames.contains(newName)) || mng.findByNamespace(dataType, newName) != null) {
            newName = base + (++i);
        }
        return newName;
    }
}
