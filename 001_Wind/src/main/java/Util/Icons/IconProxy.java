/*
 * Paints a placeholder until a loader supplies the real icon. The first paint without a real icon
 * starts a background thread that polls the loader and stores the result. It then asks the painted
 * component to revalidate and repaint on the event thread. Size queries follow whichever icon is
 * currently shown.
 */
package Util.Icons;

import Cvt.Res.ResIcon;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Graphics;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Icône qui affiche un placeholder et charge dynamiquement
 * la vraie icône en arrière-plan via un Callable.
 * Quand le Callable retourne un résultat non-null, l'affichage est rafraîchi.
 */
public class IconProxy implements Icon {

    private final Icon placeholder;
    private final Callable<Icon> loader;

    /**
     * Volatile because the loader thread writes it while painting and size queries read it.
     */
    private volatile Icon realIcon;

    private volatile boolean loading = false;

    public IconProxy(Icon placeholder, Callable<Icon> loader) {
        this.placeholder = placeholder;
        this.loader = loader;
    }

    public IconProxy(Callable<Icon> loader) {
        this(ResIcon.getIcon("LOADING_GIF"), loader);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Icon iconToPaint = (realIcon != null) ? realIcon : placeholder;
        iconToPaint.paintIcon(c, g, x, y);

        // Once loading is set, it is never cleared, so no further thread is started. If the loader
        // throws, the exception is logged and the placeholder stays.
        if (realIcon == null && !loading) {
            loading = true;

            new Thread(() -> {
                try {
                    Icon loaded = null;
                    while (loaded == null) {
                        loaded = loader.call();
                        // A null result means not ready; the loader is retried every 100 ms with
                        // no limit.
                        if (loaded == null) Thread.sleep(100);
                    }

                    realIcon = loaded;

                    if (c != null) {
                        SwingUtilities.invokeLater(() -> {
                            // Revalidate as well as repaint, since the real icon's size can differ
                            // from the placeholder's.
                            c.revalidate();
                            c.repaint();
                        });
                    }
                }
                catch (Exception e) {
                    Loggeur.log(e);
                }
            }, "IconProxy-loader").start();
        }
    }

    @Override
    public int getIconWidth() {
        return (realIcon != null) ? realIcon.getIconWidth() : placeholder.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return (realIcon != null) ? realIcon.getIconHeight() : placeholder.getIconHeight();
    }
}
