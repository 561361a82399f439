/*
 * Forward action whose limit is a Double time taken from a BoxSimulUntilTime dialog. The dialog is
 * cached in _box and rebuilt when the parent window changes. createGoFormardThread unboxes the
 * limit and picks the thread class from the "Histo" option. Subclasses that replace only
 * createBox, such as the duration action, share this thread creation.
 */
package Petri.Simul;

import Cvt.Appl;
import Cvt.Option.OptionsTools;

import Petri.ApplSimul;

import java.awt.Window;

import javax.swing.Icon;

public class GoForwardUntilSimulAction extends GoForwardSimulAction {

        public GoForwardUntilSimulAction(ApplSimul applSimul) {
                super(applSimul, "SIMUL_DLG_NEXT_TIME", null);
        }

        public GoForwardUntilSimulAction(ApplSimul applSimul, String keyName, Icon icon) {
                super(applSimul, keyName, icon);
        }

        @Override
        protected BoxSimulGoForward createBox(Window parent) {
                // A new dialog is built when none is cached or when it belongs to another parent
                // window.
                if (_box == null || parent != _box.getParentWindow()) {
                        _box = BoxSimulUntilTime.create(((Appl) getAppl()).getCurrentModal());
                }
                return _box;
        }

        @Override
        protected PSimThread createGoFormardThread(Object param, OptionsTools opts) {
                PSimulator sim = getSimul();
                PSimThread thread;
                // param must be a Double; any other type fails the cast. "Histo" true gives
                // PSimThreadGoUntilTime with the "Graphic" flag, and false gives
                // PSimThreadGoUntilMacroTime.
                if (opts.<Boolean> isProperty("Simul", "Histo")) {
                        thread = new PSimThreadGoUntilTime(sim, ((Double) param).doubleValue(),
                                        opts.<Boolean> isProperty("Simul", "Graphic"));
                } else {
                        thread = new PSimThreadGoUntilMacroTime(sim, ((Double) param).doubleValue());
                }
                return thread;
        }

        /**
         * Cached dialog, kept between invocations.
         */
        private BoxSimulGoForward _box = null;
}
