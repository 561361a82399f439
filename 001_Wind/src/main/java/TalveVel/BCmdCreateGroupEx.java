package TalveVel;

import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;

import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Cmd.CmdCreateGroupEx;
import Cvt.Document;
import Cvt.Graphic.ToolLink;

/**
 * Group creation that builds TalveVel tag and link tools, so generated tags and links are the TalveVel
 * types.
 */
public class BCmdCreateGroupEx extends CmdCreateGroupEx {
	
    public BCmdCreateGroupEx (Document doc) {
        // A null uid is passed on to the parent constructor.
        this(doc, null);
    }
    
    public BCmdCreateGroupEx (Document doc, String uid) {
        super (doc, uid);
    }

	@Override
	protected ToolTagOutput createTagOutPut() {
		return new BToolTagOutput();
	}

	@Override
	protected ToolTagInput createTagInPut() {
		return new BToolTagInput();
	}

	@Override
	protected ToolLink createLink() {
		return new ToolBLink();
	}
	
    
}
