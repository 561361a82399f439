package com.draririo.grif.checksums;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class ResChecksums {

    public static final String RESOURCES = ResChecksums.class.getPackage().getName() + ".Checksums";

    // ressources language
    private static ResourceBundle _resBundles = null;
    private static Locale _lgg = null;

    public static final void updateBundle() {
        _lgg = Locale.getDefault();
        _resBundles = ResourceBundle.getBundle(RESOURCES, _lgg, ResChecksums.class.getClassLoader());
    }

    /**
     * Récupère une ressource traduite en String sinon "[[id]]".
     * @param key id de la chaine
     * @return chaine traduite
     */
    public static final String getString(String key) {

        // The first call loads the bundle because _lgg starts null. Later calls reload it whenever
        // the default locale differs from the one last loaded.
        if (_lgg != Locale.getDefault()) {
            updateBundle();
        }
        try {
            return _resBundles.getString(key);
        } catch (MissingResourceException e) {
            // A missing key shows up as text such as "[[ERR_SHA]]" instead of failing the caller.
            return "[[" + key + "]]";
        }
    }
    /**
     * Récupère une ressource traduite en String sur la clef et la formate avec les paramètres.
     * Si la ressource n'existe pas alors la clef est retournée entre [[]]
     * Si une exception intervient durant le formatage alors le message non formaté est retourné
     * @param key id de la chaine
     * @param args paramètres pour le format
     * @return chaine traduite et formatée
     * @see {@link MessageFormat}
     */
    public static final String getString(String key, Object ... args) {
        // A call with only a key resolves to the one-argument overload, so plain lookups never go
        // through MessageFormat.
        String txt = getString(key);
        try {
            // MessageFormat treats single quotes as quoting, so a literal apostrophe in a bundle
            // text must be doubled.
            return MessageFormat.format(txt, args);
        } catch (Exception e) {
            // Formatting errors are dropped silently here, unlike msgFormat, which prints them to
            // the error stream.
            return txt;
        }

    }

    /**
     * Récupère le pattern du message externalisé (ressource) et le formate avec les arguments donnés.
     * Le nombre d'arguments n'est pas vérifié par rapport au pattern.
     * En cas d'erreur de formatage, l'erreur est imprimée sur la sortie d'erreur et le pattern non formaté est retourné.
     * @param idPattern id du pattern dans le fichier resBundle (ex : client.error=new msg with two args {0}, {1}).
     * @param arguments les arguments à placer dans le message (ex : client.error, "hello", "world") : hello et world étant respectivement object 0 puis 1
     */
    public static String msgFormat(String idPattern, Object ... arguments) {
        final String msgPattern = getString(idPattern);

        try {
            return MessageFormat.format(msgPattern, arguments);
        } catch (Throwable thrown) {
            final StringBuffer sb = new StringBuffer(256);
            sb.append("Error during MessageFormat.format(");
            sb.append("\"").append(msgPattern).append("\"");
            for(int i = 0; i < arguments.length; i++) {
                sb.append(", ").append(arguments[i]);
            }
            sb.append(") <= ").append(idPattern);
            System.err.println(sb.toString());

            return msgPattern;
        }
    }
}
