/*
 * Three component natures, each carrying two resource keys: one for the label returned by getDesc
 * and toString, the other for the tooltip, both resolved through ResCvt on every call.
 */
package SIL.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

/** Nature des composants.
 *
 */
public enum SCompNature implements EnumWithDesc, WithToolTip {
		INSTRUM  ("DLG_SIFCOMP_NATURE_INSTRUM","DLG_SIFCOMP_NATURE_INSTRUM_DESC"),
		OPERATOR   ("DLG_SIFCOMP_NATURE_OPERATOR","DLG_SIFCOMP_NATURE_OPERATOR_DESC"),
		PROCEDURE   ("DLG_SIFCOMP_NATURE_PROCEDURE","DLG_SIFCOMP_NATURE_PROCEDURE_DESC");
		 
		
		private String _desc; // Clef en base de ressource du descriptif
		/**
		 * Resource key of the tooltip text, resolved only when getToolTip is called.
		 */
		private String _tooltip;
		
		private SCompNature(String n,String tooltip) {_desc = n;_tooltip=tooltip;}

		@Override
		public String getDesc() {
			return ResCvt.getString(_desc);
		}
		
		@Override
		public String toString() {
			return getDesc();
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String getToolTip() {
			return ResCvt.getString(_tooltip);
		}
		
		

	}
