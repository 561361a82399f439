package Tree;

import Cvt.View;

import java.awt.Color;

/** 
 * Classe de base definissant les fonctions du diagramme.<br> 
 */ 

public class TView extends View {

    /** Initialisation de la vue de l'application */
    public TView(TAppl aAppl) {
        // super runs first, so the colours assigned below replace whatever View set.
        super(aAppl);
        
        //les affichages par defaut sont dependants de l'application
        _viewBackground = Color.white;
        _viewContour = new Color(30,60,60);
    }
}
