package Util.Network.AutoDetect;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Static holder for the localized strings: one list of bundles searched in order, rebuilt whenever
 * the locale changes. Nothing is loaded until the first getLocale, getString or updateLocale call.
 */
public class ResProxy
{
   // Les ressources principales et étendus
   public static final String RESOURCES = "Proxy.ProxyStringResources";
   /**
    * Null until the first updateLocale; addBundle and addBundles require it to be non-null.
    */
   protected static ArrayList<ResourceBundle> _resBundles = null;
   protected static Locale _lgg = null;

   /**
    * Récupère la locale en cours d'utilisation.
    */
   public static Locale getLocale()
   {
      if (_lgg == null)
      {
         updateLocale(null);
      }
      return _lgg;
   }

   /**
    * Met à jour la locale. Si a null, récupère celle de la propriété système "lang",
    * sinon celle par défaut de la JVM
    * @param lgg - la locale
    */
   public static void updateLocale(Locale lgg)
   {
      if (lgg == null)
      {
         // The "lang" property is taken as a language code only, e.g. -Dlang=fr gives Locale "fr"
         // with no country.
         String sysLgg = System.getProperty("lang");
         if (sysLgg != null)
         {
            lgg = new Locale(sysLgg);
         }
         if (lgg == null)
         {
            lgg = Locale.getDefault();
         }
      }
      // Bundles are reloaded only when the locale actually changes. A new list is built, so
      // bundles added through addBundle or addBundles are dropped and must be added again.
      if (!((_lgg != null) && _lgg.equals(lgg)))
      {
         _resBundles = new ArrayList<ResourceBundle>();
         _lgg = lgg;
         initWithAllString(_lgg);
      }
   }

   /**
    * Initialise les bundles
    * @param lgg - la locale
    */
   public static void initWithAllString(Locale lgg)
   {
      // Appends to the current list, so _resBundles must already exist. If the main bundle is not
      // found, the error is printed and the list stays empty, so every lookup returns null.
      ArrayList<String> resBundlesStringPaths = new ArrayList<String>();
      resBundlesStringPaths.add(RESOURCES);
      try
      {
         for (int i = 0; i < resBundlesStringPaths.size(); i++)
         {
            ResourceBundle _resBundle = ResourceBundle.getBundle(resBundlesStringPaths.get(i),lgg);
            _resBundles.add(_resBundle);

         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Ajoute un bundle
    */
   public static void addBundle(ResourceBundle bundle)
   {
      _resBundles.add(bundle);
   }

   /**
    * Ajoute des bundles à partir de leur chemin absolu en String
    * @param ressourcesPaths - la liste des chemins des ressources
    * @param classLoader - le classloader indispensable pour localiser les classes grâce à leur chemin absolu et les charger
    */
   public static void addBundles(List<String> ressourcesPaths, ClassLoader classLoader)
   {
      for(int i = 0; i<ressourcesPaths.size(); i++)
      {
         // Extra bundles use the current locale and the given class loader. A missing one throws
         // MissingResourceException out of this method, and the bundles added before it stay in
         // the list.
         _resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i),_lgg,classLoader));
      }
   }

   /**
    * Fait une recherche dans les fichiers de ressources .properties et la retourne si elle est trouvée, sinon retourne null.
    * Les bundles sont parcourus dans leur ordre d'ajout.
    *
    * @param ResCvt - l'identifiant de la ressource probablement associé à une valeur ColumnValueTag
    *
    * @return - null si non trouvé
    */
   public static String getString(String ResCvt)
   {
      if (_resBundles == null)
      {
         updateLocale(null);
      }
      // The first bundle that has the key wins, so the main resources take priority over bundles
      // added later.
      for (int i = 0; i < _resBundles.size(); i++)
      {
         try
         {
            return _resBundles.get(i).getString(ResCvt);
         } catch (MissingResourceException e)
         {
         }
      }
      return null;
   }


   /**
    * Fait une recherche dans les fichiers de ressources .properties et la retourne si elle est trouvée, sinon retourne null.
    * Les bundles sont parcourus dans leur ordre d'ajout.
    *
    * @param ResCvt - l'identifiant de la ressource probablement associé à une valeur ColumnValueTag
    *
    * @return - null si non trouvé
    */
   public static String findString(String ResCvt)
   {
      if (_resBundles == null)
      {
         updateLocale(null);
      }
      for (int i = 0; i < _resBundles.size(); i++)
      {
         try
         {
            return _resBundles.get(i).getString(ResCvt);
         } catch (MissingResourceException e)
         {
         }
      }
      return null;
   }

   /**
    * Method to transform a string pattern in the properties files with the format {0}, {1}... to the expected one
    * @param idPattern : the identifier of the constant string from which this method is supposed to build the pattern
    * @param arguments : the arguments for the format {0}, {1} ....
    * @return the patten string formated
    */
   public static String msgFormat(String idPattern, Object... arguments)
   {
      // An unknown id gives a null pattern; the format below then fails and the catch returns
      // null.
      String msgPattern = getString(idPattern);
      try
      {
         // MessageFormat treats a single quote as an escape, so an apostrophe in a resource
         // pattern must be written as two.
         return MessageFormat.format(msgPattern, arguments );
      }
      catch (Throwable e)
      {
         // Any failure is logged with the pattern, the arguments and the id, and the unformatted
         // pattern is returned instead of throwing.
         StringBuffer sb = new StringBuffer(256);
         sb.append("Error during MessageFormat.format(");
         sb.append("\"").append(msgPattern).append("\"");
         for (int i=0; i<arguments.length; i++)
         {
            sb.append(", ").append(arguments[i]);
         }
         sb.append(") <= ").append(idPattern);
         Loggeur.log(Level.WARNING,sb.toString());

         return msgPattern;
      }
   }

   // ==================================================================
   /**
    * Les identifiants constants des chaines de ressources
    */
   // ==================================================================
   public static final String LOADING = "LOADING";
   public static final String SEARCH = "SEARCH";
   public static final String EXCEPTION = "EXCEPTION";
   public static final String PROXY_SETTINGS_FOUND = "PROXY_SETTINGS_FOUND";
   public static final String NO_PROXY_SETTINGS_FOUND = "NO_PROXY_SETTINGS_FOUND";
   public static final String WRONG_USERNAME_PASSWORD = "WRONG_USERNAME_PASSWORD";
   public static final String ADRESS_NULL = "ADRESS_NULL";
   public static final String PROXY_AUTH_TITLE = "PROXY_AUTH_TITLE";
   public static final String PROXY_AUTH_USERNAME = "PROXY_AUTH_USERNAME";
   public static final String PROXY_AUTH_PASSWORD = "PROXY_AUTH_PASSWORD";
   public static final String LOG_PANEL_TITLE = "LOG_PANEL_TITLE";
   public static final String DISPLAY_LOG = "DISPLAY_LOG";
   public static final String URL_ERROR_MESSAGE = "URL_ERROR_MESSAGE";
   public static final String URL_ERROR_TITLE = "URL_ERROR_TITLE";
}
