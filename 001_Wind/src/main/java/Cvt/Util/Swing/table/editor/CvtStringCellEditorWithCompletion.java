package Cvt.Util.Swing.table.editor;

import Cvt.Logical.DataManager;


import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

/**
 * Cell editor of texts (formulas) proposing the completion of the word typed.
 */
public abstract class CvtStringCellEditorWithCompletion extends CvtStringCellEditorWithSelection {

    protected CvtStringCellEditorWithCompletion() {
        getJTextField().addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent e) {
                Collection<Object> words = getCompletionList();
                List<Object> lst = words == null ? new ArrayList<>() : new ArrayList<>(words);
                CvtTextComponentFactory.setAutoCompletionManager(getJTextField(), lst);
            }
        });
    }

    /** @return the words proposed, null if none */
    public abstract Collection<Object> getCompletionList();

    /** @return the manager of the data named in the texts */
    protected abstract DataManager getDataManager();
}
