/*
 * Static helpers around the "Boolref" logical property, which links a WithBooleanReference holder
 * to a BooleanReference target. They read a holder's target, collect the holders of a target from
 * its parent users, validate an existing link, follow chains of references, and build messages
 * when a target still has holders or a new link is not allowed. Loop checks in isCorrectReference
 * and canBeRef go through DagVariable.isBooleanSonOfRef, which fills a chain that is reversed
 * before it is shown.
 */
package Bool;

import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;

import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResCvt;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BooleanReferenceUtils
{
	
	// gestion des références booléennes
	public static BooleanReference getBooleanReference( WithBooleanReference withRef)
	{
		// A null holder gives null. Any other holder is cast to Logical, so it must be one.
		if(withRef == null)
			return  null;
		return (BooleanReference) ((Logical)withRef).getLogicalUsed("Boolref");
	}

	public static boolean hasRef( Logical log)
	{
		FormatLogicals fl = log.getFLProperty("Boolref");
		// True only when the property exists and lists at least one logical.
		return fl != null && fl.getLogicals() != null && !fl.getLogicals().isEmpty();
	}

	public static boolean isCorrectReference( WithBooleanReference withRef,
																																								GRIFMessages mess)
		{
			// The checks run in a fixed order and the first failure returns false. Every failure
			// except the CCF check adds an error for the logical to mess.
			Logical log = (Logical) withRef;
			FormatLogicals fl = log.getFLProperty("Boolref");
			// When the property is absent there is no reference, which counts as valid.
			if(fl == null) // no reference
			return true;
			if(fl.withDetach()) // un detach a été detecté reference invalide
			{
				GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
				return false;
			}
			List<Logical> logs = fl.getLogicals();
			if(logs == null || logs.size() == 0)
			{
				
			GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
				return false;
			}
			StringBuffer msgRefAllowed = new StringBuffer();
			if(! withRef.isReferenceAllowed(msgRefAllowed))
			{
				GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR") + " - " + msgRefAllowed);
				return false;
			}
			if( BoolCCFUtils.hasCCF( (Logical)withRef, null))
				return false;
			// Only the first listed logical is treated as the target.
			BooleanReference ref = (BooleanReference) logs.get(0);
			if(! ref.canBeRef( withRef))
			{
				GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
				return false;
			}
			List<Object> chain = new ArrayList<Object>();
			// The link would loop if the holder is already a Boolean descendant of its target; the
			// chain is reversed before it is appended to the message.
			if(( (DagVariable)withRef).isBooleanSonOfRef( (DagVariable) ref, chain))
			{
				Collections.reverse( chain);
				GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("DLG_MSG_BOOL_REF_LOOP_DETECTED_MF",withRef, logs.get(0)) + " "+ chain.toString());
				return false;
			}
			// A holder that is used by a BoolLogSysComponent may not carry a reference.
			if( log.hasUserOf( BoolLogSysComponent.class))
			{
				GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
				return false;
			}
			return true;
		}

	public static Collection<WithBooleanReference> getUsers( BooleanReference ref)
	{
		// Holders are the parent users of the target through "Boolref". The HashSet drops
		// duplicates, and the assert runs only with assertions enabled, so otherwise a non-holder
		// fails at the cast.
		Collection<Logical> users = ((Logical)ref).getParentUsers( "Boolref");
		Collection<WithBooleanReference> ret = new HashSet<WithBooleanReference>();
		for(Logical log : users)
		{
			assert( log instanceof WithBooleanReference);
			ret.add( (WithBooleanReference)log);
		}
		return ret;
	}

	public static boolean isBooleanSonOfRef( BooleanReference ref, DagVariable possibleParent,
			List<Object> chain)
	{
		Collection<WithBooleanReference> users = getUsers(ref);
		for(WithBooleanReference user :users)
		{
			// Returns true at the first holder through which possibleParent is reached; the chain
			// holds what that call filled in.
			if(((DagVariable) user).isBooleanSonOfRef( possibleParent, chain))
				return true;
		}
		return false;
	}
	
	public static void flagReferenceParent( BooleanReference ref, long flag, boolean incr)
	{
		Collection<WithBooleanReference> users = getUsers(ref);
		// Applies the flag to the DAG parents of every holder of ref, always with false as the
		// third argument.
		for(WithBooleanReference user :users)
			((DagVariable)user).flagDAGParent(flag, incr, false);
	}

	// Follows the chain of references while the referenced object is itself a reference holder.
	public static BooleanReference getTrueBooleanReference( WithBooleanReference withRef)
	{
		BooleanReference ref = getBooleanReference( withRef);
		BooleanReference oldRef = ref;
		// Example: if A refers to B, B is itself a holder that refers to C, and C is not a holder,
		// the loop returns C. If B had no target, ref would become null and B would be returned.
		while(ref != null && ref instanceof WithBooleanReference)
		{
			oldRef = ref;
			ref = getBooleanReference( (WithBooleanReference)ref);
		}
		return  ref != null ? ref : oldRef;
	}

	public static String getDescToDisplay(ToolNode node)
	{
	    // The description comes from the node's source logical, replaced first by its Boolean
	    // reference and then by that object's delegate, when they exist. An empty string is
	    // returned if the source has no logical.
	    Logical srcLog = node.getParentDoc().getMediator().getLogical(node.getSource());
	    if (srcLog == null)
	    {
	        return "";
	    }
		if (srcLog instanceof WithBooleanReference)
		{
		    BooleanReference ref = ((WithBooleanReference) srcLog).getBooleanReference();
			if (ref != null)
			{
				srcLog=(Logical)ref;
			}
		}
	    if (srcLog instanceof WithLogDelegate)
		{
		    Logical ref = ((WithLogDelegate) srcLog).getLogDelegate();
			if (ref != null)
			{
				srcLog=ref;
			}
		}
	    return (String)srcLog.getProperty("Desc");
	}

	public static boolean verifyRemoveReference( Collection<? extends Logical> toDelete,
				BooleanReference ref, StringBuffer msg)
	{
		// The set comes fresh from getUsers, so removeAll below edits only this copy. If the
		// holders are {X, Y} and X is being deleted, msg lists "[Y]" and the result is false.
		Collection<WithBooleanReference> users = getUsers(ref);
		if (users == null || users.isEmpty())
		{
			return true;
		}
		if(toDelete != null)
		{
			users.removeAll( toDelete);
		}
		if(users.isEmpty())
		{
			return true;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Iterator<WithBooleanReference> itUsers = users.iterator(); 
		while(itUsers.hasNext())
		{
			WithBooleanReference withBooleanReference = itUsers.next();
			sb.append( ((DagVariable)withBooleanReference).getVariableName());
			if( itUsers.hasNext())
			{
				sb.append(", "); 
			}
		}
		sb.append("]");
		msg.append( ResCvt.msgFormat(
				"DLG_MSG_BOOL_REF_CAN_NOT_DELETE", ((DagVariable)ref).getVariableName(), sb.toString()));
		return false;
	}

	/* Generic check that src may reference ref: same type restriction and loop detection.
	 */
	public static boolean canBeRef( WithBooleanReference src, BooleanReference ref, StringBuilder msg)
	{
		// cannot ref something of the same type unless allowed:
		if(  ((Logical)src).getDataType()
				== ((Logical)ref).getDataType())
		{
			// A link between two objects of the same data type is allowed only when src permits
			// it. A null msg skips the text but not the check.
			if( ! src.isReferenceSameTypeAllowed( ref))
			{
				if( msg != null)
					msg.append( ResAralia.getString("DLG_MSG_BOOL_REF_SAME_TYPE"));
				return false;
			}
		}
		// cannot create a cycle :
		List<Object> chain = new ArrayList<Object>();
		// The link is refused if src is already a Boolean descendant of ref, because it would
		// close a cycle.
		if( ((DagVariable)src).isBooleanSonOfRef( (DagVariable)ref, chain))
		{
			Collections.reverse( chain);
			if( msg != null)
			{
				msg.append( ResCvt.msgFormat(
						"DLG_MSG_BOOL_REF_LOOP_DETECTED_MF", src,ref));
				msg.append( "\n");
				msg.append( chain.toString());
				msg.append( "\n");
			}
			return false;
		}
		return true;
	}
}
