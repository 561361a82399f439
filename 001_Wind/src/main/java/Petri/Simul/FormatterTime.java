package Petri.Simul;

import Cvt.Document;

import java.text.NumberFormat;

public class FormatterTime{
	private static NumberFormat _defaultFormatter = NumberFormat.getInstance();
	private NumberFormat _formatter = null;
	private Document     _doc       = null;
	/**
	 * Options indice read together with _formatter; -1 when no document is set.
	 */
	private long         _indiceOption = -1;
	
	/**
	 * Associe le document dont les options fixent le format.
	 * @param doc le document, ou null pour le format par défaut
	 */
	public void setDoc(Document doc){
		if(_doc == doc) return;
		_doc = doc;
		if (_doc != null) {
			// Caches the indice so format reloads the formatter only after the document options
			// change.
			_formatter = (NumberFormat)doc.getDocOptions().getProperty("Digits", "Format");
			_indiceOption = doc.getDocOptions().getIndice();
		} else {
			_formatter = _defaultFormatter;
			_indiceOption = -1;
		} 
	}
	
	/**
	 * Formatte un temps lié au document _doc
	 * @param value la valeur à formatter
	 * @return la valeur formattée
	 */
	public String format(Object value){
		// Falls back to the shared default when no formatter was set or the option gave none.
		if (_formatter == null) {
			_formatter = _defaultFormatter;
		} else {
			// A changed indice means the options were modified since the formatter was read.
			if ((_doc != null) && (_doc.getDocOptions().getIndice() != _indiceOption)) {
				_formatter = (NumberFormat)_doc.getDocOptions().getProperty("Digits", "Format");
				_indiceOption = _doc.getDocOptions().getIndice();
			}			
		}
		return _formatter.format(value);		
	}
}
