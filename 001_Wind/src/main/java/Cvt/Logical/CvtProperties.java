package Cvt.Logical;

import Cvt.Appl;
import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtColor;
import Util.Bean.CvtComparable;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.CvtEventQueue;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.xml.sax.SAXParseException;

/**
 * Classe représentant l'ensemble de propriétés portées par les logiques.
 * Les clés sont des Strings
 * Les valeurs peuvent être :
 * <ul>
 * <li>un String
 * <li>un CvtFloat ou son équivalent CvtNumber
 * <li>un CvtLong ou son équivalent CvtNumber
 * <li>un CvtBool ou son équivalent CvtNumber
 * <li>un Enum
 * <li>un CvtColor
 * <li>une Law
 * <li>une List
 * <li>n'importe quel CvtCloneable
 * </ul>
 * <p>
 * La complexe n'est pas clonable : sa méthode <code>clone</code> lève une erreur.
 * Elle est comparable propriété par propriété via la méthode <code>equals</code> de CvtComparable.
 * </p>
 */
public class CvtProperties implements CvtCloneable, CvtComparable, LogPropParent {

    /**
     * Association d'une clé ( un nom de propriété) et d'une valeur
     */
    protected final HashMap<String, Object> _properties;

    /**
     * Initialise une complexe vide
     */
    public CvtProperties() {
        _properties = new HashMap<>();
    }

    /**
     * Affectation des propriétés par le parsing d'une chaine de la forme (prop1,prop2,prop3)
     * 
     * @param properties
     */
    public CvtProperties(String properties, LinkedHashMap<String, BiConsumer<CvtProperties, String>> setters) {
        this();
        if (properties.startsWith("(") && properties.endsWith(")")) {
            properties = properties.substring(1, properties.length() - 1);
            // Splits on every comma with no escaping, so a value containing a comma changes the
            // part count and is rejected.
            String[] parts = properties.split(",");
            if(parts.length != setters.size()) {
                throw new IllegalArgumentException("Format invalide : (prop1,prop2,...) != (" + properties + ")");
            }
            
            int i = 0 ;
            // Parts are handed to setters in the LinkedHashMap's insertion order, with surrounding
            // spaces trimmed. For example "(1, 2)" gives "1" to the first setter and "2" to the
            // second.
            for(Map.Entry<String, BiConsumer<CvtProperties, String>> entry : setters.entrySet()) {
                try {
                    entry.getValue().accept(this, parts[i].trim());
                    ++i;
                } catch(Exception e) {
                    // Any exception from a setter is reported as the same format error.
                    throw new IllegalArgumentException("Format invalide : (prop1,prop2,...) != (" + properties + ")");
                }
            }
        } else {
            throw new IllegalArgumentException("Format invalide : (prop1,prop2,...) != " + properties);
        }
    }

    /**
     * Affectation des propriétés par le parsing d'une chaine de la forme (prop1,prop2,prop3) en utilisant les setters par défaut
     * 
     * @param properties
     */
	public CvtProperties(String properties) {
		this(properties, getDefaultSetters());
	}

    private static LinkedHashMap<String, BiConsumer<CvtProperties, String>> getDefaultSetters() {
		// Il n'y a pas de propriété d'affectation automatique par défaut, donc on renvoie une map vide
		return new LinkedHashMap<>();
	}

	/**
	 * Retourne les clés des propriétés triées dans l'ordre alphabétique de leur nom.
	 * 
	 * @return La liste des clés des propriétés triées par ordre alphabétique
	 */
	public List<String> getOrderedKey() {
		// The TreeSet gives case-sensitive String order, so "B" comes before "a". The HashMap's
		// own order is unspecified, so this is what makes output stable.
		return new ArrayList<>(new TreeSet<>(getPropertiesKeys()));
	}

    /**
     * Chaine représentant toutes les propriétés de la complexe séparée par une virgule entre parenthèse
     * Les propriétés sont référencées dans l'ordre alphanumérique de leur clé d'accès 
     * @see #getOrderedKey
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        // Only values are written, in key order. For example {b=2, a=1} prints "(1,2)". Each value
        // appears through its own toString.
        for (String key : getOrderedKey()) {
            if (!first) sb.append(","); else first = false;
            sb.append(_properties.get(key));
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Ajout ou modification d'une propriété selon son nom. (getProperty=>setProperty)
     * <p>
     * Une clé de la forme liste$index$champ modifie le champ de l'élément d'index index
     * (base 0) de la propriété liste.
     * Une valeur null supprime la propriété.
     * </p>
     */
    @Override
    public Object setProperty(String key, Object value) {
    	assert setPropertyAllowed() : "setProperty en dehors de l'eventQueue, en conflit potentiel avec l'autosave";
        
        // A key that splits on '$' into exactly three parts, list$index$field, is never stored
        // here; it is forwarded to the field of that list element. For example "pts$2$x" sets
        // field "x" of element 2 of list "pts". Split drops trailing empty parts, so "pts$2$" has
        // two parts and is stored as a plain key. The middle part must parse as an int or a
        // NumberFormatException is thrown.
        if (key.split("\\$").length == 3) {
            // Propriété de propriété
            return setPropertyEx(this, key, value);
        }
        else if (value == null) {
            // A null value removes the key and returns the previous value, so a reader that yields
            // null erases a property that was already set.
            return _properties.remove(key);
        }
        else {
            assert (value instanceof CvtCloneable || value instanceof String
                    || value instanceof Enum || value instanceof Collection) : "Logical::setProperty with no possible value (" + key
                            + ", " + value + ")";

            return _properties.put(key, value);
        }
    }

    /**
	 * Accès à une propriété par sa clé
     * <p>
     * Une clé de la forme liste$index$champ retourne le champ de l'élément d'index index
     * (base 0) de la propriété liste.
     * </p>
     * @param key Clé de la propriété
     * @return Valeur de la propriété ou null si celle-ci n'existe pas
     */
    @Override
    public Object getProperty(String key) {
        // The direct lookup comes first, so only a key missing from the map is tried as a
        // list$index$field path.
        Object o = _properties.get(key);
        if (o != null) {
            return o;
        }

        String[] split = key.split("\\$");
        if (split.length == 3) {
            return getPropertyEx(this, key);
        }
        else {
            return null;
        }
    }

    /**
     * The cast is unchecked, so a stored value of another type throws a ClassCastException where
     * the caller uses the result, not here.
     */
    public final <T> T getOrDefault(String key, T defaultValue) {
    	@SuppressWarnings("unchecked")
		T o = (T) this.getProperty(key);
    	if (o == null) {
    		return defaultValue;
    	} else {
    		return o;
    	}
    }
    
    /**
     * Accès à l'ensemble des clés de toutes les propriétés.
     */
    @Override
    public Set<String> getPropertiesKeys() {
        // Returns a copy, so callers may modify it without touching the properties.
        return new HashSet<>(_properties.keySet());
    }

	/**
	 * Clears this set first, then deep-copies every entry of src except the excluded keys, matched
	 * by exact key. New values are re-parented to this instance through copyProperty.
	 */
	public void copy(CvtProperties src, String... excludeProperties) {
        _properties.clear();

        // initialisation des données
        Iterator i = src._properties.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();

            String key = (String) entry.getKey();

            boolean exclude = false;
            for (String excludeProp : excludeProperties) {
                if (key.equals(excludeProp)) {
                    exclude = true;
                    break;
                }
            }

            if (!exclude) {
                Object copy = copyProperty(entry.getValue(), this);
                _properties.put(new String(key), copy);
            }
        }
    }

    /**
     * Passes no owner, so a copied value that keeps a parent reference still points at its old
     * parent.
     */
    public static final <T> T copyProperty(T prop) {
    	//- Ugly to hide a warning
        return (T) copyProperty(prop, null);
    }
    
    /**
     * Each branch decides between sharing and duplicating. Logical instances and Enum constants
     * are shared by reference. CvtCloneable values are cloned. Strings get a new instance. Lists
     * and Maps are rebuilt element by element, recursively. Anything else trips the assertion and
     * yields null when assertions are off.
     */
    public static final Object copyProperty(Object prop, LogPropParent forLog) {
        Object copy = null;

        if (prop == null) {
            return null;
        }
        else if (prop instanceof Logical) {
            copy = prop;
        }
        else if (prop instanceof CvtCloneable) {
            copy = ((CvtCloneable) prop).clone();
            // Only a clone that keeps a parent reference, with a non-null owner given, gets
            // repointed at the new owner. A null updater is skipped.
            if ((forLog != null) && ( copy instanceof WithParentRef)) {
            	Consumer<LogPropParent> fun = ((WithParentRef)copy).getParentRefUpdater();
            	if (fun != null) {
            		fun.accept(forLog);
            	}
            }
        }
        else if (prop instanceof String) {
            copy = new String((String) prop);
        }
        else if (prop instanceof Enum) {
            copy = prop;
        }
        else if (prop instanceof List) {
            // The result is always an ArrayList, whatever List type the source was.
            copy = new ArrayList();
            Iterator it = ((List) prop).iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                ((List) copy).add(copyProperty(obj, forLog));
            }
        }
        else if (prop instanceof Map) {
            // The result is always a HashMap. Keys are copied as well as values, so a key type
            // that copyProperty does not handle becomes a null key.
            copy = new HashMap();
            Map propMap = (Map) prop;
            Iterator it = propMap.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                ((Map) copy).put(copyProperty(key, forLog), copyProperty(propMap.get(key), forLog));
            }
        }
        else {
            assert false : "Property clone not found " + prop;
        }

        return copy;
    }

    /**
     * Clone l'objet.
     * La propriété composite n'est pas clonable.
     */
    @Override
    public Object clone() {
        // Throws an Error, not an exception. copyProperty calls clone on every CvtCloneable, so a
        // subclass stored as a property value has to override this.
        throw new NoSuchMethodError(getClass().getName());
    }

    /**
     * Purge les propriétés de la complexe
     */
    protected final void clearProperties() {
        _properties.clear();
    }

    //-------------------------------------------------------

    /**
     * Égalité par l'identité
     */
    @Override
    public boolean equals(Object obj) {
        // Identity only. Property-by-property comparison goes through the CvtComparable equals
        // below.
        return this == obj;
    }

	public Set<String> getComparableProperties() {
        return new HashSet<>(_properties.keySet());
    }

    @Override
    public boolean createNewCvtDifferences() {
        return true;
    }
    
    @Override
    public boolean equals(OptionsToolsInterface opts, String parentProp, Object obj, CvtDifferences diffs, String... ignoreProps) {
        if (obj == null || !(obj instanceof CvtProperties)) {
            return false;
        }
        if (obj == this) { return true; }
        CvtProperties o = (CvtProperties) obj;

        // Compares the union of both key sets, so a key present on one side only is compared
        // against null. getComparableProperties must return a fresh, mutable set, because it is
        // extended and pruned here.
        Set<String> comparableProps = getComparableProperties();
        comparableProps.addAll(o.getComparableProperties());
        
        if (ignoreProps != null) {
            Arrays.asList(ignoreProps).forEach(comparableProps::remove);
        }

        // Without diffs, stops at the first mismatch. With diffs, every property is visited and
        // the result is whether diffs is empty, including any entries it already held before this
        // call.
        for (String prop : comparableProps) {
            Object valuel = getProperty(prop);
            Object valuer = o.getProperty(prop);
            boolean ret = equals(valuel, valuer, prop, diffs, opts);
            if (diffs == null && !ret) { return false; }
        }

        return (diffs == null || diffs.isEmpty());
    }

    /**
     * Egalité entre deux objets pouvant être des CvtNumber
     * 
     * @param valuel Valeur 1 à comparer
     * @param valuer Valeur 2 à comparer
     * 
     * @return true si les valeurs sont équivalentes
     */
    public static boolean equals(Object valuel, Object valuer) {
        return equals(valuel, valuer, null, null, null);
    }

    /**
     * Egalité entre deux objets pouvant être des CvtNumber, avec collecte éventuelle des différences
     * 
     * @param valuel Valeur 1 à comparer
     * @param valuer Valeur 2 à comparer
     * 
     * @return true si les valeurs sont équivalentes
     */
    @SuppressWarnings("unchecked")
    protected static boolean equals(Object valuel, Object valuer, String parentProp, CvtDifferences diffs, OptionsToolsInterface opts) {
        if ((valuel == null) && (valuer == null)) {
            return true;
        }
        else if ((valuel != null) && (valuer != null)) {
            assert (CvtNumber.class.isAssignableFrom(valuel.getClass()) && CvtNumber.class.isAssignableFrom(valuer.getClass()))
                    || (Collection.class.isAssignableFrom(valuel.getClass()) && Collection.class.isAssignableFrom(valuer.getClass()))
                    || (valuel.getClass().equals(valuer.getClass()))
                    || ((valuel instanceof CvtComparable) && (valuer instanceof CvtComparable))
                    || ((valuel instanceof Comparable) && (valuer instanceof Comparable))
                    || ((valuel instanceof CvtCloneable) && (valuer instanceof CvtCloneable));

            if ((valuel instanceof CvtComparable) && (valuer instanceof CvtComparable)) {
                CvtComparable v1 = (CvtComparable) valuel;
                CvtComparable v2 = (CvtComparable) valuer;

                // A value that asks for its own CvtDifferences has its mismatches grouped under
                // parentProp. Otherwise they go straight into the caller's diffs.
                if (v1.createNewCvtDifferences()) {
                    CvtDifferences subdiffs = (diffs == null ? null : new CvtDifferences(v1, v2));
                    boolean ret = v1.equals(opts, parentProp, v2, subdiffs);
                    if (subdiffs != null && !subdiffs.isEmpty()) { diffs.add(parentProp, subdiffs); }
                    return ret;
                }
                else {
                    if (!v1.equals(opts, parentProp, v2, diffs)) { return false; }
                    return true;
                }
            }
            else if ((valuel instanceof Collection) && (valuer instanceof Collection)) {
                Collection l1 = (Collection) valuel;
                Collection l2 = (Collection) valuer;

                if (l1.isEmpty() && l2.isEmpty()) { return true; }

                Iterator it1 = l1.iterator();
                Iterator it2 = l2.iterator();

                // Collections are compared pairwise in iteration order. Surplus elements on either
                // side are compared against null, so [1,2] vs [1] records one difference for the
                // 2.
                while (it1.hasNext() && it2.hasNext()) {
                    Object o1 = it1.next();
                    Object o2 = it2.next();
                    boolean ret = equals(o1, o2, parentProp, diffs, opts);
                    if (diffs == null && !ret) { return false; }
                }
                while (it1.hasNext()) {
                    if (diffs == null) { return false; }
                    Object o1 = it1.next();
                    equals(o1, null, parentProp, diffs, opts);
                }
                while (it2.hasNext()) {
                    if (diffs == null) { return false; }
                    Object o2 = it2.next();
                    equals(null, o2, parentProp, diffs, opts);
                }

                // Only both-empty collections return true early. One empty and one non-empty
                // collection falls through the surplus loops.
                return (diffs == null || diffs.isEmpty());
            }
            else if ((valuel instanceof String) && opts != null && opts.isProperty("Options", "CompareTrim")) {
                String cleanedText1 = ((String) valuel).replaceAll("\\s", "");
                String cleanedText2 = ((String) valuer).replaceAll("\\s", "");
                boolean ret = cleanedText1.equalsIgnoreCase(cleanedText2);
                if (diffs != null && !ret) {
                    diffs.add(parentProp, valuel, valuer);
                }
                return ret;
            }
            else if (valuel instanceof EnumWithDesc) {
            	boolean ret = valuel.equals(valuer);
            	if (diffs != null && !ret) {
            		// Records the enum descriptions rather than the constants, so the difference
            		// is readable.
            		diffs.add(parentProp, ((EnumWithDesc) valuel).getDesc(), ((EnumWithDesc) valuer).getDesc());
            	}
            	return ret;
            }
            else if ((valuel instanceof Comparable) && (valuer instanceof Comparable)) {
                // Uses compareTo == 0, not equals, so values that compare as equal count as equal
                // even when equals would disagree.
                boolean ret = (((Comparable) valuel).compareTo(valuer) == 0);
                if (diffs != null && !ret) { diffs.add(parentProp, valuel, valuer); }
                return ret;
            }
            else if (valuel instanceof CvtCloneable || valuel instanceof String || valuel instanceof Enum) {
                boolean ret = valuel.equals(valuer);
                if (diffs != null && !ret) { diffs.add(parentProp, valuel, valuer); }
                return ret;
            }
            else {
                assert false;

                return true;
            }
        }
        else if ((valuel != null && valuel.equals(CvtBool.False)) || (valuer != null && valuer.equals(CvtBool.False))) {
            return true; // Une propriété absente équivaut à une propriété à False
        }
        else if (diffs != null) {
            // A missing nested value that creates its own differences is recorded as a whole
            // sub-difference against null.
            if (valuel instanceof CvtComparable && ((CvtComparable) valuel).createNewCvtDifferences()) {
                diffs.add(parentProp, new CvtDifferences((CvtComparable) valuel, null));
            }
            else if (valuer instanceof CvtComparable && ((CvtComparable) valuer).createNewCvtDifferences()) {
                diffs.add(parentProp, new CvtDifferences(null, (CvtComparable) valuer));
            }
            else if (valuel != null && valuel.equals(CvtBool.False)) {
                return true; // Une propriété absente équivaut à une propriété à False
            }
            else if (valuer != null && valuer.equals(CvtBool.False)) {
                return true; // Une propriété absente équivaut à une propriété à False
            }
            else {
                diffs.add(parentProp, valuel, valuer);
            }
        }

        return false;
    }

    //-------------------------------------------------------

    /**
     * Accesseur spécifique renvoyant le booléen correspondant à la propriété, ou faux
     * si la propriété n'existe pas.
     * @param key Clé de la propriété
     * @return Booléen correspondant à la propriété ou faux si la propriété n'existe pas
     */
    public final boolean isBoolProperty(String key) {
        // Any numeric property, CvtBool, CvtLong or CvtFloat, is accepted. A value of another type
        // throws a ClassCastException. A missing key reads as false.
        CvtNumber prop = (CvtNumber) this.getProperty(key);
        if (prop == null) {
            return false;
        }
        else {
            return prop.Bool();
        }
    }

    /**
     * Accesseur spécifique renvoyant le booléen correspondant à la propriété, ou faux
     * si la propriété n'existe pas.
     * @param key Clé de la propriété
     * @return Booléen correspondant à la propriété ou faux si la propriété n'existe pas
     */
    public final boolean getBoolProperty(String key) {
        return this.isBoolProperty(key);
    }

    /**
     * Accesseur spécifique renvoyant l'entier correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Entier correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final Long getLongProperty(String key) {
        return getLongProperty(key, null);
    }

    /**
     * Accesseur spécifique renvoyant l'entier correspondant à la propriété.
     * @param key Clé de la propriété
     * @param defaultValue Valeur par défaut à utiliser si la propriété n'existe pas
     * @return Entier correspondant à la propriété ou defaultValue si la propriété n'existe pas
     */
    public final Long getLongProperty(String key, Long defaultValue) {
        CvtNumber prop = (CvtNumber) this.getProperty(key);
        if (prop == null) {
            return defaultValue;
        }
        else {
            return prop.Long();
        }
    }

    
    /**
     * Accesseur spécifique renvoyant le réel correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Réel correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final Double getFloatProperty(String key) {
        return getFloatProperty(key, null);
    }

    /**
     * Accesseur spécifique renvoyant le réel correspondant à la propriété.
     * @param key Clé de la propriété
     * @param defaultValue Valeur par défaut à utiliser si la propriété n'existe pas
     * @return Réel correspondant à la propriété ou defaultValue si la propriété n'existe pas
     */
    public final Double getFloatProperty(String key, Double defaultValue) {
        CvtNumber prop = (CvtNumber) this.getProperty(key);
        if (prop == null) {
            return defaultValue;
        }
        else {
            return prop.Float();
        }
    }

    
    /**
     * Accesseur spécifique renvoyant l'entier correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Entier correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final Integer getIntProperty(String key) {
        return getIntProperty(key, null);
    }

    /**
     * Accesseur spécifique renvoyant l'entier correspondant à la propriété.
     * @param key Clé de la propriété
     * @param defaultValue Valeur par défaut à utiliser si la propriété n'existe pas
     * @return Entier correspondant à la propriété ou defaultValue si la propriété n'existe pas
     */
    public final Integer getIntProperty(String key, Integer defaultValue) {
        CvtNumber prop = (CvtNumber) this.getProperty(key);
        if (prop == null) {
            return defaultValue;
        }
        else {
            return prop.Int();
        }
    }

    /**
     * Accesseur spécifique renvoyant un objet formaté par FormatLogicals correspondant à la propriété.
     * @param key Clé de la propriété
     * @return objet formaté par FormatLogicals correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final FormatLogicals getFLProperty(String key) {
        return (FormatLogicals) this.getProperty(key);
    }

    /**
     * Accesseur spécifique renvoyant un fichier (LogFile) correspondant à la propriété.
     * Seules les propriétés ne contenant qu'un seul élément, un fichier (LogFile), sont prises en compte.
     * @param key Clé de la propriété
     * @return Fichier correspondant à la propriété ou null si la propriété n'existe pas ou si elle
     * ne contient pas exactement un fichier
     */
    public final LogFile getFileProperty(String key) {
        FormatLogicals fl = getFLProperty(key);
        LogFile file;
        // getFirstLogical must be a LogFile or the cast fails. A file is returned only when it is
        // the single attached logical.
        file = fl != null ? (LogFile) fl.getFirstLogical() : null;
        if ((file != null) && fl.getAttachedCount() == 1) {
            return file;
        }
        else {
            return null;
        }
    }

    /**
     * Accesseur spécifique renvoyant une couleur (CvtColor) correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Couleur correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final CvtColor getColorProperty(String key) {
        return (CvtColor) this.getProperty(key);
    }

    /**
     * Accesseur spécifique renvoyant une Law correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Law correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final Law getLawProperty(String key) {
        return (Law) this.getProperty(key);
    }

    /**
     * Accesseur spécifique renvoyant une liste correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Liste correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final List getLstProperty(String key) {
        return (List) this.getProperty(key);
    }
    /**
     * Accesseur spécifique renvoyant une liste correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Liste correspondant à la propriété ou null si la propriété n'existe pas
     */
    public final <T> List<T> getLstProperty(String key, Class<T> cl) {
        // cl only drives type inference. The list elements are not checked.
        return (List<T>)(List<?>) this.getProperty(key);
    }

    /**
     * Accesseur spécifique renvoyant un enum correspondant à la propriété.
     * @param key Clé de la propriété
     * @return Enum correspondant à la propriété ou null si la propriété n'existe pas
     */
    @SuppressWarnings("unchecked")
    public final <T extends Enum> T getEnumProperty(String key, Class<T> cl) {
        // cl is not checked against the stored value, so a wrong type surfaces at the caller.
        return (T) this.getProperty(key);
    }

    /**
     * Etend la liste si besoin, affecte un élément à l'index souhaité.
     * @param lst Liste à étendre
     * @param idx Index de modification
     * @param value Nouvel élément à placer dans la liste
     * @return Ancien élément en position idx
     */
    public static Object addExt(List lst, int idx, Object value) {
        // Pads with nulls up to idx, then sets. For example, with size 2 and idx 4, indices 2, 3
        // and 4 are added as null and 4 is replaced. The return is null for a padded slot. A
        // negative idx throws from set.
        if (idx >= lst.size()) {
            int newSize = idx + 1;
            for (int i = lst.size(); i < newSize; i++) {
                lst.add(null);
            }
        }
        return lst.set(idx, value);
    }


    /**
     * Mise à jour de la liste nommée key, élément d'index index.
     * Extension de la liste si besoin.
     * @param key Nom de la propriété de type liste
     * @param index Index de modification
     * @param value Nouvel élément à placer dans la liste
     * @return Ancien élément en position index
     */
    @SuppressWarnings("unchecked")
    protected Object setPropertyLst(String key, int index, Object value) {
        // The list property must already exist. A missing list gives null, and addExt fails on it.
        List lst = getLstProperty(key);
        return addExt(lst, index, value);
    }

    /**
     * Mise à jour du champ d'un élément d'une propriété de type liste.
     * La clé est de la forme liste$index$champ.
     * @param owner Ensemble de propriétés portant la liste
     * @param key Clé de la forme liste$index$champ
     * @param value Nouvelle valeur du champ
     * @return Ancienne valeur du champ, ou null si la clé n'a pas cette forme
     */
    protected static Object setPropertyEx(CvtProperties owner, String key, Object value) {
        String[] split = key.split("\\$");
        if (split.length == 3) {
            // Propriété de propriété
            Object props = owner.getProperty(split[0]);
            int idx = Integer.parseInt(split[1]);
            // The element at idx must be a LogPropParent and idx must be within the list, or a
            // ClassCastException or IndexOutOfBoundsException is thrown.
            LogPropParent prop = (LogPropParent) ((List) props).get(idx);
            return prop.setProperty(split[2], value);
        }
        else {
            return null;
        }
    }

    /**
     * Renvoie le champ de l'élément d'index n d'une propriété de type liste.
     * La clé est de la forme liste$index$champ.
     */
    protected static Object getPropertyEx(CvtProperties owner, String key) {
        String[] split = key.split("\\$");
        if (split.length == 3) {
            // Propriété de propriété
            Object props = owner.getProperty(split[0]);
            int idx = Integer.parseInt(split[1]);
            // Same preconditions as setPropertyEx: the list must exist, idx must be in range, and
            // the element must be a LogPropParent.
            LogPropParent prop = (LogPropParent) ((List) props).get(idx);
            return prop.getProperty(split[2]);
        }
        else {
            return null;
        }
    }

    /**
     * Retourne une clé d'accès de la forme logProp$index$prop au champ prop
     * de l'élément index de la propriété logProp
     */
    public static String getComplexProperty(String logProp, int index, String prop) {
        // Builds the key read by setPropertyEx and getPropertyEx. For example ("pts", 2, "x")
        // gives "pts$2$x".
        StringBuffer sb = new StringBuffer();
        sb.append(logProp);
        sb.append("$");
        sb.append(index);
        sb.append("$");
        sb.append(prop);

        return sb.toString();
    }

    /**
     * Remplace l'index d'une clé d'accès de la forme liste$index$champ par index.
     */
    public static String changeComplexPropertyIdx(String prop, int index) {
        // prop must have three '$'-separated parts. For example ("pts$2$x", 5) gives "pts$5$x".
        String[] split = prop.split("\\$");
        return getComplexProperty(split[0], index, split[2]);
    }

    //-------------------------------------------------------
    //          Ecritures dans le fichier logical
    //-------------------------------------------------------

    /**
     * Ecriture de la propriété booléenne
     * Elle n'est écrite que si elle est différente de false
     * @param out IndentWriter du fichier
     * @param prop Nom de l'accesseur Xml de la propriété
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writePropertyXML(IndentWriter out, String prop) throws IOException {
    	writePropertyXML(out, prop, CvtBool.False);
    }

    /**
     * Ecriture de la propriété numérique
     * @param out IndentWriter du fichier
     * @param prop Nom de l'accesseur Xml de la propriété
     * @param defaultNumber Classe contenant la valeur par défaut à utiliser
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writePropertyXML(IndentWriter out, String prop, CvtNumber defaultNumber) throws IOException {
        writePropertyXML(out, prop, prop, defaultNumber);
    }

    /**
     * Ecriture de la propriété numérique
     * @param out IndentWriter du fichier
     * @param dtdProp Nom de l'accesseur Xml de la propriété
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @param defaultNumber Classe contenant la valeur par défaut à utiliser
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writePropertyXML(IndentWriter out, String dtdProp, String prop, CvtNumber defaultNumber) throws IOException {
        Object val = this.getProperty(prop);
        XMLUtils.writePropertyXML(out, dtdProp, defaultNumber, val);
    }

    /**
     * Ecriture de la propriété enum
     * @param out IndentWriter du fichier
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writeEnumPropertyXML(IndentWriter out, String prop) throws IOException {
    	writeEnumPropertyXML(out, prop, null);
    }

    /**
     * Ecriture de la propriété enum
     * @param out IndentWriter du fichier
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @param defaultEnum Enum par défaut
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writeEnumPropertyXML(IndentWriter out, String prop, Enum defaultEnum) throws IOException {
        Enum val = (Enum)this.getProperty(prop);
        XMLUtils.writeEnumPropertyXML(out, prop, defaultEnum, val);
    }

    /**
     * Ecriture de la propriété couleur avec CvtColor.CVT_WHITE comme couleur par défaut
     * @param out IndentWriter du fichier
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writeColorPropertyXML(IndentWriter out, String prop) throws IOException {
    	writeColorPropertyXML(out, prop, CvtColor.CVT_WHITE);
    }

    /**
     * Ecriture de la propriété couleur
     * @param out IndentWriter du fichier
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @param defaultColor Couleur par défaut
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writeColorPropertyXML(IndentWriter out, String prop, CvtColor defaultColor) throws IOException {
        CvtColor val = (CvtColor)this.getProperty(prop);
        XMLUtils.writeColorPropertyXML(out, prop, defaultColor, val);
    }

    /**
     * Ecriture de la propriété String
     * @param out IndentWriter du fichier
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @param xmlEscapeCR Si vrai, les carcatères sont transcodés s'ils font partie de ceux considérés comme spéciaux par l'XML
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR) throws IOException {
        String val = (String) this.getProperty(prop);
        XMLUtils.writeStringPropertyXML(out, prop, xmlEscapeCR, val);
    }

    /**
     * Ecriture de la propriété String
     * @param out IndentWriter du fichier
     * @param prop Clé de la propriété dans l'ensemble de propriétés
     * @param xmlEscapeCR Si vrai, les carcatères sont transcodés s'ils font partie de ceux considérés comme spéciaux par l'XML
     * @param defaultVal Valeur par défaut
     * @throws IOException Si une erreur d'écriture se produit
     */
    public void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR, String defaultVal) throws IOException {
        String val = (String) this.getProperty(prop);
        XMLUtils.writeStringPropertyXML(out, prop, xmlEscapeCR, defaultVal, val);
    }

    //-------------------------------------------------------
    //          Lecture dans le fichier logical
    //-------------------------------------------------------

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param xmlEscapeCR Désactive le traitement xml des valeurs
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    public void readStringPropertyXML(Map attMap, XMLHelperReader helper, String propName, boolean xmlEscapeCR) throws SAXParseException {
        // A null from the reader is passed through and removes the property.
        String prop = XMLUtils.readStringPropertyXML(attMap, helper, propName, xmlEscapeCR);
        this.setProperty(propName, prop);
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param xmlEscapeCR Désactive le traitement xml des valeurs
     * @param defaultVal Valeur par défaut à utiliser
     */
    public void readStringPropertyXML(Map attMap, XMLHelperReader helper, String propName, boolean xmlEscapeCR, String defaultVal) {
        String prop = XMLUtils.readStringPropertyXML(attMap, helper, propName, xmlEscapeCR, defaultVal);
        if (prop != null) {
            this.setProperty(propName, prop);
        }
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    public void readBoolPropertyXML(Map attMap, XMLHelperReader helper, String propName) throws SAXParseException {
        Boolean prop = XMLUtils.readBoolPropertyXML(attMap, helper, propName);
        if (prop != null) {
            this.setProperty(propName, new CvtBool(prop.booleanValue()));
        }
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param defaultVal Valeur par défaut à utiliser
     */
    public void readBoolPropertyXML(Map attMap, XMLHelperReader helper, String propName, boolean defaultVal) {
        readBoolPropertyXML(attMap, helper, propName, propName, defaultVal);
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param dtdName Nom de la propriété dans la définition dtd
     * @param propName Nom de la propriété dans l'ensemble de propriétés
     * @param defaultVal Valeur par défaut à utiliser
     */
    public void readBoolPropertyXML(Map attMap, XMLHelperReader helper, String dtdName, String propName, boolean defaultVal) {
        // Reads the attribute named dtdName but stores it under propName.
        Boolean prop = XMLUtils.readBoolPropertyXML(attMap, helper, dtdName, Boolean.valueOf(defaultVal));
        if (prop != null) {
            this.setProperty(propName, new CvtBool(prop.booleanValue()));
        }
    }

    /**
     * Lecture de la propriété Enum de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param classeEnum Classe de l'enum
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    @SuppressWarnings("unchecked")
    public void readEnumPropertyXML(Map attMap, XMLHelperReader helper, String propName, Class classeEnum) throws SAXParseException {
        Enum enumVal;
        enumVal = XMLUtils.readEnumPropertyXML(attMap, helper, propName, classeEnum);
        // Set unconditionally, so a null result removes the property.
        this.setProperty(propName, enumVal);
    }

    /**
     * Lecture de la propriété Enum de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param classeEnum Classe de l'enum
     * @param defVal Enum par défaut
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    @SuppressWarnings("unchecked")
    public void readEnumPropertyXML(Map attMap, XMLHelperReader helper, String propName, Class classeEnum, Enum defVal)
            throws SAXParseException {
        Enum enumVal;
        enumVal = XMLUtils.readEnumPropertyXML(attMap, helper, propName, classeEnum, defVal);
        this.setProperty(propName, enumVal);
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    public void readLongPropertyXML(Map attMap, XMLHelperReader helper, String propName) throws SAXParseException {
        Long prop = XMLUtils.readLongPropertyXML(attMap, helper, propName);
        if (prop != null) {
            this.setProperty(propName, new CvtLong(prop.longValue()));
        }
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param deVal Valeur par défaut
     */
    public void readLongPropertyXML(Map attMap, XMLHelperReader helper, String propName, long deVal) {
    	Long prop = XMLUtils.readLongPropertyXML(attMap, helper, propName, deVal);
    	// Set unconditionally, unlike the overload without a default, which leaves the property
    	// untouched when absent.
    	this.setProperty(propName, new CvtLong(prop.longValue()));
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    public void readFloatPropertyXML(Map attMap, XMLHelperReader helper, String propName) throws SAXParseException {
        Double prop = XMLUtils.readFloatPropertyXML(attMap, helper, propName);
        if (prop != null) {
            this.setProperty(propName, new CvtFloat(prop.doubleValue()));
        }
    }

    /**
     * Lecture de la propriété de nom propName (convention d'écriture XML)
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param defVal Valeur par défaut
     */
    public void readFloatPropertyXML(Map attMap, XMLHelperReader helper, String propName, double defVal) {
    	Double prop = XMLUtils.readFloatPropertyXML(attMap, helper, propName, Double.valueOf(defVal));
    	// Set unconditionally, unlike the overload without a default.
    	this.setProperty(propName, new CvtFloat(prop.doubleValue()));
    }

    /**
     * Lecture de la propriété couleur de nom propName
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @throws SAXParseException Sur erreur de lecture du fichier
     */
    public void readColorPropertyXML(Map attMap, XMLHelperReader helper, String propName) throws SAXParseException {
        CvtColor prop = XMLUtils.readColorPropertyXML(attMap, helper, propName);
        // A null colour removes the property.
        this.setProperty(propName, prop);
    }

    /**
     * Lecture de la propriété couleur de nom propName
     * @param attMap Propriétés de la balise
     * @param helper Helper traversant le fichier XML
     * @param propName Nom de la propritété
     * @param defaultColor Couleur par défaut à utiliser
     */
    public void readColorPropertyXML(Map attMap, XMLHelperReader helper, String propName, CvtColor defaultColor) {
        CvtColor prop = XMLUtils.readColorPropertyXML(attMap, helper, propName, defaultColor);
        this.setProperty(propName, prop);
    }


    /**
     * Ecriture de la propriété de nom propName (convention d'écriture XML)
     * @param out IndentWriter du fichier
     * @param propName Nom de la propriété
     * @param defaultTxt Texte par défaut
     * @throws IOException Si une erreur d'écriture se produit
     */
    public final void writeFLRessource(IndentWriter out, String propName, String defaultTxt) throws IOException {
        FormatLogicals fl = (FormatLogicals) this.getProperty(propName);
        LogXMLUtils.writeFLProperty(out, propName, defaultTxt, fl);
    }

    /**
     * Ecriture de la propriété de nom propName (convention d'écriture XML)
     * @param out IndentWriter du fichier
     * @param propName Nom de la propriété
     * @throws IOException Si une erreur d'écriture se produit
     */
    public final void writeFLRessource(IndentWriter out, String propName) throws IOException {
        FormatLogicals fl = (FormatLogicals) this.getProperty(propName);
        LogXMLUtils.writeFLProperty(out, propName, fl);
    }

    public final void writeLstRessource(IndentWriter out, String propName, String idXML, LstEntityWriterXML<Object,String> writer)
            throws IOException {
        // The list property must exist, since it is iterated without a null check. Each element
        // gets the id idXML followed by its index, for example "res" and 2 give "res2".
        List lst = getLstProperty(propName);
        for (int i = 0; i < lst.size(); i++) {
            Object elt = lst.get(i);
            writer.accept(elt, idXML + i);
        }
    }

    /**
     * Ecriture d'une liste de ressources en respectant strictement l'ordre des ressources enregistrées.
     * Rien n'est écrit si la liste est nulle ou vide.
     * @param out Flux d'écriture en cours
     * @param propName Nom de la propriété ET en minuscules le nom de la balise XML
     * @param writer Functor permettant d'écrire un élément de la liste
     * @throws IOException Sur erreur d'écriture
     */
    public final <T extends CvtCloneable> void writeLstRessource(IndentWriter out, String propName, Class<T> cl, LstEntityWriterXMLNaturalOrder<T> writer)
            throws IOException {
        List<T> lst = getLstProperty(propName, cl);

        if ((lst != null) && (!lst.isEmpty())) {
            // Début de section
            out.write("<" + propName.toLowerCase() + " prop=\"" + propName + "\">\n");
            out.addIndent(1);

            for (int i = 0; i < lst.size(); i++) {
                T elt = lst.get(i);
                writer.accept(elt);
                out.write("\n");
            }

            // Undoes the addIndent(1) above so following output is back at the outer level.
            out.addIndent(-1);
            // Fin de section
            out.write("</" + propName.toLowerCase() + ">\n");
        }
    }

    /** @return le(s) droit(s) de la thread courant de modifier une propriété */
    protected boolean setPropertyAllowed() {
        boolean setPropertyAllowed = false;

        // DISPATCH
        setPropertyAllowed |= CvtEventQueue.isDispatchThread();

        // NO_DISPLAY
        setPropertyAllowed |= Appl.getAppl() == null || Appl.getAppl().getFrame() == null;

        // Toujours autorisé
        setPropertyAllowed |= true;

        return setPropertyAllowed;
    }

    @FunctionalInterface
    public static interface LstEntityWriterXML<T, U> {
        void accept(T elt, U id) throws IOException;
    }

    /**
     * Ecriture d'un élément de liste sans identifiant
     */
    @FunctionalInterface
    public static interface LstEntityWriterXMLNaturalOrder<T> {
        /**
         * Same reason as LstEntityWriterXML: the element writer must be able to throw IOException.
         */
        void accept(T elt) throws IOException;
    }

    /**
     * Objets gardant une référence vers leur parent : lors de la copie de propriétés,
     * la fonction retournée est appelée avec le nouveau parent pour mettre à jour cette référence.
     */
	public static interface WithParentRef {
		public Consumer<LogPropParent> getParentRefUpdater();
	}
	
}
