/*
 * Holds a document's descriptive metadata (name, version, pid, date, author, comment, a version
 * history, detected user modifications and an image list). The fields are reachable through typed
 * getters and setters and also through a string-keyed property interface whose keys are the PROP_
 * constants. readExternalXML fills fields from the attributes of an older-format gen element.
 * writeExternalXML writes a gen block of property elements followed by the modifications and
 * images. Writing changes state: writeContentXML appends the current version to the history before
 * serializing it, so each save records itself.
 */
package Cvt;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogPropParent;
import Cvt.Util.IO.DocumentWriter;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralInfo implements LogPropParent, CvtCloneable
{
    private String _name              = "";
	private String _version           = "";
	private String _pid          	  = "";
	/**
	 * Version history, oldest first; null means no history, and the string parsing paths turn an
	 * empty string into null rather than an empty array.
	 */
	private String[] _histo;
	private String _date              = "";
	private String _author            = "";
	private String _comment           = "";
	private DocImagesList _imagesList = new DocImagesList();
	private List<ModificationMadeByUser> _modifications; // modifications effectuees par l'utilisateur et detectees

	public static final String PROP_NAME           = "name";
	public static final String PROP_VERSION        = "version";
	public static final String PROP_PID        	   = "pid";
	public static final String PROP_HISTO          = "histo";
	public static final String PROP_DATE           = "date";
	public static final String PROP_AUTHOR         = "author";
	public static final String PROP_COMMENT        = "comment";
	public static final String PROP_IMAGES 		   = "images";
	public static final String PROP_MODIFICATIONS  = "modifications";


	public static final String ID_XML = "gen";

	public GeneralInfo()
	{
		_histo = null;
		_modifications = new ArrayList<ModificationMadeByUser>();
	}

	/**
	 * The history array is cloned here, so later edits to one object's history leave the other's
	 * untouched. The image list is copied through its own clone, and the strings are immutable.
	 */
	public void copy(GeneralInfo src)
	{
        this._name = src._name;
	    this._version = src._version;
	    this._pid = src._pid;
	    this._date = src._date;
	    this._author = src._author;
	    this._comment = src._comment;
        this._imagesList = src._imagesList.clone();
        this._histo = src._histo == null ? null : src._histo.clone();
        this._modifications = src._modifications; // copie niveau0 du tableau
    }

	@Override
    public GeneralInfo clone()
	{
		GeneralInfo info = new GeneralInfo();
		info.copy(this);
		return info;
	}


	@Override
    public Set<String> getPropertiesKeys()
	{
		Set<String> props = new HashSet<>();
		props.add(PROP_NAME);
		props.add(PROP_VERSION);
		props.add(PROP_PID);
		props.add(PROP_HISTO);
		props.add(PROP_DATE);
		props.add(PROP_AUTHOR);
		props.add(PROP_COMMENT);
		props.add(PROP_IMAGES);
		props.add(PROP_MODIFICATIONS);
		return props;
	}

	@Override
	public Object getProperty(String key)
	{
		if (PROP_NAME.equals(key))
			return _name;
		else if (PROP_VERSION.equals(key))
			return _version;
		else if (PROP_PID.equals(key))
			return _pid;
		else if (PROP_HISTO.equals(key))
			return _histo;
		else if (PROP_DATE.equals(key))
			return _date;
		else if (PROP_AUTHOR.equals(key))
			return _author;
		else if (PROP_COMMENT.equals(key))
			return _comment;
		else if (PROP_IMAGES.equals(key))
			return _imagesList;
		else if (PROP_MODIFICATIONS.equals(key))
			return _modifications;
		return null;
	}

	/**
	 * Returns the value the key held before the change, read through getProperty, so an unknown
	 * key returns null and changes nothing; values are cast without checks, so a wrong type raises
	 * ClassCastException.
	 */
	@Override
	public Object setProperty(String key, Object value)
	{
		Object ret = getProperty(key);
		if (PROP_NAME.equals(key)) {
			_name = (String) value;
		} 
		else if (PROP_VERSION.equals(key)) 
		{
			_version = (String) value;
		}
		else if (PROP_PID.equals(key)) 
		{
			_pid = (String) value;
		}
		else if (PROP_HISTO.equals(key)) 
		{
			// The history accepts either a semicolon-joined string, e.g. "a;b" becomes {"a","b"},
			// or an array stored as given; an empty string clears it to null.
			if(value instanceof String){
				_histo = getStrToHisto((String) value);
			}else{
				_histo = (String[]) value;
			}
		}
		else if (PROP_DATE.equals(key)) 
		{
			_date = (String) value;
		} 
		else if (PROP_AUTHOR.equals(key)) 
		{
			_author = (String) value;
		} 
		else if (PROP_COMMENT.equals(key)) 
		{
			_comment = (String) value;
		} 
		else if (PROP_IMAGES.equals(key))
			_imagesList = (DocImagesList) value;
		else if (PROP_MODIFICATIONS.equals(key))
			_modifications = (List<ModificationMadeByUser>) value;
		return ret;
	}

	/**
	 * Only a base DTD version below 12 is read here; for later versions every field is left as it
	 * was. name, date, vers and aut must be present because toString is called on them directly,
	 * whereas pid and histo are optional.
	 */
	public void readExternalXML(Map attribMap, XMLHelperReader helper)
	{
		if(helper.getBaseDtdVersion() < 12){
		{
			String name = attribMap.get(PROP_NAME).toString();
			setName(name);
		}
		{
			String date = attribMap.get(PROP_DATE).toString();
			setDate(date);
		}
		{
			String vers = attribMap.get("vers").toString();
			setVersion(vers);
		}
		{
			String aut = attribMap.get("aut").toString();
			setAuthor(aut);
		}		
		if(attribMap.get(PROP_PID) != null){
			String pid = attribMap.get(PROP_PID).toString();
			setPID(pid);
		}
		if(attribMap.get(PROP_HISTO) != null){
			String histo = attribMap.get(PROP_HISTO).toString();
			// An empty histo attribute keeps the current history instead of setting an empty
			// array.
			if(!histo.isEmpty()){
				String[] histos = histo.split(";");
				setHisto(histos);
			}
		}		
		}		
	}

	/**
	 * Any non-empty string field, any history or at least one modification makes this true, but
	 * images alone do not; the string fields are compared with equals, so none may be null here.
	 */
	public boolean hasPertinentInfo()
	{
		return !_date.equals("") ||
			!_version.equals("") ||
			!_name.equals("") ||
			!_author.equals("") ||
			!_comment.equals("") ||
			!_pid.equals("") ||
			_histo != null ||
			_modifications.size() != 0;
	}

	/**
	 * Order of output: opening tag, the fields one indent level deeper, a file property with the
	 * canonical path when the document has a file, each modification, the image list, then the
	 * closing tag.
	 */
	public void writeExternalXML(DocumentWriter out) throws IOException
	{
		// on ecrit le bloc <gen> seulement si au moins une de ses
		// infos n'est pas nulle
		if (!hasPertinentInfo())
			return;

		writeBeginXML(out); // redefini
		out.addIndent(1);
		writeContentXML(out); // redefini
        File file = out.getDoc().getFile();
        if (file != null)
            XMLUtils.writeLogPropertyXML(out, "file", file.getCanonicalPath());
        for (ModificationMadeByUser modificationMadeByUser : _modifications) {
        	modificationMadeByUser.writeExternalXML(out);
		}
		_imagesList.writeXML(out);
		out.addIndent(-1);
		out.write("</" + ID_XML + ">");
	}

	protected void writeBeginXML(IndentWriter out) throws IOException
	{
		out.append("<");
		out.append(ID_XML);
		out.append(">\n");
	}

	protected void writeContentXML(IndentWriter out) throws IOException
	{
		XMLUtils.writeLogPropertyXML(out, PROP_NAME, _name);
		XMLUtils.writeLogPropertyXML(out, PROP_DATE, _date);
		XMLUtils.writeLogPropertyXML(out, PROP_VERSION, _version);
		XMLUtils.writeLogPropertyXML(out, PROP_PID, _pid);
		XMLUtils.writeLogPropertyXML(out, PROP_AUTHOR, _author);	
		addHistoVersion("18.1.0.0"); // on enregistre l'histo a chaque sauvegarde		
		// addHistoVersion has just run, so _histo is non-null here, which getHistoToStr needs.
		XMLUtils.writeLogPropertyXML(out, PROP_HISTO, getHistoToStr());
		XMLUtils.writeLogPropertyXML(out, PROP_COMMENT, _comment);
	}
	
	/**
	 * Joins entries with semicolons and no trailing separator, e.g. {"a","b","c"} gives "a;b;c",
	 * the inverse of getStrToHisto when no entry contains a semicolon.
	 */
	private final String getHistoToStr(){
		StringBuffer histo = new StringBuffer();
		for (int i = 0; i < _histo.length; i++) {
			histo.append(_histo[i]);
			if(i < _histo.length-1)histo.append(";");
		}
		return histo.toString();
	}
	
	private final String[] getStrToHisto(String histo){
		if(!histo.isEmpty()){
			return histo.split(";");
		}else{
			return null;
		}
	}


	public String getAuthor()
	{
		return _author;
	}

	public void setAuthor(String author)
	{
		_author = author;
	}

	public String getComment()
	{
		return _comment;
	}

	/**
	 * Each two-character backslash-n sequence becomes a real line break, so the text a, backslash,
	 * n, b is stored as a, newline, b; null is stored as null.
	 */
	public void setComment(String comment)
	{
		if (comment != null && comment.indexOf("\\n") != -1)
			_comment = comment.replace("\\n", "\n");
		else
			_comment = comment;
	}

	public String getDate()
	{
		return _date;
	}

	public void setDate(String date)
	{
		_date = date;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getVersion()
	{
		return _version;
	}

	public void setVersion(String version)
	{
		_version = version;
	}

	public void setPID(String pid){_pid = pid;}
	
	public String getPID(){return _pid;}
	
	public DocImagesList getImages()
	{
		return _imagesList;
	}

	/**
	 * The image is added to a clone that also carries the current list's listeners, not to the
	 * list this object holds; a null docImage yields just the clone.
	 */
	public DocImagesList cloneUpdatedImages(DocImage docImage) {
		DocImagesList newList = _imagesList.clone();
		newList.copyListeners(_imagesList);
		//docImage peut etre null
		if (docImage != null) {
			newList.addImage(docImage);
		}


		return newList;
	}

    public void setImages(DocImagesList documentImagesList) {
        assert documentImagesList != null;
        _imagesList = documentImagesList;
    }
    
    public void setHisto(String[] histo)
    {
		_histo = histo;
	}
    
    public String[] getHisto()
    {
		return _histo;
	}
    
    /*
     * Teste si le travail a deja parcouru les versions en parametre (contenues dans l'histo)
     */
    public boolean modifiedWith(boolean withAlphaBetaRC, String... versionsToTest){
    	// With withAlphaBetaRC true an entry matches when it contains the tested version, so
    	// "5.2-beta" matches "5.2"; otherwise only exact equality counts. A null argument list or
    	// history gives false.
    	if(versionsToTest != null && _histo != null){
    		for (String usedVersion : _histo){
        		for(int i=0;i<versionsToTest.length;i++){
        			String versionToTest = versionsToTest[i];
        			if(withAlphaBetaRC){
        				if(usedVersion.contains(versionToTest))return true;
        			}else{
        				if(usedVersion.equals(versionToTest))return true;
        			}
        		}
        	}
    	}
    	return false;
    }
    
    /**
     * Appends only when version differs from the last entry: {"a","b"} plus "b" stays unchanged,
     * plus "c" becomes {"a","b","c"}. A version equal to an earlier, non-final entry is still
     * appended, and the array is replaced by a longer copy.
     */
    public void addHistoVersion(String version){
    	if(_histo == null){
    		_histo = new String[]{version};
    	}else{
    		if(_histo[_histo.length-1].equals(version))return;
    		int newLength = _histo.length+1;
    		_histo = Arrays.copyOf(_histo, newLength);
    		_histo[newLength-1] = version;
    	}
    }

    // Getter sur le tableau de modifs
    public List<ModificationMadeByUser> getModifications() {
    	return _modifications;
	}
    
    // Setter sur le tableau de modifs
    public void setModifications(List<ModificationMadeByUser> modifs) {
    	_modifications = modifs;
	}
    
}
