package Cvt.Images;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The images chosen for a graph, as references (ids) to the images of the document; the first one
 * is shown.
 */
public class ToolNodeImagesList extends ArrayList<DocImage>
{
	private static final long serialVersionUID = 1L;

	public static final String ID_XML = "imgs";

	public void writeExternalXML(IndentWriter out) throws IOException
	{
		StringBuilder ids = new StringBuilder();
		for (DocImage img : this)
			ids.append(ids.length() > 0 ? ";" : "").append(img.getId());
		out.write("<" + ID_XML + " ids=\"" + ids + "\"/>");
	}
}
