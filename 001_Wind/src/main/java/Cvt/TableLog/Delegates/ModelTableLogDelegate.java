/*
 * Base for column delegates that share their rows with a base table model: row count, row lookup
 * and index lookup all go to that model, while the delegate supplies its own columns. A change
 * event fired on a delegate reaches its own listeners and then the base model's.
 */
package Cvt.TableLog.Delegates;

import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import javax.swing.event.TableModelEvent;

/**
 * TableModel class for LogTree View
 */
public abstract class ModelTableLogDelegate extends ModelTableLogAbstract implements ModelTableLogDelegateInterface {

	private ModelTableLogAbstract baseTableModel ;

	public ModelTableLogDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel.getAppl()) ;

		this.baseTableModel = baseTableModel ;
		// The data manager is taken once at construction, so the delegate reads the same data as
		// the base model.
		this.setDataManager(baseTableModel.getDataManager());
	}

	@Override
	public Logical getLogical(int row) {
		return baseTableModel.getLogical(row);
	}

	/* (extended javadoc)
	 * @see Cvt.TableLog.ModelTableLogAbstract#indexOf(Cvt.Logical.Logical)
	 */
	@Override
	public int indexOf(Logical noeud) {
		return baseTableModel.indexOf(noeud) ;
	}

	/* (extended javadoc)
	 * @see Cvt.TableLog.ModelTableLogAbstract#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return baseTableModel.getRowCount() ;
	}

	protected ModelTableLogAbstract getBaseModel () {
		return baseTableModel ;
	}

	


	/* (extended javadoc)
	 * @see Cvt.TableLog.ModelTableLogAbstract#fireTableChanged(javax.swing.event.TableModelEvent)
	 */
	@Override
	public void fireTableChanged(TableModelEvent e) {
		super.fireTableChanged(e) ;
		// Forwarded after the local listeners, so views on the base model also refresh when a
		// delegate column changes.
		baseTableModel.fireTableChanged(e);
	}


}
