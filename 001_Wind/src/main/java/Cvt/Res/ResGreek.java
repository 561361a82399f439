/*
 * Holds the resource keys for Greek letter names and their symbols, plus a few extra symbol keys,
 * and resolves every key through ResCvt.getString. The main method is a standalone Swing preview.
 * It sets up ResCvt's locale, appends the Greek bundle to ResCvt's bundle list, then shows one
 * HTML label per letter with the key, its translated name and its two symbols. Each letter
 * constant's value must match the middle part of its SYMBOL_*_MAJ and SYMBOL_*_MIN keys, because
 * main builds those keys by concatenation.
 */
package Cvt.Res;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResGreek {
	
	/**
	 * Base name passed to ResourceBundle.getBundle in main, which loads it for the default locale.
	 */
	public static final String RESOURCES="Cvt.GreekStringResources";
	
	/**
	 * Each letter has a key triple: a _MIN and a _MAJ symbol key and a plain name key. For ALPHA,
	 * main reads "SYMBOL_ALPHA_MAJ" and "SYMBOL_ALPHA_MIN" by putting "SYMBOL_" before "ALPHA" and
	 * "_MAJ" or "_MIN" after it, so these values must keep that exact shape.
	 */
	public static final String SYMBOL_ALPHA_MIN="SYMBOL_ALPHA_MIN";
	public static final String SYMBOL_ALPHA_MAJ="SYMBOL_ALPHA_MAJ";
	public static final String ALPHA="ALPHA";
	
	public static final String SYMBOL_BETA_MIN="SYMBOL_BETA_MIN";
	public static final String SYMBOL_BETA_MAJ="SYMBOL_BETA_MAJ";
	public static final String BETA="BETA";
	
	public static final String SYMBOL_GAMMA_MIN="SYMBOL_GAMMA_MIN";
	public static final String SYMBOL_GAMMA_MAJ="SYMBOL_GAMMA_MAJ";
	public static final String GAMMA="GAMMA";
	
	public static final String SYMBOL_DELTA_MIN="SYMBOL_DELTA_MIN";
	public static final String SYMBOL_DELTA_MAJ="SYMBOL_DELTA_MAJ";
	public static final String DELTA="DELTA";
	
	public static final String SYMBOL_EPSILON_MIN="SYMBOL_EPSILON_MIN";
	public static final String SYMBOL_EPSILON_MAJ="SYMBOL_EPSILON_MAJ";
	public static final String EPSILON="EPSILON";
	
	public static final String SYMBOL_ZETA_MIN="SYMBOL_ZETA_MIN";
	public static final String SYMBOL_ZETA_MAJ="SYMBOL_ZETA_MAJ";
	public static final String ZETA="ZETA";
	
	public static final String SYMBOL_ETA_MIN="SYMBOL_ETA_MIN";
	public static final String SYMBOL_ETA_MAJ="SYMBOL_ETA_MAJ";
	public static final String ETA="ETA";
	
	public static final String SYMBOL_THETA_MIN="SYMBOL_THETA_MIN";
	public static final String SYMBOL_THETA_MAJ="SYMBOL_THETA_MAJ";
	public static final String THETA="THETA";
	
	public static final String SYMBOL_IOTA_MIN="SYMBOL_IOTA_MIN";
	public static final String SYMBOL_IOTA_MAJ="SYMBOL_IOTA_MAJ";
	public static final String IOTA="IOTA";
	
	public static final String SYMBOL_KAPPA_MIN="SYMBOL_KAPPA_MIN";
	public static final String SYMBOL_KAPPA_MAJ="SYMBOL_KAPPA_MAJ";
	public static final String KAPPA="KAPPA";
	
	public static final String SYMBOL_LAMBDA_MIN="SYMBOL_LAMBDA_MIN";
	public static final String SYMBOL_LAMBDA_MAJ="SYMBOL_LAMBDA_MAJ";
	/**
	 * Lambda has three extra symbol keys beyond the _MIN/_MAJ pair; main only builds the pair, so
	 * these are never shown in the preview.
	 */
	public static final String SYMBOL_LAMBDA_STAR="SYMBOL_LAMBDA_STAR";
	public static final String SYMBOL_LAMBDA_ON="SYMBOL_LAMBDA_ON";
	public static final String SYMBOL_LAMBDA_OFF="SYMBOL_LAMBDA_OFF";
	public static final String LAMBDA="LAMBDA";
	
	public static final String SYMBOL_MU_MIN="SYMBOL_MU_MIN";
	public static final String SYMBOL_MU_MAJ="SYMBOL_MU_MAJ";
	public static final String MU="MU";
	
	public static final String SYMBOL_NU_MIN="SYMBOL_NU_MIN";
	public static final String SYMBOL_NU_MAJ="SYMBOL_NU_MAJ";
	public static final String NU="NU";
	
	public static final String SYMBOL_XI_MIN="SYMBOL_XI_MIN";
	public static final String SYMBOL_XI_MAJ="SYMBOL_XI_MAJ";
	public static final String XI="XI";
	
	public static final String SYMBOL_OMICRON_MIN="SYMBOL_OMICRON_MIN";
	public static final String SYMBOL_OMICRON_MAJ="SYMBOL_OMICRON_MAJ";
	public static final String OMICRON="OMICRON";
	
	public static final String SYMBOL_PI_MIN="SYMBOL_PI_MIN";
	public static final String SYMBOL_PI_MAJ="SYMBOL_PI_MAJ";
	public static final String PI="PI";
	
	public static final String SYMBOL_RHO_MIN="SYMBOL_RHO_MIN";
	public static final String SYMBOL_RHO_MAJ="SYMBOL_RHO_MAJ";
	public static final String RHO="RHO";
	
	public static final String SYMBOL_SIGMA_MIN="SYMBOL_SIGMA_MIN";
	public static final String SYMBOL_SIGMA_MAJ="SYMBOL_SIGMA_MAJ";
	public static final String SIGMA="SIGMA";
	
	public static final String SYMBOL_TAU_MIN="SYMBOL_TAU_MIN";
	public static final String SYMBOL_TAU_MAJ="SYMBOL_TAU_MAJ";
	public static final String TAU="TAU";
	
	public static final String SYMBOL_UPSILON_MIN="SYMBOL_UPSILON_MIN";
	public static final String SYMBOL_UPSILON_MAJ="SYMBOL_UPSILON_MAJ";
	public static final String UPSILON="UPSILON";
	
	public static final String SYMBOL_PHI_MIN="SYMBOL_PHI_MIN";
	public static final String SYMBOL_PHI_MAJ="SYMBOL_PHI_MAJ";
	public static final String PHI="PHI";
	
	public static final String SYMBOL_CHI_MIN="SYMBOL_CHI_MIN";
	public static final String SYMBOL_CHI_MAJ="SYMBOL_CHI_MAJ";
	public static final String CHI="CHI";
	
	public static final String SYMBOL_PSI_MIN="SYMBOL_PSI_MIN";
	public static final String SYMBOL_PSI_MAJ="SYMBOL_PSI_MAJ";
	public static final String PSI="PSI";
	
	public static final String SYMBOL_OMEGA_MIN="SYMBOL_OMEGA_MIN";
	/**
	 * Omega has two extra symbol variants besides SYMBOL_OMEGA_MIN; like lambda's extras, main
	 * never reads them.
	 */
	public static final String SYMBOL_OMEGA1_MIN="SYMBOL_OMEGA1_MIN";
	public static final String SYMBOL_OMEGA2_MIN="SYMBOL_OMEGA2_MIN";
	public static final String SYMBOL_OMEGA_MAJ="SYMBOL_OMEGA_MAJ";
	public static final String OMEGA="OMEGA";
	
	/**
	 * These keys fall outside the per-letter pattern and are not part of the preview.
	 */
	public static final String INDICE1="INDICE1";
	public static final String INDICE2="INDICE2";
	public static final String INDICE3="INDICE3";
	
	/**
	 * Delegates to ResCvt.getString; main appends the Greek bundle to ResCvt.__resBundle before
	 * its first lookup so these keys can be found there.
	 */
	public static String getString(String key){
		return ResCvt.getString(key);
	}
    
    public static void main( String[] args ) {
    	// Twenty-four letter keys in alphabet order; each one becomes one label row.
    	String[] letters={ALPHA,BETA,GAMMA,DELTA,EPSILON,ZETA,ETA,THETA,IOTA,KAPPA,
    			LAMBDA,MU,NU,XI,OMICRON,PI,RHO,SIGMA,TAU,UPSILON,PHI,CHI,PSI,OMEGA
    			};
    	
    	// ResCvt's locale is set up first and the Greek bundle is appended afterwards, so the
    	// appended bundle is in ResCvt's list when the lookups below run.
    	ResCvt.updateLocale(null);
    	ResCvt.__resBundle.add(ResourceBundle.getBundle(RESOURCES));
    	// With 25 rows and 24 labels, GridLayout works out one column and leaves the last row
    	// empty.
    	JPanel panel=new JPanel(new GridLayout(25, 1));
    	for (String letter:letters){
    		// Builds HTML so JLabel renders an h1 heading. For ALPHA the text is the key, " => ",
    		// the translated name, then the MAJ and the MIN symbol, separated by spaces.
    		StringBuffer sb=new StringBuffer();
    		sb.append("<html><h1>");
    		sb.append(letter);
    		sb.append(" => ");
    		sb.append(ResGreek.getString(letter));
    		
    		sb.append(" "); sb.append(ResGreek.getString("SYMBOL_"+letter+"_MAJ"));
    		sb.append(" "); sb.append(ResGreek.getString("SYMBOL_"+letter+"_MIN")); 
    		sb.append("</h1></html>");
    		
    		JLabel lbl=new JLabel(sb.toString());
    		panel.add(lbl);
    		
    	}
    	// pack sizes the frame to the labels. No close operation is set, so closing the window
    	// only hides it.
    	JFrame frame=new JFrame();
    	frame.add(panel);
    	frame.pack();
    	frame.setVisible(true);
    }

}
