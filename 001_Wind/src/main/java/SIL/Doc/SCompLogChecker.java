package SIL.Doc;

import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Check.DefaultLogChecker;

/** Checker par défenut pour les variables composantes
 *
 */
public class SCompLogChecker extends DefaultLogChecker {
	/**
	 * Read each time the filter runs, not when it is added, so calling the setter later still
	 * changes which components pass.
	 */
	private boolean checkIdenticalTo=false;
	
	/** Checker pour les composants instrumentés. Tous les composants doivent respecter une propriété spécifique, 
	 * Les variables doivent être des SLogComponent
	 * @param properties : propriété demandée
	 * @param key : nom de la classe à utiliser comme label dans l'inspecteur
	 * @param typeClass : Type de la classe dont les intances doivent être prises en compte
	 */
	public SCompLogChecker(String properties, String key, Class<? extends LogSILBDDVariable> typeClass) {
		// The type filter is added before the default filters.
		super(500,properties,key);
		addFilter(l->typeClass.isAssignableFrom(l.getClass()));
		initDefaultFilters();
	}

	/** Checker pour les composants instrumentés. Tous les composants doivent respecter une propriété spécifique, 
	 * Les variables doivent être des SLogComponent
	 * @param properties : propriété demandée
	 * @param key : nom de la classe à utiliser comme label dans l'inspecteur
	 */
	public SCompLogChecker(String properties, String key) {
		super(500,properties, key);
		initDefaultFilters();
	}
	
	/** On filtre toutes les variables qui ne sont pas des composants, celles qui ont une référence aux booléens,
	 * et celles identiques à un autre composant sauf si checkIdenticalTo est actif.
	 */
	private void initDefaultFilters() {
		// The next two filters cast to WithBooleanReference and SLogComponent without checking. A
		// variable reaching them that is not an SLogComponent would raise ClassCastException.
		addFilter(SLogComponent.class::isInstance);
		addFilter(l->BooleanReferenceUtils.getBooleanReference((WithBooleanReference)l)==null);
		addFilter(l->((SLogComponent)l).getIdenticalTo()==null || checkIdenticalTo);
	}
	
	public void setCheckIdenticalTo(boolean checkIdenticalTo) {
		this.checkIdenticalTo=checkIdenticalTo;
	}
}
